// Stand-in for a generated protobuf enum whose constants the first commit doesn't show: it has one,
// the zero value, and forNumber finds a constant by its number (null when none has it).
package unnamed;

import com.google.protobuf.Internal.EnumLite;

public enum EnumLiteLookup implements EnumLite {
    UNSPECIFIED(0);

    private final int number;

    EnumLiteLookup(int number) {
        this.number = number;
    }

    @Override
    public int getNumber() {
        return number;
    }

    public static EnumLiteLookup forNumber(int number) {
        for (EnumLiteLookup value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}

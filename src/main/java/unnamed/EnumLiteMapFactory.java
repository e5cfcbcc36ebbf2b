/*
 * Protobuf enum value map that resolves each wire number through EnumLiteLookup.forNumber and
 * returns that result unchanged.
 */
package unnamed;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

public final class EnumLiteMapFactory implements EnumLiteMap<EnumLite> {
  @Override
  public final EnumLite findValueByNumber(int number) {
    return EnumLiteLookup.forNumber(number);
  }
}

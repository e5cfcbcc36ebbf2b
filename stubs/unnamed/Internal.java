// Stand-in for protobuf's Internal.checkNotNull (package-private in protobuf-javalite).
package unnamed;

public final class Internal {
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}

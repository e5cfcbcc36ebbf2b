// Stand-in for the library's type information that TypeAdapterRegistry hands out; no member is used.
package unnamed;

public interface TypeInfo {
}

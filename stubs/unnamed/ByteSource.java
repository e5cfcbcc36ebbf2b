// Stand-in for the byte string library's read-only byte source.
package unnamed;

public interface ByteSource {
    byte byteAt(int index);

    int size();
}

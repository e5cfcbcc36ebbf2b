/*
 * Exposes a ByteString as a ByteSource, forwarding byteAt and size straight to the wrapped bytes
 * without copying them.
 */
package unnamed;

public final class ByteStringAdapter implements ByteSource {
  public final ByteString bytes;

  public ByteStringAdapter(ByteString bytes) {
    this.bytes = bytes;
  }

  @Override
  public byte byteAt(int index) {
    return bytes.byteAt(index);
  }

  @Override
  public int size() {
    return bytes.size();
  }
}

/*
 * ByteString subtype whose iterator() hands back the inherited byteIterator().
 */
package unnamed;

import java.util.Iterator;

public abstract class IteratingByteString extends ByteString {

  @Override
  public Iterator<Byte> iterator() {
    return super.byteIterator();
  }
}

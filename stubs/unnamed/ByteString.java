// Stand-in for protobuf's ByteString: immutable bytes read by index; byteIterator walks them in order.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Leaves iterator() to subclasses, whereas protobuf's ByteString defines it, returning a
 * ByteIterator.
 */
public abstract class ByteString implements Iterable<Byte> {
    public abstract byte byteAt(int index);

    public abstract int size();

    public Iterator<Byte> byteIterator() {
        return new Iterator<Byte>() {
            private int position;

            @Override
            public boolean hasNext() {
                return position < size();
            }

            @Override
            public Byte next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return byteAt(position++);
            }
        };
    }
}

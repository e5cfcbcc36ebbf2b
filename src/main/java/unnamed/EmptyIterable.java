/*
 * Iterable that answers every iterator() call with EmptyIterator.instance().
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {
    @Override
    public final Iterator<Object> iterator() {
        return EmptyIterator.instance();
    }
}

// Stand-in for the library's shared empty iterator.
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterator {
    public static <T> Iterator<T> instance() {
        return Collections.emptyIterator();
    }
}

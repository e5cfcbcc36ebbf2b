// Stand-in for protobuf's AbstractProtobufList (package-private in protobuf-javalite): a list that
// can be made immutable, after which every change is refused.
package unnamed;

import java.util.AbstractList;

public abstract class AbstractProtobufList<E> extends AbstractList<E> {
    private boolean isMutable = true;

    public final void makeImmutable() {
        isMutable = false;
    }

    protected final void ensureMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}

// Stand-in for protobuf nano's InternalNano: the lock guarding lazily made shared values.
package unnamed;

public final class ProtoInternals {
    public static final Object LAZY_INIT_LOCK = new Object();
}

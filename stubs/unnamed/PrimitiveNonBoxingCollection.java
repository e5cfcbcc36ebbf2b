// Stand-in for protobuf's primitive list interface: a list of primitives that can copy itself.
package unnamed;

public interface PrimitiveNonBoxingCollection {
    /** A mutable copy holding the same elements, with room for capacity of them. */
    PrimitiveNonBoxingCollection mutableCopy(int capacity);
}

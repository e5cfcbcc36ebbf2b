// Stand-in for protobuf nano's ExtendableMessageNano; ProtoMessage uses none of its members.
package unnamed;

public abstract class ExtendableMessage<M extends ExtendableMessage<M>> {
}

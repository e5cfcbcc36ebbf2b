// Stand-in for protobuf-lite's GeneratedMessageLite.MethodToInvoke (its older eight constants).
package unnamed;

public enum MessageMethod {
    IS_INITIALIZED,
    VISIT,
    MERGE_FROM_STREAM,
    MAKE_IMMUTABLE,
    NEW_MUTABLE_INSTANCE,
    NEW_BUILDER,
    GET_DEFAULT_INSTANCE,
    GET_PARSER
}

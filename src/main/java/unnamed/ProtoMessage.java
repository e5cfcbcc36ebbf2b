/*
 * Supplies one shared zero-length ProtoMessage array, created lazily under
 * ProtoInternals.LAZY_INIT_LOCK with double-checked locking; the volatile field makes the finished
 * array visible to all threads.
 */
package unnamed;

public abstract class ProtoMessage
    extends ExtendableMessage<ProtoMessage> implements Cloneable {
  public static volatile ProtoMessage[] cachedEmptyArray;

  public static ProtoMessage[] emptyArray() {
    if (cachedEmptyArray == null) {
      synchronized (ProtoInternals.LAZY_INIT_LOCK) {
        if (cachedEmptyArray == null) {
          cachedEmptyArray = new ProtoMessage[0];
        }
      }
    }
    return cachedEmptyArray;
  }
}

/*
 * Codec built on CodecBase that reports itself unavailable; serialize runs only the base open
 * check and algorithm initialization.
 */
package unnamed;

public final class DisabledCodecBridge extends CodecBase {

  public DisabledCodecBridge(CodecOptions options) {
    super(options);
  }

  @Override
  public final boolean isAvailable() {
    return false;
  }

  public final byte[] serialize(Writer writer, String text) {
    ensureOpen();
    algorithm.initialize();
    throw null;
  }
}

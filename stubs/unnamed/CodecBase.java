// Stand-in for the codec library's base class: a codec made from options; ensureOpen refuses a codec
// that isn't available, and its algorithm is set up before use.
package unnamed;

public abstract class CodecBase {
    public final CodecOptions options;
    public final Algorithm algorithm = new Algorithm();

    public CodecBase(CodecOptions options) {
        this.options = options;
    }

    public abstract boolean isAvailable();

    public void ensureOpen() {
        if (!isAvailable()) {
            throw new IllegalStateException("Codec unavailable");
        }
    }

    public static final class Algorithm {
        public boolean initialized;

        public void initialize() {
            initialized = true;
        }
    }
}

// Stand-in for the crash-reporting SDK's host (the object that starts its extensions), which is
// not served. It keeps the host it is given for tests to read.
package unnamed;

import android.content.Context;

public final class ExtensionHost {
    public static ExtensionHost current;

    public final Extension[] extensions;
    public final boolean debuggable;

    private ExtensionHost(Extension[] extensions, boolean debuggable) {
        this.extensions = extensions;
        this.debuggable = debuggable;
    }

    public static ExtensionHost with(ExtensionHost host) {
        current = host;
        return host;
    }

    public static class Builder {
        private Extension[] extensions = new Extension[0];
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder extensions(Extension[] extensions) {
            this.extensions = extensions;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public ExtensionHost build() {
            return new ExtensionHost(extensions, debuggable);
        }
    }
}

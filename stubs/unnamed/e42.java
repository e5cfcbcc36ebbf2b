// Stand-in for the cloud-functions client (callable functions), which is not served.
// Calls go to CloudFunctionsEndpoint, a local stand-in: no network.
package unnamed;

import com.google.android.gms.tasks.Task;

public final class e42 {
    private static final e42 INSTANCE = new e42();

    public static e42 b() {
        return INSTANCE;
    }

    public Callable a(String name) {
        return new Callable(name);
    }

    public static final class Callable {
        private final String name;

        Callable(String name) {
            this.name = name;
        }

        public Task<Object> call(Object data) {
            return CloudFunctionsEndpoint.call(name, data);
        }
    }
}

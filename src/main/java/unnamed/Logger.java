/*
 * Static logging facade. The level-named methods all funnel into write(), which builds the message
 * once and passes it to each Tree planted so far. The tree list is shared by all threads and
 * guarded by its own lock, and this class only ever adds to it.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logging facade: each call is formatted once and handed to every planted tree.
 */
public final class Logger {
    public static final String TAG = "CallForwarding";

    public static final List<Tree> trees = new ArrayList<>();

    public abstract static class Tree {
        public abstract void log(int priority, String tag, String message, Throwable ex);
    }

    public static void plant(Tree tree) {
        synchronized (trees) {
            trees.add(tree);
        }
    }

    /**
     * Returns a read-only snapshot copy. Trees can be planted while a log call is iterating, and
     * callers cannot change the real list.
     */
    public static List<Tree> forest() {
        synchronized (trees) {
            return Collections.unmodifiableList(new ArrayList<>(trees));
        }
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void log(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void logFormat(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, null, format, args);
    }

    public static void warn(String format, Object... args) {
        write(Log.WARN, null, format, args);
    }

    public static void warn(Throwable ex) {
        write(Log.WARN, ex, null);
    }

    public static void error(String format, Object... args) {
        write(Log.ERROR, null, format, args);
    }

    public static void error(Throwable ex) {
        write(Log.ERROR, ex, null);
    }

    public static void error(Throwable ex, String format, Object... args) {
        write(Log.ERROR, ex, format, args);
    }

    public static void severe(String format, Object... args) {
        write(Log.ASSERT, null, format, args);
    }

    public static void logException(Throwable ex) {
        write(Log.ERROR, ex, null);
    }

    public static void logException(Throwable ex, String format, Object... args) {
        write(Log.ERROR, ex, format, args);
    }

    public static void exception(Throwable ex, String format, Object... args) {
        write(Log.ERROR, ex, format, args);
    }

    /**
     * Sends a throwable that was not thrown, such as a failed search, as an error.
     */
    public static void report(Throwable ex) {
        write(Log.ERROR, ex, ex.getMessage());
    }

    public static void write(int priority, Throwable ex, String format, Object... args) {
        String message = format;
        // Formatting runs only when arguments are given, so a message containing a literal % and
        // no arguments passes through unchanged. report() relies on this for exception messages.
        if (format != null && args != null && args.length > 0) {
            message = String.format(format, args);
        }
        // The stack trace follows the message, or becomes the whole message when format is null.
        if (ex != null) {
            message = message == null ? Log.getStackTraceString(ex) : message + "\n" + Log.getStackTraceString(ex);
        }
        // Each tree gets the same priority, the fixed TAG and the throwable. With no tree planted,
        // the call does nothing.
        for (Tree tree : forest()) {
            tree.log(priority, TAG, message, ex);
        }
    }
}

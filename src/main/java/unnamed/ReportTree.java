package unnamed;

import android.content.Context;
import android.util.Log;

import com.soldevan.callforwarding.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recent log lines of this session, so that a feedback mail can carry them.
 */
public class ReportTree extends Logger.Tree {
    public static final int MAX_LINES = 200;

    public final App app;
    public final List<String> lines = new ArrayList<>();

    public ReportTree(Context context, App app) {
        this.app = app;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable ex) {
        if (priority < Log.DEBUG || message == null) {
            return;
        }
        synchronized (lines) {
            if (lines.size() >= MAX_LINES) {
                lines.remove(0);
            }
            lines.add(TimeUtils.currentSeconds() + " " + priority + " " + message);
        }
    }

    /**
     * Names this session's report: the install id and the session id.
     */
    public String getReportTag() {
        LicenseManager installData = app.getInstallData();
        return (installData == null ? "unknown" : installData.getInstallId()) + "-" + app.getSessionId();
    }

    public String getLines() {
        synchronized (lines) {
            return String.join("\n", lines);
        }
    }
}

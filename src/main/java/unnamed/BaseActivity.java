package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.soldevan.callforwarding.App;
import com.soldevan.callforwarding.R;
import com.soldevan.callforwarding.activity.PermissionActivity;

/**
 * Base of the app's activities: the app, the permission check and the feedback mail.
 */
public class BaseActivity extends AppCompatActivity {
    public App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = App.from(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the permission screen, for result 10001, when a permission is missing.
     * @return true when it was started
     */
    public boolean requestMissingPermissions() {
        if (app.hasPermissions()) {
            return false;
        }
        startActivityForResult(new Intent(this, PermissionActivity.class), 10001);
        return true;
    }

    public boolean isDone() {
        return isFinishing() || requestMissingPermissions();
    }

    /**
     * An email to support with this session's report tag and log lines.
     */
    public void showFeedback() {
        StringBuilder text = new StringBuilder("Report: " + app.getReportTag() + "\n\n");
        for (Logger.Tree tree : Logger.forest()) {
            if (tree instanceof ReportTree) {
                text.append(((ReportTree) tree).getLines());
                break;
            }
        }
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@vendor.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject) + " " + app.getReportTag());
        emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(emailIntent, null));
    }

    public void onUserUnhappy() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.feedback_dialog_message)
                .setPositiveButton(R.string.feedback_dialog_send, (dialog, which) -> showFeedback())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

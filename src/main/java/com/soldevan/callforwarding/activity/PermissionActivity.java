/*
 * Explains why permissions are needed and requests those in App.PERMISSIONS that are not yet
 * granted, finishing with RESULT_OK once app.hasPermissions() holds. The grant button, the
 * permission-result callback and onResume each check this and finish through finishWithSuccess. As
 * a result, coming back to the screen after granting elsewhere also completes it.
 */
package com.soldevan.callforwarding.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevan.callforwarding.App;
import com.soldevan.callforwarding.R;

import java.util.ArrayList;

import unnamed.HtmlTagHandler;
import unnamed.BaseActivity;

public class PermissionActivity extends BaseActivity {
	@BindView(R.id.intro_text)
	public TextView mIntroView;
	@BindView(R.id.toolbar)
	public Toolbar mToolbar;
	@BindView(R.id.grant_button)
	public Button mGrantButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		ButterKnife.bind(this);

		setSupportActionBar(mToolbar);

		// The intro string resource is HTML, and the tag handler receives the tags that Html does
		// not handle itself.
		mIntroView.setText(Html.fromHtml(getString(R.string.activity_permission_intro), null, new HtmlTagHandler()));

		app.logEventWithParams("activity_created", "id", "permission");
	}

	@SuppressWarnings("unused")
	public void onGrantClicked(View v) {
		// For example, with three permissions of which one is granted, only the other two are
		// requested. When none is missing, the screen finishes at once.
		ArrayList<String> requests = new ArrayList<String>();

		for (String perm : App.PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				requests.add(perm);
			}
		}

		// Request only permissions that are actually needed
		if (requests.size() > 0) {
			String[] result = new String[requests.size()];
			ActivityCompat.requestPermissions(this, requests.toArray(result), 0);
		} else {
			finishWithSuccess();
		}
	}

	/**
	 * The per-permission results are not inspected; app.hasPermissions() alone decides the
	 * outcome. A partial grant therefore keeps the screen open and shows the long toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (app.hasPermissions()) {
			// Reinitialize now that the permissions are granted.
			app.reinitialize();

			// Finished successfully, show a small hint to the user
			// so that they know what happened.
			if (!isFinishing()) {
				Toast.makeText(this, getText(R.string.global_permission_granted_toast), Toast.LENGTH_SHORT).show();
			}
			finishWithSuccess();
		} else {
			// Indicate that still something is missing
			if (!isFinishing()) {
				Toast.makeText(this, R.string.global_permission_required_toast, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (app.hasPermissions()) {
			// Permissions already granted, nothing left to ask for.
			finishWithSuccess();
		}
	}

	public void finishWithSuccess() {
		Intent data = new Intent();

		setResult(Activity.RESULT_OK, data);
		finish();
	}
}

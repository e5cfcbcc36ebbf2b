/*
 * Shows the about screen: a version label, underlined links to the open-source licenses and the
 * privacy policy, and buttons that open web pages, an email chooser, a testing page and feedback.
 * ButterKnife.bind in onCreate fills the annotated fields and wires each click handler through the
 * generated binding class. Every navigation handler logs two events through the inherited app
 * object: a generic "navigate" event and a specific "navigate_<id>" event. Taps on the version
 * label are counted, with a warning at five and consumed purchases at ten.
 */
package com.soldevan.callforwarding.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevan.callforwarding.App;
import com.soldevan.callforwarding.R;

import unnamed.BaseActivity;

public class AboutActivity extends BaseActivity {
	@BindView(R.id.textViewVersion)
	public TextView mVersion;
	@BindView(R.id.textViewOpenSource)
	public TextView mOpenSource;
	@BindView(R.id.textViewPrivacy)
	public TextView mPrivacy;

	/**
	 * This count is not saved with instance state, so recreating the activity restarts it at zero.
	 */
	public int versionClickCount = 0;

	@OnClick(R.id.textViewVersion)
	@SuppressWarnings("unused")
	public void onVersionClicked(View view) {
		versionClickCount++;

		// The warning toast is skipped once the activity is finishing, and taps six to nine do
		// nothing. This block uses the inherited app field, because the local app below exists
		// only inside the tenth-tap block.
		if (versionClickCount == 5) {
			if (!isFinishing()) {
				Toast.makeText(app, R.string.activity_about_comsume_warning, Toast.LENGTH_LONG).show();
			}
		}

		if (versionClickCount == 10) {
			// Hidden function: consume purchases after ten taps
			App app = App.from(this);
			app.getInstallData().consumePurchases();
			versionClickCount = 0;
		}
	}

	@OnClick(R.id.textViewOpenSource)
	@SuppressWarnings("unused")
	public void onOssClicked(View view) {
		// The WebView is inflated without a parent and becomes the dialog's whole view, loading
		// the bundled license HTML. The OK button has no listener, so it only dismisses the
		// dialog.
		WebView content = (WebView) LayoutInflater.from(this).inflate(R.layout.dialog_licenses, null);
		content.loadUrl("file:///android_asset/open_source_licenses.html");

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
		builder.setTitle(getString(R.string.activity_about_oss_title));
		builder.setView(content);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();

		app.logEventWithParams("navigate", "id", "oss");
		app.logEventWithParams("navigate_oss", "id", "oss");
	}

	@OnClick(R.id.textViewPrivacy)
	@SuppressWarnings("unused")
	public void onPrivacyClicked(View view) {
		startActivity(
			new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://www.vendor.example/apps/android/easy-call-forwarding/privacy-policy/#utm_source=app")
			)
		);

		app.logEventWithParams("navigate", "id", "privacy");
		app.logEventWithParams("navigate_privacy", "id", "privacy");
	}

	@OnClick(R.id.logoImageView)
	@SuppressWarnings("unused")
	public void onLogoClicked(View view) {
		app.logEventWithParams("navigate", "id", "logo");
		app.logEventWithParams("navigate_logo", "id", "logo");

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/apps/android/easy-call-forwarding/#utm_source=app")));
	}

	@OnClick(R.id.simpleElementsLogoView)
	@SuppressWarnings("unused")
	public void onSeLogoClicked(View view) {
		app.logEventWithParams("navigate", "id", "logo");
		app.logEventWithParams("navigate_logo", "id", "logo");

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/#utm_source=app")));
	}

	@OnClick(R.id.emailButton)
	@SuppressWarnings("unused")
	public void onEmailClicked(@SuppressWarnings("unused") View view) {
		app.logEventWithParams("navigate", "id", "emailus");
		app.logEventWithParams("navigate_emailus", "id", "emailus");

		// The mailto Uri limits the chooser to apps that handle SENDTO for mail, and a null
		// chooser title leaves the system default in place.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
			"mailto",
			"support@vendor.example",
			null
		));

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Easy Call Forwarding v73");
		startActivity(Intent.createChooser(emailIntent, null));
	}

	@OnClick(R.id.betaButton)
	@SuppressWarnings("unused")
	public void onBetaClicked(View v) {
		app.logEventWithParams("navigate", "id", "beta");
		app.logEventWithParams("navigate_beta", "id", "beta");

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.soldevan.callforwarding"));
		startActivity(intent);
	}

	@OnClick(R.id.crashButton)
	@SuppressWarnings("unused")
	public void onCrashClicked(View v) {
		app.logEventWithParams("navigate", "id", "feedback");
		app.logEventWithParams("navigate_feedback", "id", "feedback");

		showFeedback();
	}

	/**
	 * The suppression covers the literal version string set below.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(R.string.activity_about_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Set the version
		mVersion.setText("Version 1.0.73.73");

		// Set the open source text
		SpannableString spannable = new SpannableString(getText(R.string.activity_about_button_oss));
		// The span runs from 0 to length(), so the whole label is underlined and reads as a link.
		spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
		mOpenSource.setText(spannable);

		// Set the privacy policy text
		spannable = new SpannableString(getText(R.string.activity_about_button_privacy));
		spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
		mPrivacy.setText(spannable);

		app.logEventWithParams("activity_created", "id", "about");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate arrives as home and finishes the screen, but super
		// still receives the item and its return value is used.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}

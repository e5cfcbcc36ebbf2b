/*
 * Generated ButterKnife binding for AboutActivity. The constructor looks up each annotated view in
 * the inflated layout, assigns the three TextView fields and attaches a click listener that
 * forwards to the matching handler. ButterKnife.bind(this) creates it during onCreate after
 * setContentView, so every id used here must exist in that layout.
 */
package com.soldevan.callforwarding.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldevan.callforwarding.R;

public class AboutActivity_ViewBinding implements Unbinder {
	public AboutActivity_ViewBinding(final AboutActivity target, View source) {
		View view;
		// findRequiredView throws with this description if the id is missing, and castView then
		// checks that the view is a TextView before it is stored.
		view = Utils.findRequiredView(source, R.id.textViewVersion, "field 'mVersion' and method 'onVersionClicked'");
		target.mVersion = Utils.castView(view, R.id.textViewVersion, "field 'mVersion'", TextView.class);
		// DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs on
		// the main thread, so very fast repeated taps on the version label can count as fewer
		// taps.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onVersionClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.textViewOpenSource, "field 'mOpenSource' and method 'onOssClicked'");
		target.mOpenSource = Utils.castView(view, R.id.textViewOpenSource, "field 'mOpenSource'", TextView.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onOssClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.textViewPrivacy, "field 'mPrivacy' and method 'onPrivacyClicked'");
		target.mPrivacy = Utils.castView(view, R.id.textViewPrivacy, "field 'mPrivacy'", TextView.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onPrivacyClicked(view);
			}
		});
		// The logo views and the buttons below are only made clickable and are not stored in
		// fields, so the plain View needs no cast.
		view = Utils.findRequiredView(source, R.id.logoImageView, "method 'onLogoClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onLogoClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.simpleElementsLogoView, "method 'onSeLogoClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onSeLogoClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.crashButton, "method 'onCrashClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onCrashClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.betaButton, "method 'onBetaClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onBetaClicked(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.emailButton, "method 'onEmailClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onEmailClicked(view);
			}
		});
	}

	/**
	 * Nothing is cleared here, so fields and listeners stay set after unbind.
	 */
	@Override
	public void unbind() {
	}
}

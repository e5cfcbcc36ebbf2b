package com.soldevan.callforwarding.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.soldevan.callforwarding.R;

import unnamed.OnClickCallback;
import unnamed.ViewBindingHelper;

/**
 * Wires AboutActivity's three text fields and seven click handlers to its layout. Every id here
 * must exist in that layout. Each string names the field or method the id belongs to.
 */
public class AboutActivity_ViewBinding implements Unbinder {
	public AboutActivity_ViewBinding(final AboutActivity target, View source) {
		View view;
		// The single view variable is reused for each id. The listener has to be set on the view
		// just found, before the variable is reassigned.
		view = ViewBindingHelper.findRequiredView(source, R.id.textViewVersion, "field 'mVersion' and method 'onVersionClicked'");
		// The cast reuses the view already found instead of looking the id up a second time.
		target.mVersion = ViewBindingHelper.castView(view, R.id.textViewVersion, "field 'mVersion'", TextView.class);
		// Captures target, which is why the parameter is final.
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onVersionClicked(view);
			}
		});
		view = ViewBindingHelper.findRequiredView(source, R.id.textViewOpenSource, "field 'mOpenSource' and method 'onOssClicked'");
		target.mOpenSource = ViewBindingHelper.castView(view, R.id.textViewOpenSource, "field 'mOpenSource'", TextView.class);
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onOssClicked(view);
			}
		});
		view = ViewBindingHelper.findRequiredView(source, R.id.textViewPrivacy, "field 'mPrivacy' and method 'onPrivacyClicked'");
		target.mPrivacy = ViewBindingHelper.castView(view, R.id.textViewPrivacy, "field 'mPrivacy'", TextView.class);
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onPrivacyClicked(view);
			}
		});
		// From here on, views only get click handlers. AboutActivity keeps no fields for the logos
		// or buttons.
		view = ViewBindingHelper.findRequiredView(source, R.id.logoImageView, "method 'onLogoClicked'");
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onLogoClicked(view);
			}
		});
		view = ViewBindingHelper.findRequiredView(source, R.id.simpleElementsLogoView, "method 'onSeLogoClicked'");
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onSeLogoClicked(view);
			}
		});
		view = ViewBindingHelper.findRequiredView(source, R.id.crashButton, "method 'onCrashClicked'");
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onCrashClicked(view);
			}
		});
		view = ViewBindingHelper.findRequiredView(source, R.id.betaButton, "method 'onBetaClicked'");
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onBetaClicked(view);
			}
		});
		view = ViewBindingHelper.findRequiredView(source, R.id.emailButton, "method 'onEmailClicked'");
		view.setOnClickListener(new OnClickCallback() {
			@Override
			public void doClick(View view) {
				target.onEmailClicked(view);
			}
		});
	}

	@Override
	public void unbind() {
	}
}

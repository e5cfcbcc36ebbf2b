/*
 * Generated ButterKnife binding that assigns PermissionActivity's intro text, toolbar and grant
 * button from the inflated layout. It throws with the given description if a view is missing or
 * has another type, attaches no click listener, and its unbind clears nothing.
 */
package com.soldevan.callforwarding.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevan.callforwarding.R;

public class PermissionActivity_ViewBinding implements Unbinder {
	public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
		target.mIntroView = Utils.findRequiredViewAsType(source, R.id.intro_text, "field 'mIntroView'", TextView.class);
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mGrantButton = Utils.findRequiredViewAsType(source, R.id.grant_button, "field 'mGrantButton'", Button.class);
	}

	@Override
	public void unbind() {
	}
}

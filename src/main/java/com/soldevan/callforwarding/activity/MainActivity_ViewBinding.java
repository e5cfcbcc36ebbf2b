/*
 * Generated ButterKnife binding that fills MainActivity's four view fields from the inflated
 * layout. findRequiredViewAsType throws with the given description if an id is missing or the view
 * has another type. No listeners are attached here, which is why onCreate sets the FAB's click
 * listener itself.
 */
package com.soldevan.callforwarding.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.soldevan.callforwarding.R;

public class MainActivity_ViewBinding implements Unbinder {
	public MainActivity_ViewBinding(MainActivity target, View source) {
		target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
		target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
	}

	@Override
	public void unbind() {
	}
}

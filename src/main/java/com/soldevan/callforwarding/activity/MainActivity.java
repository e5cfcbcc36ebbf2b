/*
 * Hosts the main screen: a toolbar, a navigation drawer and one content container holding the
 * status, providers or subscription-info fragment, which showFragment switches by tag. Drawer
 * selections either swap that fragment or start other activities and web pages; each selection
 * logs two events and closes the drawer. The status fragment is shown by default on the first
 * resume with no missing permissions, unless onCreate already restored a saved fragment, which
 * defaultFragmentPending tracks. Activity results are routed by request code to a recreate, a
 * status refresh or the install data's purchase handling.
 */
package com.soldevan.callforwarding.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.soldevan.callforwarding.R;
import com.soldevan.callforwarding.fragment.StatusFragment;

import unnamed.CarrierProvider;
import unnamed.Logger;
import unnamed.BaseActivity;
import unnamed.ProvidersFragment;
import unnamed.SimSubscription;
import unnamed.SubscriptionInfoFragment;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, StatusFragment.StatusFragmentListener, ProvidersFragment.Listener {

	// One of these will be the default fragment.
	public static String statusTag = "status";
	public static String providersTag = "providers";
	public static String subinfoTag = "subinfo";

	@BindView(R.id.nav_view)
	public NavigationView mNavigationView;
	@BindView(R.id.toolbar)
	public Toolbar mToolbar;
	@BindView(R.id.fab)
	public FloatingActionButton mFab;
	@BindView(R.id.drawer_layout)
	public DrawerLayout mDrawer;

	/**
	 * This flag stays true until onResume shows the status screen or onCreate restores a fragment.
	 * After that, later resumes leave the visible fragment alone.
	 */
	public boolean defaultFragmentPending = true;

	public final void onFabClicked() {
		// With an empty container, or any fragment other than the providers list, the button does
		// nothing.
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		if (shown == null) {
			return;
		}

		if (shown instanceof ProvidersFragment) {
			// Add new provider
			startActivity(new Intent(this, ProviderEditActivity.class));
		}
	}

	public final void showFragment(String tag) {
		app.logScreen(this, tag, null);

		// An existing fragment with this tag is reused, for example one restored by the fragment
		// manager; otherwise a new one is created. Only the three tag constants produce a
		// fragment, so callers must pass one of them.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			// Create new fragment
			if (tag.equals(providersTag)) {
				fragment = ProvidersFragment.newInstance();
			} else if (tag.equals(statusTag)) {
				fragment = StatusFragment.newInstance();
			} else if (tag.equals(subinfoTag)) {
				fragment = SubscriptionInfoFragment.newInstance();
			}
		}

		// Show fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace() removes whatever fragment the container held. Nothing is added to the back
		// stack, so Back does not return to the previous fragment.
		transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
		transaction.replace(R.id.main_fragment, fragment, tag);
		transaction.commit();
	}

	@Override
	public void startProviderEdit(CarrierProvider carrier) {
		Intent intent = new Intent(this, ProviderEditActivity.class);
		// The editor receives the carrier's code under "providerId"; the FAB path starts the same
		// activity without this extra.
		intent.putExtra("providerId", carrier.code);
		startActivity(intent);
	}

	public void startSimConfiguration(SimSubscription sub) {
		Intent intent = new Intent(this, SimConfigurationActivity.class);
		intent.putExtra("subId", sub.getSubId());
		// Request code 10002 comes back in onActivityResult, which refreshes the status fragment
		// if it is the one shown, whatever the result code.
		startActivityForResult(intent, 10002);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// Handle navigation view item clicks here.
		final int id = menuItem.getItemId();
		// The FAB is hidden on every selection and shown again only for the providers list, the
		// only fragment onFabClicked acts on.
		mFab.hide();

		if (id == R.id.nav_providers) {
			app.logEventWithParams("navigate", "id", "providers");
			app.logEventWithParams("navigate_providers", "id", "providers");

			showFragment(providersTag);
			mFab.show();
		} else if (id == R.id.nav_status) {
			app.logEventWithParams("navigate", "id", "status");
			app.logEventWithParams("navigate_status", "id", "status");

			showFragment(statusTag);
		} else if (id == R.id.nav_subinfo) {
			app.logEventWithParams("navigate", "id", "subinfo");
			app.logEventWithParams("navigate_subinfo", "id", "subinfo");

			showFragment(subinfoTag);
		} else if (id == R.id.nav_about) {
			app.logEventWithParams("navigate", "id", "about");
			app.logEventWithParams("navigate_about", "id", "about");

			startActivity(new Intent(this, AboutActivity.class));
		} else if (id == R.id.nav_settings) {
			app.logEventWithParams("navigate", "id", "settings");
			app.logEventWithParams("navigate_settings", "id", "settings");

			startActivity(new Intent(this, SettingsActivity.class));
		} else if (id == R.id.nav_help) {
			app.logEventWithParams("navigate", "id", "help");
			app.logEventWithParams("navigate_help", "id", "help");

			String url = "https://www.vendor.example/apps/android/easy-call-forwarding/help/#utm_source=app";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (id == R.id.nav_featreq) {
			app.logEventWithParams("navigate", "id", "featreq");
			app.logEventWithParams("navigate_featreq", "id", "featreq");

			String url = "https://wantoo.io/easy-call-forwarding/ideas/";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (id == R.id.nav_beta) {
			app.logEventWithParams("navigate", "id", "beta");
			app.logEventWithParams("navigate_beta", "id", "beta");

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.soldevan.callforwarding"));
			startActivity(intent);
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);

		return true;
	}

	@Override
	public void requestPurchase() {
		// When startPurchase returns false the flow did not start, so only then is the error toast
		// shown.
		if (!app.getInstallData().startPurchase(this)) {
			app.showToast(R.string.purchase_error_text);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes are checked in order: 10001 recreates the activity only on RESULT_OK, and 10002
		// refreshes the status screen. Any other code goes first to the install data's handler and
		// reaches super only when that handler returns false.
		if (requestCode == 10001) {
			if (resultCode == Activity.RESULT_OK) {
				// Just recreate ourself to reflect the new state
				recreate();
			}
		} else if (requestCode == 10002) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			if (fragment instanceof StatusFragment) {
				((StatusFragment)fragment).refreshStatusIfVisible();
			}
		} else if (app.getInstallData().handleActivityResult(requestCode, resultCode, data)) {
			// Already handled at this point
			Logger.log("Handling purchase result");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		setSupportActionBar(mToolbar);

		mFab.setOnClickListener(view -> onFabClicked());

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
			this,
			mDrawer,
			mToolbar,
			R.string.navigation_drawer_open,
			R.string.navigation_drawer_close
		);
		mDrawer.addDrawerListener(toggle);
		toggle.syncState();

		mNavigationView.setNavigationItemSelectedListener(this);

		// Hide FAB initially
		mFab.setVisibility(View.GONE);

		// On recreation the fragment saved under "current_fragment" is fetched and shown again by
		// its tag, which finds the restored instance rather than creating a new one. Clearing the
		// flag stops onResume from swapping in the status screen.
		if (savedInstanceState != null) {
			// We must restore state, from the instance state...
			Logger.log("Restoring state from previous activity instance");

			Fragment currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "current_fragment");
			if (currentFragment == null) {
				Logger.log("Invalid fragment, not restoring");
			} else {
				Logger.log("Restoring fragment tag %s", currentFragment.getTag());
				// Manually trigger fragment show.
				showFragment(currentFragment.getTag());
				defaultFragmentPending = false;
			}
		}

		app.logEventWithParams("activity_created", "id", "main");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		app.initialize();

		// The status screen is the default only when no permission is missing and nothing has
		// been shown yet. The first drawer item is checked to match.
		if (!requestMissingPermissions() && defaultFragmentPending) {
			// This runs only when requestMissingPermissions() returns false and nothing has been
			// shown yet. Otherwise the flag stays true and a later resume tries again. Item 0 is
			// checked by position, so the drawer's first item must be the status entry.
			showFragment(statusTag);
			mNavigationView.getMenu().getItem(0).setChecked(true);
			defaultFragmentPending = false;
		}
	}

	// Save the current fragment so it can be restored
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the fragment in the container is saved, as a fragment-manager reference under the
		// key onCreate reads back. With an empty container nothing is stored, and onCreate logs
		// this and skips the restore.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		if (currentFragment != null) {
			getSupportFragmentManager().putFragment(outState, "current_fragment", currentFragment);
		}
		super.onSaveInstanceState(outState);
	}
}

/*
 * Base screen that subclasses finish by calling setupActivity, which sets the content, sets the
 * title and shows the Up arrow on screens that are not the root. Every screen adds the About item
 * and sends menu choices to ActivityHelper before the framework; AppFlags reads boolean
 * preferences.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: content layout, title, Up arrow and the shared options menu.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract void setContentLayout();

	protected boolean isRootActivity() {
		return false;
	}

	protected boolean isContentActivity() {
		return false;
	}

	protected boolean isModeEnabled() {
		return false;
	}

	protected boolean checkMode() {
		return false;
	}

	/**
	 * Called by each screen after super.onCreate.
	 */
	protected void setupActivity() {
		setContentLayout();
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar returns null under a theme without an action bar, hence the check.
		if (actionBar != null && !isRootActivity()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The loop runs over the whole menu, so items a subclass adds before calling this are
		// tinted too.
		menu.add(Menu.NONE, R.id.about, Menu.NONE, R.string.about);
		// The action bar of the app's theme is dark, so its icons are tinted white.
		for (int i = 0; i < menu.size(); i++) {
			MenuIconTinter.tintMenuIcon(menu.getItem(i), Color.WHITE);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The framework's handling runs only when ActivityHelper returns false for the item.
		return ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Boolean flags read from the app's default shared preferences; an unset flag is false.
	 */
	public static class AppFlags {
		public boolean isEnabled(Context context, String name) {
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
		}

		public boolean isMode(Context context, String name) {
			// isMode reads the same preference as isEnabled, so a mode flag and an enabled flag
			// with the same name never differ.
			return isEnabled(context, name);
		}
	}
}

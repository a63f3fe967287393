/*
 * Checks behaviour that depends on the platform or on stored settings. On a device whose
 * manufacturer is set to a restricted value, the grid's long-press menu and the viewer's options
 * menu drop the wallpaper item and keep share. AppFlags reads its flags from the default shared
 * preferences. Each screen finds its index, and assets are decoded sampled down within
 * TextureLimits.
 */
package com.mivorio.dev660523.app672018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformAndSettingsTest {
	/** On a platform that forbids setting the wallpaper, both screens offer share alone. */
	@Test
	public void aRestrictedPlatformOffersNoWallpaper() {
		// Build.MANUFACTURER is a static field shared by all tests in this runtime, so it is saved
		// here and restored in the finally block even when an assertion fails.
		String maker = Build.MANUFACTURER;
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
		try {
			Gallery104523 grid = Robolectric.buildActivity(Gallery104523.class).setup().get();
			// Idling lets the RecyclerView lay out its children, without which getChildAt(0)
			// returns null.
			shadowOf(Looper.getMainLooper()).idle();
			List<MenuItem> items = Waits.contextMenu(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0));
			assertEquals(1, items.size());
			// Group 3 is the share item, the same group WallpaperShareTest uses to pick share from
			// the grid.
			assertEquals(3, items.get(0).getGroupId());

			Gallery104523_Content viewer = Robolectric.buildActivity(Gallery104523_Content.class).setup().get();
			Menu menu = shadowOf(viewer).getOptionsMenu();
			assertNull(menu.findItem(R.id.set_as_wallpaper));
			assertTrue(menu.findItem(R.id.captions) != null && menu.findItem(R.id.share) != null
					&& menu.findItem(R.id.about) != null);
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
		}
	}

	@Test
	public void flagsAndModesReadTheDefaultPreferences() {
		Application app = RuntimeEnvironment.getApplication();
		MivorioActivity.AppFlags flags = new MivorioActivity.AppFlags();
		// Before the key is written, the flag reads false.
		assertFalse(flags.isMode(app, "none"));
		// commit writes synchronously, so the next line already sees the value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("none", true).commit();
		assertTrue(flags.isEnabled(app, "none") && flags.isMode(app, "none"));
	}

	@Test
	public void eachScreenFindsItsPlaceInTheClassList() {
		assertEquals(0, Robolectric.buildActivity(Gallery104523.class).setup().get().activityIndex);
		// Only built, not set up, so the index is found from the activity's class without running
		// its lifecycle.
		assertEquals(1, ActivityHelper.getActivityIndex(Robolectric.buildActivity(Gallery104523_Content.class).get()));
	}

	/** A photo larger than the texture limits is decoded sampled down within them. */
	@Test
	public void photosAreDecodedWithinTheTextureLimits() {
		// The limits are static, so the finally block puts them back to 2048 for later tests.
		TextureLimits.maxBitmapWidth = 100;
		TextureLimits.maxBitmapHeight = 100;
		try {
			Bitmap photo = BitmapLoader.decodeAsset(RuntimeEnvironment.getApplication().getAssets(),
					"Gallery104523/gallery_672018_660523_104523/photo01.jpg");
			// With both limits at 100, the photo comes out 60 by 80, inside both limits.
			assertEquals(60, photo.getWidth());
			assertEquals(80, photo.getHeight());
		} finally {
			TextureLimits.maxBitmapWidth = 2048;
			TextureLimits.maxBitmapHeight = 2048;
		}
	}
}

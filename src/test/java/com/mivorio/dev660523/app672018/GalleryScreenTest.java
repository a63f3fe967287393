/*
 * Drives the gallery screen under Robolectric: its title, Up arrow, grid columns, thumbnails and
 * hidden ad slot, the memory cache, the About dialog and Up, tapping a cell and long-pressing one.
 * Each test starts a fresh activity and waits until the fourth cell's thumbnail has a drawable
 * before asserting.
 */
package com.mivorio.dev660523.app672018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryScreenTest {
	private Gallery104523 activity;
	private RecyclerView grid;

	@Before
	public void startApp() throws Exception {
		// The singleton is static, so clearing it gives each test an empty memory cache and a
		// loader bound to the current application.
		AppHelper.instance = null;
		activity = Robolectric.buildActivity(Gallery104523.class).setup().get();
		grid = activity.findViewById(R.id.recycler);
		Waits.until(() -> thumbnail(3).getDrawable() != null);
	}

	private ImageView thumbnail(int position) {
		return grid.getChildAt(position).findViewById(R.id.thumbnail);
	}

	@Test
	public void gridShowsTitleUpArrowEveryThumbnailAndNoAdSlot() {
		assertEquals("Photo Gallery", activity.getTitle().toString());
		ActionBar actionBar = activity.getSupportActionBar();
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// 320 px wide: 106 px cells give 3.02 columns, rounded up to 4 of 80 px.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(80, thumbnail(0).getLayoutParams().width);
		Set<Integer> colours = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			// Requiring four distinct pixels at 48, 48 shows that each cell displays a different
			// image; each cell's tag must also be null.
			colours.add(((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap().getPixel(48, 48));
			assertNull(thumbnail(i).getTag());
		}
		assertEquals(4, colours.size());
		// In AdLoader.loadAd, GONE is the outcome when no enabled handler attaches.
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void aThumbnailLoadedOnceComesFromMemory() {
		String path = "Gallery104523/gallery_672018_660523_104523/thumb02.jpg";
		// Cell 1 shows thumb02.jpg, and asking again returns the very drawable it shows, so the
		// second request was a memory hit.
		BitmapDrawable cached = ImageLoader.getInstance(activity).loadDrawable(path, null);
		assertSame(((ImageView) thumbnail(1)).getDrawable(), cached);
		assertSame(ImageLoader.getInstance(activity), AppHelper.getInstance(activity));
	}

	@Test
	public void aboutShowsNameAndVersionAndUpLeaves() {
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Photo Gallery",
				((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		// The message is the about_version string filled with the package's versionName.
		assertEquals("Version 1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
		grid.getChildAt(2).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery104523_Content.class.getName(), started.getComponent().getClassName());
		// The -1 default tells a missing extra apart from a real position.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatCell() {
		// Waits.contextMenu collects the items the long-press menu offers for that cell.
		List<MenuItem> items = Waits.contextMenu(grid.getChildAt(1));
		assertEquals(2, items.size());
		assertEquals(1, items.get(0).getGroupId());
		assertEquals(3, items.get(1).getGroupId());
		assertEquals(1, items.get(0).getItemId());
		assertEquals("Set as wallpaper", items.get(0).getTitle().toString());
	}
}

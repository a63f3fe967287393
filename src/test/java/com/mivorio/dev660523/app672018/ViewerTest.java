/*
 * Drives the photo viewer opened from the grid. Before each test, the app and Glide singletons are
 * reset, the third thumbnail is clicked, and the intent it starts opens Gallery104523_Content. The
 * controller is kept so a test can recreate the activity. Tests check the opening page's title,
 * caption and palette colour, swiping, caption toggling across live pages and recreation, and that
 * palettes reach Glide's disk cache. Waits.until drives the main looper while background loads
 * finish.
 */
package com.mivorio.dev660523.app672018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.graphics.Palette;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
	/**
	 * Kept so that the captions test can recreate the activity; viewer must then be fetched again
	 * from it.
	 */
	private ActivityController<Gallery104523_Content> controller;
	private Gallery104523_Content viewer;

	/** Taps the third thumbnail of the grid and opens the viewer with the intent it starts. */
	@Before
	public void openThirdPhoto() throws Exception {
		// Clearing the helper's static instance makes each test build it again for the new
		// application.
		AppHelper.instance = null;
		// Glide and its disk cache are singletons: each test's application gets its own, with its
		// own cache folder.
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		// Glide's DiskLruCacheWrapper keeps one static wrapper; setting it to null makes the next
		// Glide use the new application's cache folder.
		Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
		diskCache.setAccessible(true);
		diskCache.set(null, null);
		Gallery104523 grid = Robolectric.buildActivity(Gallery104523.class).setup().get();
		// Lays out the grid so that the third child exists to be clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((android.support.v7.widget.RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(2).performClick();
		// The click only records the intent; it is then handed to a new viewer activity.
		Intent intent = shadowOf(grid).getNextStartedActivity();
		controller = Robolectric.buildActivity(Gallery104523_Content.class, intent).setup();
		viewer = controller.get();
	}

	/**
	 * Reads the page from the adapter's stored fragment reference for that position, so it works
	 * only for pages the pager currently holds.
	 */
	private View page(int position) {
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	/**
	 * Samples one pixel near the corner of the shown bitmap; it assumes the photo view holds a
	 * BitmapDrawable.
	 */
	private int pixel(View page) {
		return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap().getPixel(10, 10);
	}

	@Test
	public void opensOnTheThirdPhotoWithTitleCaptionAndPaletteColour() throws Exception {
		// Position 2 is the third photo, matching the clicked thumbnail.
		assertEquals(2, viewer.viewPager.getCurrentItem());
		View page = page(2);
		TextView title = page.findViewById(R.id.title);
		assertEquals("Blue", title.getText().toString());
		assertEquals("A plain blue photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());
		// The title counts as still white until the palette colour arrives, so the wait needs both
		// the photo and a changed title colour.
		Waits.until(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null
				&& title.getCurrentTextColor() != Color.WHITE);
		// The photo is a solid blue, so its palette's one swatch, and the title, are that blue.
		int photo = pixel(page);
		int titleColour = title.getCurrentTextColor();
		// A 12-step tolerance per channel allows for the palette's colour quantization and for
		// JPEG noise in the photo.
		assertTrue(Color.blue(photo) > 150 && Math.abs(Color.blue(titleColour) - Color.blue(photo)) < 12
				&& Math.abs(Color.red(titleColour) - Color.red(photo)) < 12);
		List<MenuItem> items = Waits.contextMenu(page.findViewById(R.id.photo));
		assertEquals(2, items.size());
		// Group 1 is the set-as-wallpaper group, the same group the grid tests use for that
		// action.
		assertEquals(1, items.get(0).getGroupId());
	}

	@Test
	public void swipingMovesToTheNextPhoto() throws Exception {
		viewer.viewPager.setCurrentItem(3);
		// Idling lets the pager create page 3 and start its load before the wait.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, viewer.viewPager.getCurrentItem());
		View page = page(3);
		assertEquals("Purple", ((TextView) page.findViewById(R.id.title)).getText().toString());
		Waits.until(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
		// Purple is checked as both red and blue above 100.
		assertTrue(Color.red(pixel(page)) > 100 && Color.blue(pixel(page)) > 100);
	}

	@Test
	public void captionsHideAndShowOnEveryLivePageAndSurviveRecreation() {
		View current = page(2).findViewById(R.id.caption_panel);
		View neighbour = page(1).findViewById(R.id.caption_panel);
		// The toggle acts on every live page at once: the neighbour hides at once, while the
		// current page starts an animation first.
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
		assertEquals(View.GONE, neighbour.getVisibility());
		assertNotNull(current.getAnimation());
		// One second of looper time lets the hide animation end, after which the panel is GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, current.getVisibility());

		// After recreation, the hidden state must be applied to the newly created pages too.
		controller.recreate();
		viewer = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page(2).findViewById(R.id.caption_panel).getVisibility());

		// Toggling again shows the captions on the current page and on its neighbour.
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, page(2).findViewById(R.id.caption_panel).getVisibility());
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.caption_panel).getVisibility());
	}

	/** Each live page's palette goes to Glide's disk cache, and the cache decoder reads it back. */
	@Test
	public void palettesAreWrittenToTheDiskCacheAndReadBack() throws Exception {
		TextView title = page(2).findViewById(R.id.title);
		// Three entries are expected, one per live page: the current page and its two neighbours.
		Waits.until(() -> title.getCurrentTextColor() != Color.WHITE && cachedFirstSwatches().size() == 3);
		assertTrue(cachedFirstSwatches().contains(title.getCurrentTextColor()));
	}

	/**
	 * Collects the FIRST swatch colour of every palette entry in Glide's disk cache folder; as a
	 * set, equal colours count once.
	 */
	private Set<Integer> cachedFirstSwatches() throws Exception {
		Set<Integer> colours = new HashSet<>();
		for (File file : new File(viewer.getCacheDir(), "image_manager_disk_cache").listFiles()) {
			try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
				// Marking before the one-byte peek lets reset hand the decoder the whole entry,
				// leading byte included.
				in.mark(1);
				// Only files whose first byte is 0 are treated as palette entries; the rest are
				// skipped.
				if (in.read() == 0) {
					in.reset();
					Palette palette = (Palette) new PaletteStreamDecoder(new PaletteObjectDecoder(),
							new StreamBitmapDecoder(viewer)).decode(in, 0, 0).get();
					colours.add(palette.getSwatchForTarget(PaletteTargets.FIRST).getRgb());
				}
			}
		}
		return colours;
	}
}

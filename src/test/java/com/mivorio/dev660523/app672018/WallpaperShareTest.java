/*
 * Tests the set-as-wallpaper and share actions from the grid's long-press menu and from the
 * viewer's options menu. Wallpaper saving copies the asset into the public Pictures folder and
 * finds or inserts its row in a local MediaStoreProvider. It then offers that row to a set-as
 * chooser. With no such app, it opens the platform picker or sets the stream directly through
 * RecordingWallpaperManager. Without the storage permission it asks with request code 2, after a
 * rationale dialog where one is due. Share streams the asset through the app's provider.
 */
package com.mivorio.dev660523.app672018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShareTest.RecordingWallpaperManager.class)
public class WallpaperShareTest {
	/** Robolectric's own WallpaperManager shadow fails on SDK 35; this one records the stream. */
	@Implements(WallpaperManager.class)
	public static class RecordingWallpaperManager {
		/**
		 * The bytes last given to setStream. It is static because the shadow instance is not
		 * reachable from the test, and startGrid resets it to null, which means nothing was set.
		 */
		static byte[] wallpaper;

		@Implementation
		protected void setStream(InputStream in) throws IOException {
			wallpaper = in.readAllBytes();
		}
	}

	private static final String FOLDER = "Gallery104523/gallery_672018_660523_104523/";
	private Application app;
	private Gallery104523 grid;
	private MediaStoreProvider mediaStore;

	@Before
	public void startGrid() {
		AppHelper.instance = null;
		RecordingWallpaperManager.wallpaper = null;
		app = RuntimeEnvironment.getApplication();
		// Registering under MediaStore.AUTHORITY routes the app's media store queries and inserts
		// to this provider for the test.
		mediaStore = Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
		grid = Robolectric.buildActivity(Gallery104523.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private byte[] asset(String name) throws IOException {
		return app.getAssets().open(FOLDER + name).readAllBytes();
	}

	/**
	 * Group 1 selects set-as-wallpaper and group 3 selects share, taken from the long-press menu
	 * of the grid child at position.
	 */
	private MenuItem gridContextItem(int position, int group) {
		RecyclerView recycler = grid.findViewById(R.id.recycler);
		for (MenuItem item : Waits.contextMenu(recycler.getChildAt(position))) {
			if (item.getGroupId() == group) {
				return item;
			}
		}
		throw new AssertionError("no item of group " + group);
	}

	private Gallery104523_Content viewer(int position) {
		// The position reaches the viewer through the index_position extra, the same way the
		// grid's click does.
		Intent intent = new Intent(app, Gallery104523_Content.class).putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery104523_Content.class, intent).setup().get();
	}

	private File saved(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Super Car Wallpaper/" + name);
	}

	/**
	 * The device's media store, which takes a row's file path as apps targeting Android 9 and
	 * earlier write it (Robolectric's own refuses a written path).
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * A path's row id is its index plus one, so ids follow insertion order.
		 */
		final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Looks up only the first selection argument, as a file path, and answers with one _ID
			// row or an empty cursor. For example, with paths [a, b], a query for b gives _ID 2.
			// It needs a non-null args array.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
			if (paths.contains(args[0])) {
				cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
			// The new row's id is the list size after the add, which matches the index plus one
			// that query reports for the same path.
			return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The started chooser's inner intent. */
	private static Intent chosen(Activity activity) {
		// Consumes the next started activity, so a second call sees the one after it.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersItToSetAsFromBothScreens() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(grid.onContextItemSelected(gridContextItem(1, 1)));
		// The saved file must be a byte-for-byte copy of the asset, not a re-encoded bitmap.
		assertArrayEquals(asset("photo02.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
		Intent attach = chosen(grid);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// Id 1 comes from the insert, since the list was empty.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
		assertEquals(saved("wallpaper.jpg").getAbsolutePath(), mediaStore.paths.get(0));

		Gallery104523_Content viewer = viewer(3);
		// The scanner has indexed wallpaper1.jpg already: its row is found, not inserted again.
		mediaStore.paths.add(saved("wallpaper1.jpg").getAbsolutePath());
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		assertArrayEquals(asset("photo04.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), chosen(viewer).getData());
		// Still two rows: the save found the existing row instead of inserting a duplicate.
		assertEquals(2, mediaStore.paths.size());
		// A chooser was started, so the wallpaper was not set directly.
		assertNull(RecordingWallpaperManager.wallpaper);
	}

	@Test
	public void withNoSetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With activity checking on, an intent no app resolves is refused, which leaves the direct
		// WallpaperManager path.
		shadowOf(app).checkActivities(true);
		Gallery104523_Content viewer = viewer(0);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		assertArrayEquals(asset("photo01.jpg"), RecordingWallpaperManager.wallpaper);
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// The change broadcast is sent twice, and only one toast must appear.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoSetAsAppThePlatformPickerOpensWhereThereIsOne() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new android.content.pm.ActivityInfo();
		picker.activityInfo.packageName = "android.wallpaper.picker";
		picker.activityInfo.name = "Picker";
		// Once an activity resolves ACTION_SET_WALLPAPER, that picker is started instead of
		// setting the stream.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		grid.onContextItemSelected(gridContextItem(0, 1));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
		assertNull(RecordingWallpaperManager.wallpaper);
	}

	@Test
	public void withoutPermissionItIsRequestedAndAGrantSetsTheWallpaper() throws Exception {
		grid.onContextItemSelected(gridContextItem(1, 1));
		// Without the grant, the action asks for the permission with request code 2 and saves
		// nothing yet.
		assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
		grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		// A denial leaves no file behind.
		assertFalse(saved("wallpaper.jpg").exists());

		Gallery104523_Content viewer = viewer(2);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant is recorded before the callback, so the retried save is allowed to write.
		viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(asset("photo03.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
	}

	/** Where the user refused once, a dialog explains; only its positive button asks again. */
	@Test
	public void afterARefusalTheRequestIsExplainedFirst() {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery104523_Content viewer = viewer(0);
		// The same dialog flow is checked on both screens, one after the other.
		for (Activity activity : new Activity[]{grid, viewer}) {
			if (activity == grid) {
				grid.onContextItemSelected(gridContextItem(0, 1));
			} else {
				shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
			}
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.file_save_permission_request),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// Negative only closes the dialog; no permission request follows.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(activity).getLastRequestedPermission());
			// Clicking a button dismissed the dialog, so it is shown again before the positive
			// button is tried.
			dialog.show();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		}
	}

	@Test
	public void shareFromBothScreensStreamsThePhotoThroughTheProvider() throws Exception {
		// Position 2 in group 3 shares the third photo, so the streamed bytes must equal
		// photo03.jpg.
		assertTrue(grid.onContextItemSelected(gridContextItem(2, 3)));
		Uri stream = chosen(grid).getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(asset("photo03.jpg"), app.getContentResolver().openInputStream(stream).readAllBytes());
		// The provider reports the JPEG type for the streamed URI.
		assertEquals("image/jpeg", app.getContentResolver().getType(stream));

		Gallery104523_Content viewer = viewer(1);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
		stream = chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(asset("photo02.jpg"), app.getContentResolver().openInputStream(stream).readAllBytes());

		try {
			// A URI naming an asset that does not exist gives FileNotFoundException.
			app.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "../missing.jpg"));
			throw new AssertionError("a missing asset opened");
		} catch (FileNotFoundException expected) {
		}
	}
}

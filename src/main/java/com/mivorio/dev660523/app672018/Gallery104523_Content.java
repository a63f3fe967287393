/*
 * Shows a swipeable full-screen gallery of photos bundled as assets, with one pager fragment for
 * each entry of a string-array resource, and lets the user toggle captions, share the current
 * photo or set it as wallpaper. The page listener callbacks keep each visible fragment's caption
 * in step with the activity-wide captionsVisible flag, which is saved and restored when the
 * activity is recreated. A wallpaper request goes through requestStoragePermissionThenSetWallpaper
 * and, once write permission is held, reaches setWallpaper. That method either streams the asset
 * into WallpaperManager or copies it to public Pictures storage with exportPhotoToStorage, finds
 * or creates its MediaStore row and offers an attach-data chooser. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast when a wallpaper change follows a
 * request made here.
 */
package com.mivorio.dev660523.app672018;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery104523_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

/**
 * Asset folder prefixed to each file name from the photo array; photoAssetPath and the adapter's
 * getItem both build paths from it, so the shared URI, the export and the displayed image all
 * refer to the same asset.
 */
private static final String PHOTO_ASSET_FOLDER_NAME = "Gallery104523/gallery_672018_660523_104523";
PhotoViewPager viewPager;
PhotoPagerAdapter pagerAdapter;
/**
 * Set to 2 before any request; onRequestPermissionsResult only acts on code 2, so the dialog path
 * and the direct request path must both use that value.
 */
private int writePermissionRequestCode;

/**
 * Build file URI for photo with uniqueness name in specified directory.
 * 
 * @param dirPath specifies path to destination directory
 * @param name proposed name
 * @param ext file extension
 * @return built URI in format file://{path to destination directory}/{proposed name}{number}{file extension}
 */
private static String buildUniqueFileUri(final String dirPath, final String name, final String ext) {
	// The counter is appended only after the plain name is taken; with wallpaper.jpg and
	// wallpaper1.jpg already present, the loop ends at wallpaper2.jpg.
	int nameExtension = 0;
	String filename = name + ext;
	File file = new File(dirPath, filename);
	// Only checks existence; nothing reserves the chosen name, so it is free only at the moment of
	// the check.
	while (file.exists()) {
		nameExtension++;
		filename = name + nameExtension + ext;
		file = new File(dirPath, filename);
	}
	// Built as a file-scheme string so the caller can parse it with Uri.parse and turn getPath
	// back into a File.
	return "file://" + dirPath + File.separator + filename;
}

/**
 * Export photo to SDCard
 * 
 * @param index position of exported photo in internal storage
 * @param forWallpaper specifies whether copy is emitted in wallpaper mode
 * @return file URI of photo on a local storage, or null if no destination could be built
 */
private Uri exportPhotoToStorage(final int index, final boolean forWallpaper) {
	// resultUri is set before the copy runs, so it is returned even when the copy throws; the
	// failed copy is then deleted, so setWallpaper finds no file to register or offer.
	Uri resultUri = null;
	Uri assetUri;
	String path = photoAssetPath(index);
	// photoAssetPath yields an empty path for an index outside the array or a blank entry; nothing
	// is exported then and null is returned.
	if ((path != "") && ((assetUri = Uri.parse(path)) != null)) {
		String name = assetUri.getLastPathSegment();
		// The extension keeps its dot: for a path ending in car.jpg, name is car.jpg and ext is
		// .jpg.
		String ext = name.substring(name.lastIndexOf("."));
		// In wallpaper mode the base name becomes wallpaper but the asset's extension is kept, so
		// repeated exports give wallpaper.jpg, wallpaper1.jpg and so on instead of overwriting.
		if (forWallpaper) {
			if ((name == null) || "".equals(name)) {
				name = "wallpaper";
				ext = ".jpg";
			} else {
				final int extIndex = name.lastIndexOf(".");
				ext = name.substring(extIndex);
				name = "wallpaper";
			}
		} else {
			// Outside wallpaper mode the asset's own file name, extension included, is reused as
			// the base, and buildUniqueFileUri numbers it if taken.
			if ((name == null) || "".equals(name)) {
				name = "image";
				ext = ".jpg";
			}
		}

		File exportedFile = null;
		File dir = null;
		// From API 8 the public Pictures directory comes from the platform; older releases build
		// the same folder under the external storage root by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Super Car Wallpaper");
		} else {
			dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Super Car Wallpaper");
		}
		if (!dir.exists()) {
			// The result of mkdirs is not checked; if the folder cannot be made, opening the
			// output file throws and the catch below handles it.
			dir.mkdirs();
		}
		String dirPath = dir.getAbsolutePath();
		if (dirPath != null) {
			String filePath = buildUniqueFileUri(dirPath, name, ext);
			if (filePath != null) {
				resultUri = Uri.parse(filePath);
				if (resultUri != null) {
					// getPath drops the file scheme, giving back the absolute path that the copy
					// writes to.
					exportedFile = new File(resultUri.getPath());
				}
			}
		}

		if (exportedFile != null) {
			try {
				// openFd only works for assets stored uncompressed in the package; a compressed
				// asset makes it throw an IOException, which lands in the catch below.
				copyAssetToFile(getResources().getAssets().openFd(path), exportedFile);
				// Asks the media scanner to index the new file, so gallery apps and the MediaStore
				// lookup in setWallpaper can find it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
			} catch (IOException e) {
				e.printStackTrace();
				// Removes the partly written file so a broken copy is not left in the Pictures
				// folder.
				exportedFile.delete();
			}
		}
	}
	return resultUri;
}

/**
 * Update state of caption on pager fragment
 * @param index  Position of the updated fragment
 * @param captionEnabled  Indicates whether caption should be displayed
 * @param animate  Indicates whether caption should be animated
 */
private void updateFragmentCaption(final int index, final boolean captionEnabled, final boolean animate) {
	// The bounds check lets onPageScrolled pass position + 1 on the last page without creating a
	// page that does not exist.
	if ((index >= 0) && (index < pagerAdapter.getCount())) {
		// instantiateItem returns the fragment the state adapter already holds for that position
		// or creates one; the override below also records it in fragmentRefs.
		final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
		if (fragment != null) {
			fragment.setCaptionVisible(captionEnabled, animate);
		}
	}
}

/**
 * Write asset to sdcard
 * 
 * @param sourceFd specifies asset file descriptor
 * @param destination destination file
 * @throws IOException 
 */
private static void copyAssetToFile(AssetFileDescriptor sourceFd, File destination) throws IOException {
	// The copy runs in 8 KB chunks, so memory use stays flat whatever the photo size.
	final int BUFFER_SIZE = 8192;
	InputStream in = null;
	OutputStream out = null;
	try
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		in = new BufferedInputStream(sourceFd.createInputStream());

		out = new BufferedOutputStream(new FileOutputStream(destination));
		int bytes;
		for (;;) {
			// read returns -1 at end of stream, which ends the loop; any other count is written as
			// is, so a short read still copies exactly what arrived.
			bytes = in.read(buffer);
			if (bytes == -1) {
				break;
			}
			out.write(buffer, 0, bytes);
		}
	} catch (IOException e) {
		e.printStackTrace();
		// Rethrown after logging so exportPhotoToStorage can delete the incomplete destination
		// file.
		throw e;
	} finally
	{
		// Closing the buffered output also flushes its last buffered bytes to disk, so an error
		// here can still leave the destination incomplete.
		try
		{
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
}

/**
 * Returns a chooser wrapping an ACTION_SEND for the photo at position, addressed through the app's
 * content provider by asset path, or null when sharing is off or the position has no photo.
 */
private Intent createShareIntent(final int position) {
	Intent result = null;
	if (shareEnabled) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");
		final String photoPath = photoAssetPath(position);
		// An empty path means no photo at this position; the intent is dropped and null is
		// returned.
		if (photoPath != "") {
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("content://com.mivorio.dev660523.app672018.provider.FileAssetProvider/" + photoPath));
		} else {
			sendIntent = null;
		}

		if (sendIntent != null) {
			result = Intent.createChooser(sendIntent, getString(R.string.share_using));
		}
	}

	return result;
}

@Override
protected final boolean isContentActivity() {
	return true;
}

/**
 * Return asset file path for photo with specified index
 * 
 * @param index
 *            specifies photo's index
 * @return Asset file path if file with specified index found, or empty string
 */
private String photoAssetPath(final int index) {
	// The array is read again on every call; with three entries, index 3 or a blank entry yields
	// an empty string instead of a path.
	final String[] photos = getResources().getStringArray(R.array.Gallery104523_photo_files);
	return ((index >= 0) && (index < photos.length) && !"".equals(photos[index])) ? PHOTO_ASSET_FOLDER_NAME + File.separator
			+ photos[index] : "";
}

private static final String SAVED_CAPTION_STATE = "CaptionState";

int pendingIndex = -1;

@Override
public final void onPageScrollStateChanged(int state) {
}
	
@Override
public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	// While dragging, the outgoing page and the incoming one are both on screen, so both get the
	// current caption state without animation.
	updateFragmentCaption(position, captionsVisible, false);
	updateFragmentCaption(position + 1, captionsVisible, false);
}

@Override
public final void onPageSelected(int position) {
	viewPager.fragmentView = null;
	updateFragmentCaption(position, captionsVisible, false);
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setupActivity();

	// Saved state wins over the default so a caption toggle survives rotation; a missing key falls
	// back to true.
	if (savedInstanceState != null) {
		captionsVisible = savedInstanceState.getBoolean(SAVED_CAPTION_STATE, true);
	} else {
		captionsVisible = captionsEnabled;
	}

	imageLoader = AppHelper.getInstance(this);
	final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	// Registered here and unregistered in onDestroy; the two calls must stay paired.
	registerReceiver(wallpaperReceiver, filter);
	// captionsVisible is already set above, because getItem reads it when the adapter creates
	// fragments.
	pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
	viewPager = findViewById(R.id.pager);
	// 16 dp converted to pixels for the current screen; at density 2.0 the page margin is 32 px.
	viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
	viewPager.setAdapter(pagerAdapter);
	viewPager.setOnPageChangeListener(this);
	
	// Check to see if a different page was requested.
	if (restorePositionEnabled) {
		int index = -1;
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The launching intent may carry a start page under index_position; -1 means none, and
			// setCurrentItem with false jumps there without scrolling.
			index = extras.getInt("index_position", -1);
		}

		if (index != -1) {
			viewPager.setCurrentItem(index, false);
		}
	}
	
	AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
}

private final class WallpaperSetReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// Any wallpaper change sends this broadcast, including ones made by other apps; the flag
		// limits the toast to changes requested here, and clearing it makes the toast appear once.
		if (wallpaperPending) {
			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			wallpaperPending = false;
		}
	}
}

public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Weak references by position let the caption toggle reach live fragments without keeping
	 * destroyed ones in memory.
	 */
	Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

	/**
	 * Construct pager adapter
	 * 
	 * @param fm
	 *            specified fragment manager
	 */
	public PhotoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public final Fragment getItem(int index) {
		Fragment fragment = null;
		final Resources resources = getResources();
		if (resources != null) {
			final String[] files = resources.getStringArray(R.array.Gallery104523_photo_files);
			final String[] titles = resources.getStringArray(R.array.Gallery104523_photo_titles);
			final String[] captions = resources.getStringArray(R.array.Gallery104523_photo_captions);
			if ((files != null) && (titles != null) && (captions != null)) {
				// The files, titles and captions arrays are read as parallel arrays: getCount uses
				// the files length, so the other two need at least as many entries.
				fragment = PhotoViewerFragment.newInstance(PHOTO_ASSET_FOLDER_NAME + File.separator + files[index],
						titles[index],
						captions[index],
						captionsVisible,
						Gallery104523_Content.this.imageLoader);
			}
		}

		return fragment;
	}

	@Override
	public final int getCount() {
		// The page count is the length of the files array, matching the range photoAssetPath
		// accepts.
		return getResources().getStringArray(R.array.Gallery104523_photo_files).length;
	}

	/**
	 * Explicitly instantiate pager item at specified position
	 * 
	 * @param container
	 *            specifies container in which pager item should be placed
	 * @param position
	 *            specifies position of instantiated item
	 * @return instantiated item
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Object result = super.instantiateItem(container, position);
		if (result != null) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) result;
			// Any older reference for this position is cleared before the new fragment is stored.
			WeakReference<Fragment> weakReference = fragmentRefs.get(position);
			if (weakReference != null) {
				weakReference.clear();
			}
			fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
		}
		
		return result;
    	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The map entry stays, but the cleared reference returns null, so the caption toggle loop
		// skips this position.
		super.destroyItem(container, position, object);
		WeakReference<Fragment> weakReference = fragmentRefs.get(position);
		if (weakReference != null) {
			weakReference.clear();
		}
	}
}

@Override
public boolean onContextItemSelected(final MenuItem item) {
    boolean result = false;
    final int position = viewPager.getCurrentItem();
    // Group ids match those added in onCreateContextMenu: 1 sets wallpaper and 3 shares; group 2
    // is consumed with no action.
    if (position != -1) {
        switch (item.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
				requestStoragePermissionThenSetWallpaper();
            }
            result = true;
            break;
        case 2:
            result = true;
            break;
        case 3:
            if (shareEnabled) {
				final Intent sendIntent = createShareIntent(position);
				if (sendIntent != null) {
					startActivity(sendIntent);
				}
			}
			result = true;
			break;
		}
	}

	if (!result) {
		// Items this activity did not claim are passed to the superclass.
		result = super.onContextItemSelected(item);
	}

	return result;
}

/**
 * Whether the start page may be taken from the launching intent.
 */
private boolean restorePositionEnabled = true;
/**
 * When FeatureCheck reports a restriction, wallpaper items are left out of both menus and
 * setWallpaper does nothing.
 */
private boolean wallpaperEnabled = !FeatureCheck.isRestricted();
private boolean shareEnabled = true;
private boolean captionsEnabled = true;

/**
 * Set just before a wallpaper stream is applied; cleared by the receiver after its toast or when
 * applying the stream fails.
 */
private boolean wallpaperPending = false;

private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

private AppHelper imageLoader = null;

/**
 * Static, so every instance of this activity shares the same flags object.
 */
private static MivorioActivity.AppFlags appFlags = new MivorioActivity.AppFlags();

@Override
protected final boolean checkMode() {
	return appFlags.isMode(this, "none");
}

@Override
protected final String getActivityTitle() {
	return getString(R.string.Gallery104523_activity_title);
}

@Override
public final String[] getActivityClasses() {
	return getResources().getStringArray(R.array.activity_000_classes);
}

@Override
protected final void setContentLayout() {
	setContentView(R.layout.photo_main);
}

/**
 * Field initializers run in declaration order, so captionsEnabled is already true here; onCreate
 * then sets the value again from saved state or the default.
 */
private boolean captionsVisible = captionsEnabled;

private void setWallpaper(final int currentItemIndex) {
	Uri mediaUri = null;
	if (wallpaperEnabled) {
		// Before Gingerbread, and with no chooser support, the asset is streamed straight into
		// WallpaperManager; otherwise it is exported and handed to another app.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
			final String file = photoAssetPath(currentItemIndex);
			if (file != "") {
				try {
					// Set before setStream, because applying the stream triggers the
					// wallpaper-changed broadcast that reads this flag.
					wallpaperPending = true;
					final InputStream ins = getResources().getAssets().open(file);
					final WallpaperManager wm = WallpaperManager.getInstance(Gallery104523_Content.this);
					wm.setStream(ins);
					ins.close();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(Gallery104523_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (wallpaperEnabled) {
				final String file = photoAssetPath(currentItemIndex);
				if (file != "") {
					// wallpaperEnabled is true on this path, so the export is named wallpaper with
					// the asset's extension.
					final Uri exportedUri = exportPhotoToStorage(currentItemIndex, wallpaperEnabled);
					final File exportedFile = new File(exportedUri.getPath());
					final String exportedPath = exportedFile.getAbsolutePath();
					// Looks up a MediaStore row whose DATA column equals the exported path; the
					// scanner broadcast from the export may not have indexed the file yet.
					final Cursor cursor = getContentResolver()
							.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID },
									MediaStore.MediaColumns.DATA + "=? ", new String[] { exportedPath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						mediaUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (exportedFile.exists()) {
						final ContentValues values = new ContentValues();
						values.put(android.provider.MediaStore.Images.Media.DATA, exportedPath);
						mediaUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (mediaUri != null) {
						// ACTION_ATTACH_DATA with an image type lets the user pick any app that
						// accepts an image to attach, such as a wallpaper picker.
						final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// Starts the chosen app in a new task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
						} catch(ActivityNotFoundException e)
						{
							// When no app handles the chooser, WallpaperHelper's fallback is shown
							// if it has one; otherwise the asset is streamed directly, as on the
							// pre-Gingerbread path.
							if (WallpaperHelper.hasFallback())
							{
								WallpaperHelper.showFallback(this);
							} else
							{
								try
								{
									if (file != "")
									{
										try {
											wallpaperPending = true;
											final InputStream ins = getResources().getAssets().open(file);
											final WallpaperManager wm = WallpaperManager.getInstance(Gallery104523_Content.this);
											wm.setStream(ins);
											ins.close();
										} catch (IOException ex) {
											wallpaperPending = false;
											Toast.makeText(Gallery104523_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ex)
								{
									// ignored
								}
							}
						}
					}
				}
			}
		}
	}
}

@Override
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, v, menuInfo);

	menu.setHeaderTitle(R.string.photo_context_menu_title);

	// Group ids 1 and 3 are what onContextItemSelected switches on.
	if (wallpaperEnabled) {
		menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	}
	if (shareEnabled) {
		menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	final MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.photo_viewer_options_menu, menu);

	if (menu != null) {
		// Items for disabled features are removed from the inflated menu, so they never reach
		// onOptionsItemSelected.
		if (captionsEnabled == false) {
			menu.removeItem(R.id.captions);
		}
		if (wallpaperEnabled == false) {
			menu.removeItem(R.id.set_as_wallpaper);
		}
	}
	
	if (shareEnabled) {
		// The share item is added in code rather than from the menu resource and is always shown
		// in the action bar.
		final MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (menuItem != null) {
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setIcon(R.drawable.ic_share_black_24dp);
		}
	}

	return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = false;
	
	switch (item.getItemId())
	{
        case R.id.captions:
        {
        	// Flips the flag and keeps the new value for both the current page and its neighbours.
        	final boolean flag = captionsVisible = !captionsVisible;
        	
        	// Animate caption state change in current fragment,
        	// and update caption visibility in neighborhood fragments
        	final int position = viewPager.getCurrentItem();
        	// The current page is animated; the loop updates other live fragments at once and
        	// skips the current position, which is already done.
        	updateFragmentCaption(position, flag, true);
        	for(int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> weakReference = pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment fragment = (PhotoViewerFragment) ((weakReference != null) ? weakReference.get() : null);
        		if (i != position && fragment != null) {
        			fragment.setCaptionVisible(flag, false);
        		}
        	}
        	result = true;
        	break;
		}
		case R.id.set_as_wallpaper:
		{
			requestStoragePermissionThenSetWallpaper();

			result = true;
			break;
		}
        case R.id.share:
        {
			// Shares the photo on the page currently shown.
			final Intent sendIntent = createShareIntent(viewPager.getCurrentItem());
            startActivity(sendIntent);
            result = true;
            break;
		}
	}

    if (!result) {
    	result = super.onOptionsItemSelected(item);
	}
    
	return result;
}

private void requestStoragePermissionThenSetWallpaper()
{
	writePermissionRequestCode = 2;
	// Checked on every request; when already granted, setWallpaper runs at once with no dialog.
	final int selfPermission = ContextCompat.checkSelfPermission(Gallery104523_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	if (selfPermission != PackageManager.PERMISSION_GRANTED)
	{
		// The rationale dialog is only shown when the system asks for it; OK requests the
		// permission and any other button leaves the request dropped.
		if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery104523_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			// Show an explanation to the user *asynchronously* -- don't block
			// this thread waiting for the user's response! After the user
			// sees the explanation, try again to request the permission.
			String message = getString(R.string.file_save_permission_request);
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							ActivityCompat.requestPermissions(Gallery104523_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									writePermissionRequestCode);
							break;

						default:
							// Any other button: do nothing
							break;
					}
				}
			};
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Gallery104523_Content.this);
			builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
		} else {
			// No explanation needed, we can request the permission.
			ActivityCompat.requestPermissions(Gallery104523_Content.this,
					new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
					2);
		}
	} else {
		setWallpaper(viewPager.getCurrentItem());
	}
}

@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	switch (requestCode) {
		case 2:
		{
			// The result arrays are empty when the request is interrupted, so the length is
			// checked before reading the first result.
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					setWallpaper(viewPager.getCurrentItem());
				}
			}
		}
		break;
		default:
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

@Override
protected void onPause() {
	super.onPause();
}

@Override
protected void onResume() {
	super.onResume();
}

@Override
protected void onStart() {
	super.onStart();
}

@Override
protected void onStop() {
	super.onStop();
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
	if (savedInstanceState != null) {
		// Reads the same key as onCreate before the superclass restores view state.
		captionsVisible = savedInstanceState.getBoolean(SAVED_CAPTION_STATE, true);
	}
	
	super.onRestoreInstanceState(savedInstanceState);
}

@Override
public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	
	if (outState != null) {
		// Saved under the key read back in onCreate and onRestoreInstanceState.
		outState.putBoolean(SAVED_CAPTION_STATE, captionsVisible);
	}
}

@Override
public void onBackPressed() {
	super.onBackPressed();
}

@Override
public void onDestroy() {
	super.onDestroy();
	
	// Matches the registration in onCreate; unregistering a receiver that is not registered throws
	// IllegalArgumentException.
	unregisterReceiver(this.wallpaperReceiver);
}
}

/*
 * Shows a grid of photo thumbnails packaged as app assets, opens a tapped photo in a separate
 * content activity, and offers a long-press menu to set the photo as wallpaper or share it.
 * onCreate sizes square thumbnails from the screen and wires GalleryAdapter, whose holders launch
 * the detail screen or build the context menu. Menu items carry the adapter position as their item
 * id, and their group id selects the action in onContextItemSelected. The wallpaper action may
 * wait for a storage permission, so selectedPosition and the request code hold the choice until
 * onRequestPermissionsResult resumes it. wallpaperPending links a direct wallpaper set to the
 * success toast shown by WallpaperSetReceiver.
 */
package com.mivorio.dev660523.app672018;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery104523 extends MivorioActivity {

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery104523_activity_title);
	}

	@Override
	protected final boolean isModeEnabled() {
		// Delegates to the static AppFlags instance with the key "none".
		return appFlags.isEnabled(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final boolean isRootActivity() {
		return false;
	}

	/**
	 * Static, so one flags object is shared by every instance of this activity.
	 */
	private static MivorioActivity.AppFlags appFlags = new MivorioActivity.AppFlags();

	/**
	 * Stays -1 until onCreate resolves it through ActivityHelper.
	 */
	int activityIndex = -1;
	private int pendingIndex = -1;
	/**
	 * Computed once at construction; gates the wallpaper menu entry, the wallpaper branch of
	 * onContextItemSelected and all of setWallpaper.
	 */
	private boolean wallpaperSupported = !PlatformCheck.isRestricted();
	/**
	 * Gates the share menu entry and the share intent.
	 */
	private boolean shareEnabled = true;

	/**
	 * Item ids are adapter positions set in onCreateContextMenu; group 1 sets the wallpaper, group
	 * 3 shares, group 2 is consumed with no action, and other groups or an id of -1 go to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int index = item.getItemId();
		if (index != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperSupported) {
						// Both values are stored because a permission request answers
						// asynchronously, and onRequestPermissionsResult needs the same position
						// to finish the job.
						permissionRequestCode = 2;
						selectedPosition = index;
						// Writing the copy into the public pictures folder needs this permission,
						// so wallpaper setting starts at once only when it is already granted.
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialogInterface, int which) {
										// Only the OK button requests the permission; Cancel
										// closes the dialog and the wallpaper is not set.
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery104523.this,
														new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create().show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else {
							setWallpaper(selectedPosition);
						}
					}
					break;
				case 2:
					break;
				case 3:
					// A null intent at any step means nothing is launched.
					Intent sendIntent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
					if(sendIntent != null) {
						sendIntent.setType("image/jpeg");
						String path = getPhotoPath(index);
						if (path != "") {
							sendIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://com.mivorio.dev660523.app672018.provider.FileAssetProvider/" + path));
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						} else {
							sendIntent = null;
						}
					}
					if(sendIntent != null) {
						startActivity(sendIntent);
					}
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	int permissionRequestCode;
	private int selectedPosition;

	/**
	 * Listens for system wallpaper changes, but toasts only when this activity set the wallpaper
	 * directly and raised wallpaperPending; changes from other apps or the chooser route show
	 * nothing.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks an index not yet resolved, so it is looked up only once per instance.
		if (activityIndex == -1) {
			activityIndex = ActivityHelper.getActivityIndex(this);
		}

		setupActivity();

		// With no recycler in the layout, sizing and adapter setup are skipped and only the ad is
		// loaded.
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1920x1080 display gives thumbSize min(640, 360) = 360 and spanCount
			// 1920/360 = 5; since 5 < 5.33 it becomes 6, then thumbSize = 1920/6 = 320. A
			// 1080x1920 display gives 360, 3 columns and stays at 360.
			thumbSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			spanCount = display.getWidth() / thumbSize;
			// Rounding the column count up, then shrinking thumbSize, keeps spanCount * thumbSize
			// no wider than the display with no wide leftover gap.
			if (spanCount < ((double)display.getWidth())/thumbSize) {
				spanCount++;
			}
			thumbSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			// layoutType is fixed at 1, so a grid is built; 0 or any other value gives a
			// single-column list.
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// Must follow the thumbSize computation, because each ThumbnailHolder reads thumbSize
			// when it is created.
			adapter = new GalleryAdapter(this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new SpacingItemDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code 2 is the storage request made from the wallpaper menu action; a denial or an
	 * empty result array, as from a cancelled request, leaves the wallpaper unchanged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering avoids leaking the receiver once the activity is gone.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected RecyclerView recyclerView;
	GalleryAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	private int thumbSize = 0;
	private int spanCount = 0;
	private int layoutType = 1;

	/**
	 * Positions come from the adapter over the thumbnail index array, so this full-size array must
	 * be at least as long and in the same order. An empty entry yields "", which callers read as
	 * no photo.
	 */
	private String getPhotoPath(int position) {
		String[] files = getResources().getStringArray(R.array.Gallery104523_photo_files);
		return !"".equals(files[position]) ? "Gallery104523/gallery_672018_660523_104523/" + files[position] : "";
	}

	// Returns a file URL in the given folder whose name is not taken yet, appending a counter if needed.
	private static String uniqueFileUrl(String path, String fileName, String ext) {
		String fullName = fileName + ext;
		int index = 0;
		File fileToCreate = new File(path, fullName);
		while (fileToCreate.exists()) {
			index += 1;
			fullName = fileName + index + ext;
			fileToCreate = new File(path, fullName);
		}
		return "file://" + path + File.separator + fullName;
	}

	/**
	 * Streams the asset in 8 KB chunks and closes both streams in finally. IOExceptions are logged
	 * and rethrown so the caller can delete a partial copy.
	 */
	private static void copyAsset(AssetFileDescriptor inputAsset, File outputFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(inputAsset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * The file names are read from the thumbnail index array when the adapter is built, and
	 * getItemCount is that array's length.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private Context context = null;
		private ImageLoader imageLoader = null;
		int fileArrayId = R.array.Gallery104523_photo_index_files;
		Resources resources = getResources();
		String[] files = resources.getStringArray(fileArrayId);

		public GalleryAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			if (thumbnailHolder != null &&
					thumbnailHolder.thumbnail != null) {
				// The tag records the URL the view is waiting for, since recycled holders are
				// rebound to other positions. A drawable returned at once is shown directly and
				// the tag cleared; otherwise the image arrives through the callback, which is
				// given the view and URL.
				String url = "Gallery104523/gallery_672018_660523_104523/" + files[position];
				BitmapDrawable drawable;
				TagCheckedImageCallback callback = new TagCheckedImageCallback(thumbnailHolder.thumbnail, url);
				thumbnailHolder.thumbnail.setTag(url);
				drawable = imageLoader.loadDrawable(url, callback);
				if (drawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return files.length;
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public ThumbnailHolder(View view) {
				super(view);

				view.setOnClickListener(this);
				// When both actions are off, no listener is attached, so a long press opens no
				// menu.
				if (wallpaperSupported || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every thumbnail is a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			public final void onCreateContextMenu(
					ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperSupported) {
					// Group ids 1 and 3 and the position as item id are what onContextItemSelected
					// switches on.
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}

			@Override
			public final void onClick(View view) {
				// The detail activity is found by class name and receives the position as
				// "index_position". CLEAR_TOP clears activities stacked above an existing
				// instance; if the class is absent the click does nothing.
				int index = getAdapterPosition();
				String className = "com.mivorio.dev660523.app672018.Gallery104523_Content";
				try {
					Class<?> activityClass = Class.forName(className);
					Intent intent = new Intent(Gallery104523.this, activityClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					IntentLauncher.launch(Gallery104523.this, intent);
				} catch (ClassNotFoundException ex) {
				}
			}

		}

	}

	/**
	 * Copies the photo asset into the public pictures folder and returns the file URI of the copy.
	 */
	private Uri prepareWallpaperUri(int position, boolean setDirectly) {
		File fileToCopy = null;

		// An empty asset entry yields null, with no file created.
		String photoPath = getPhotoPath(position);
		if (photoPath == "") {
			return null;
		}
		Uri inUri = Uri.parse(photoPath);
		if (inUri == null) {
			return null;
		}

		String lastSegment = inUri.getLastPathSegment();
		// The extension runs from the last dot, so "a.jpg" gives ".jpg". With setDirectly the base
		// name becomes "wallpaper", and repeated copies become wallpaper.jpg, wallpaper1.jpg and
		// so on.
		String ext = lastSegment.substring(lastSegment.lastIndexOf("."));
		String outBaseFileName = lastSegment;
		String outBaseFileExt = ext;
		if (setDirectly) {
			if (lastSegment != null && !"".equals(lastSegment)) {
				outBaseFileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
				outBaseFileName = "wallpaper";
			} else {
				outBaseFileName = "wallpaper";
				outBaseFileExt = ".jpg";
			}
		} else if (lastSegment == null || "".equals(lastSegment)) {
			outBaseFileName = "image";
			outBaseFileExt = ".jpg";
		}

		File dir = null;
		// Both branches name the same subfolder of the pictures directory; API 8 and later use the
		// dedicated public-directory call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			dir = new File(
					Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES
					),
					File.separator +
							"Super Car Wallpaper");
		} else {
			dir = new File(
					Environment.getExternalStorageDirectory() +
							File.separator +
							Environment.DIRECTORY_PICTURES +
							File.separator +
							"Super Car Wallpaper");
		}

		if(!dir.exists()) {
			dir.mkdirs();
		}

		String path;
		String fileUrl;

		path = dir.getAbsolutePath();
		fileUrl = path == null ? null : uniqueFileUrl(path, outBaseFileName, outBaseFileExt);

		Uri copyUri = fileUrl != null ? Uri.parse(fileUrl) : null;
		fileToCopy = copyUri != null ? new File(copyUri.getPath()) : null;

		if (fileToCopy != null) {
			try {
				copyAsset(getResources().getAssets().openFd(photoPath), fileToCopy);
				// The scan broadcast lets media apps index the new copy.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so setWallpaper finds no file to register or offer.
				fileToCopy.delete();
			}
		}

		return copyUri;
	}

	private void setWallpaper(int position) {
		Uri setUri = null;
		if (wallpaperSupported) {
			// Old platforms without chooser support get the wallpaper set directly from the asset.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.canUseChooser())
			{
				String photoPath = getPhotoPath(position);
				if (photoPath == "") {
					return;
				}
				try {
					// Set before setStream so the change broadcast that follows finds the flag and
					// shows the success toast; a failure clears it and reports instead.
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(photoPath);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					wallpaperManager.setStream(is);
					is.close();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			} else {
				String photoPath = getPhotoPath(position);
				if (photoPath == "") {
					return;
				}

				// Reaches here only while wallpaperSupported is true, so the copy is always named
				// from the "wallpaper" base.
				Uri copiedUri = prepareWallpaperUri(position, wallpaperSupported);

				File fileToSet = new File(copiedUri.getPath());
				String fileToSetPath = fileToSet.getAbsolutePath();
				ContentResolver cr = getContentResolver();
				// The copy's absolute path is matched against the DATA column; an existing row is
				// reused, otherwise a row is inserted if the file exists, giving a content URI
				// that other apps can open.
				Cursor cursor = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{ MediaStore.Images.ImageColumns._ID },
						MediaStore.Images.ImageColumns.DATA + "=? ",
						new String[]{fileToSetPath}, null);
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					// Example: row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
					setUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (fileToSet.exists()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.Images.ImageColumns.DATA, fileToSetPath);
					setUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				}
				if (cursor != null) {
					cursor.close();
				}

				if (setUri != null) {
					// ACTION_ATTACH_DATA opens the system's set-as choices; NEW_TASK lets the
					// chooser start as a new task.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(setUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					Intent chooser = Intent.createChooser(
							intent,
							getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// With no app to handle the chooser, the helper's fallback is shown when
						// available; otherwise the asset is streamed straight to WallpaperManager,
						// as on old platforms.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else {
							try {
								if (photoPath == "") {
									return;
								}
								try {
									wallpaperPending = true;
									InputStream is = getResources().getAssets().open(photoPath);
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									wallpaperManager.setStream(is);
									is.close();
								} catch (IOException ex) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							} catch (NullPointerException ex) {
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Raised only around direct WallpaperManager calls and cleared by the receiver after its toast
	 * or on failure.
	 */
	private boolean wallpaperPending = false;

}

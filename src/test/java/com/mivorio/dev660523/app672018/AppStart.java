/*
 * Launches the app's launcher activity under Robolectric with native graphics and waits for the
 * grid's thumbnails to load. It then prints what the screen shows and writes the drawn window to a
 * PNG.
 */
package com.mivorio.dev660523.app672018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device's launcher does, prints what its screen shows and saves the window
 * as target/app-start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The first activity in this package that matches MAIN and LAUNCHER is the one started.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(context, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		int shown = 0;
		// The loop makes at most 200 passes. Each pass runs posted main-thread work, including
		// decode callbacks, then sleeps 10 ms for the decode thread, so the wait is bounded at
		// about two seconds of sleep.
		for (int i = 0; i < 200 && shown < grid.getAdapter().getItemCount(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			// The count restarts each pass and covers only cells laid out as children whose
			// thumbnail has a drawable.
			shown = 0;
			for (int c = 0; c < grid.getChildCount(); c++) {
				if (((ImageView) grid.getChildAt(c).findViewById(R.id.thumbnail)).getDrawable() != null) {
					shown++;
				}
			}
		}
		System.out.println("Started: " + launcher.activityInfo.name);
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Thumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());
		View window = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the whole window is drawn into it.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new android.graphics.Canvas(bitmap));
		// The target directory must already exist under the working directory, or opening the
		// stream throws.
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window saved as " + png.getAbsolutePath());
	}
}

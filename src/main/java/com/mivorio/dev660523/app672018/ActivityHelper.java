/*
 * Helpers shared by activities: one finds the calling activity's position in the
 * activity_000_classes string array, and the other sends the about and home menu items to
 * IntentLauncher.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

final class ActivityHelper {
    static int getActivityIndex(Context context) {
        String[] stringArray = context.getResources().getStringArray(R.array.activity_000_classes);
        for (int i = 0; i < stringArray.length; i++) {
            // Array entries are names relative to the package, so with package "a.b" the entry
            // "Main" matches the class a.b.Main.
            if (context.getClass().getName().equals(context.getPackageName() + "." + stringArray[i])) {
                return i;
            }
        }
        return -1;
    }

    static boolean handleOptionsItem(AppCompatActivity appCompatActivity, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.about:
                return IntentLauncher.handleAbout(appCompatActivity);
            case android.R.id.home:
                return IntentLauncher.handleHome(appCompatActivity);
            default:
                return false;
        }
    }
}

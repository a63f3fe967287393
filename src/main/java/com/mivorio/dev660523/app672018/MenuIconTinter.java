/*
 * Replaces a menu item's icon with a tinted wrapper of that icon; a null item, or an item without
 * an icon, is left as it is.
 */
package com.mivorio.dev660523.app672018;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public final class MenuIconTinter {
    public static void tintMenuIcon(MenuItem menuItem, int color) {
        if (menuItem != null) {
            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                Drawable drawable = DrawableCompat.wrap(icon);
                // mutate() keeps the tint off other drawables that share the same state.
                DrawableCompat.setTint(drawable.mutate(), color);
                menuItem.setIcon(drawable);
            }
        }
    }
}

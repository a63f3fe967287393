/*
 * Sets a loaded bitmap on an ImageView if the view has not been collected and its String tag still
 * equals the expected tag, ignoring case.
 */
package com.mivorio.dev660523.app672018;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TagCheckedImageCallback implements BitmapLoader.ImageLoadCallback {
    private final String expectedTag;
    private final SoftReference<ImageView> viewRef;

    public TagCheckedImageCallback(ImageView imageView, String tag) {
        this.viewRef = new SoftReference<>(imageView);
        this.expectedTag = tag;
    }

    @Override
    public final void onImageLoaded(BitmapDrawable bitmapDrawable) {
        ImageView imageView = this.viewRef.get();
        if (imageView != null) {
            Object tag = imageView.getTag();
            if (tag instanceof String && ((String) tag).equalsIgnoreCase(this.expectedTag)) {
                imageView.setImageDrawable(bitmapDrawable);
                // Clearing the tag makes any later delivery for this view fail the check until a
                // new tag is set.
                imageView.setTag(null);
            }
        }
    }
}

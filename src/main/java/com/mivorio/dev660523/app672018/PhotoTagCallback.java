/*
 * Delivers a loaded bitmap to a PhotoView only while the view is still reachable and still tagged
 * for the same image, then clears the tag so the view counts as served.
 */
package com.mivorio.dev660523.app672018;

import android.graphics.drawable.BitmapDrawable;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.SoftReference;

public final class PhotoTagCallback implements BitmapLoader.ImageLoadCallback {
    private final String expectedTag;
    private final SoftReference<PhotoView> viewRef;

    public PhotoTagCallback(PhotoView photoView, String tag) {
        this.viewRef = new SoftReference<>(photoView);
        this.expectedTag = tag;
    }

    @Override
    public final void onImageLoaded(BitmapDrawable bitmapDrawable) {
        PhotoView photoView = this.viewRef.get();
        if (photoView != null) {
            Object tag = photoView.getTag();
            // Tags are compared ignoring case, so the tag "IMG_1.JPG" accepts the expected
            // "img_1.jpg"; a null or non-String tag rejects the image.
            if (tag instanceof String && ((String) tag).equalsIgnoreCase(this.expectedTag)) {
                photoView.setImageDrawable(bitmapDrawable);
                photoView.setTag(null);
            }
        }
    }
}

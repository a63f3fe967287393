/*
 * A Glide target that receives a decoded Palette instead of drawing into a view, and passes it to
 * a PaletteListener. The size is always reported as Target.SIZE_ORIGINAL. The cleared and failed
 * callbacks only defer to BaseTarget, so from this class the listener hears only of successful
 * loads.
 */
package com.mivorio.dev660523.app672018;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public final class PaletteTarget extends BaseTarget {
    /**
     * Package-visible and not final; when it is null, a loaded palette is dropped.
     */
    PaletteListener callback;
    private final int targetHeight;
    private final int targetWidth;

    public PaletteTarget(PaletteListener paletteListener) {
        // The byte argument only selects the private constructor and is ignored.
        this(paletteListener, (byte) 0);
    }

    private PaletteTarget(PaletteListener paletteListener, byte b) {
        this.callback = paletteListener;
        // The resource is requested at its original size rather than sized to a view.
        this.targetWidth = Target.SIZE_ORIGINAL;
        this.targetHeight = Target.SIZE_ORIGINAL;
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        Palette palette = (Palette) resource;
        if (this.callback != null) {
            this.callback.onPaletteLoaded(palette);
        }
    }

    @Override
    public final void getSize(SizeReadyCallback sizeReadyCallback) {
        // Both fields are SIZE_ORIGINAL, which isValidDimensions accepts, so this check passes for
        // every instance.
        if (!Util.isValidDimensions(this.targetWidth, this.targetHeight)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + this.targetWidth + " and height: " + this.targetHeight + ", either provide dimensions in the constructor or call override()");
        }
        // The size is reported immediately, on the calling thread.
        sizeReadyCallback.onSizeReady(this.targetWidth, this.targetHeight);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }

    @Override
    public final void onLoadFailed(Exception exc, Drawable drawable) {
        super.onLoadFailed(exc, drawable);
    }
}

package com.mivorio.dev660523.app672018;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Sets the view to GONE when an animation ends. The weak reference lets the view be collected
 * first.
 */
final class HideOnAnimationEndListener implements Animation.AnimationListener {
    final int hiddenVisibility = View.GONE;
    final WeakReference<View> viewRef;

    public HideOnAnimationEndListener(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        View view = this.viewRef.get();
        // The view may already be collected; in that case nothing happens.
        if (view != null) {
            view.setVisibility(this.hiddenVisibility);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}

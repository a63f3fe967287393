/*
 * A LinearLayout panel that is shown at the bottom of a RelativeLayout parent and hidden again,
 * with optional animation. Showing slides it up by its own height. Hiding slides it down by that
 * height while it fades, then sets it GONE. The isShown flag holds the last requested state, and
 * setExpanded does nothing when asked for that state again.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {
    private int animDuration = 300;
    private boolean isShown = false;
    private Animation fadeAnimation = null;
    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Hiding waits until the slide-out ends so the animation stays visible.
            SlidingPanel.this.setVisibility(View.GONE);
        }
    };

    static class SavedState extends View.BaseSavedState {
        /**
         * createFromParcel must read fields in the order writeToParcel writes them: the superclass
         * state first, then savedValue.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel, (byte) 0);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int savedValue;

        private SavedState(Parcel parcel) {
            super(parcel);
            this.savedValue = parcel.readInt();
        }

        SavedState(Parcel parcel, byte b) {
            this(parcel);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.savedValue);
        }
    }

    public SlidingPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.SlidingPanel, 0, 0);
        // The duration falls back to 300 ms when the attribute is absent.
        this.animDuration = attributes.getInt(R.styleable.SlidingPanel_animDuration, 300);
        attributes.recycle();
        // The fade is loaded once and reused by every animated hide.
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    public final void setExpanded(boolean expanded, boolean animate) {
        if (expanded != this.isShown) {
            // This is checked before the layout change; an animated hide runs only if some part of
            // the panel is on screen, and otherwise the panel is hidden at once.
            boolean partlyVisible = getLocalVisibleRect(new Rect());
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = null;
            this.isShown = expanded;
            if (this.isShown) {
                // These params require a RelativeLayout parent.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(layoutParams);
                setVisibility(View.VISIBLE);
                if (animate) {
                    // The panel starts one panel height below its place and moves up; if it has
                    // never been laid out, getHeight() is 0 and nothing visibly slides.
                    translateAnimation = new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);
                }
            } else if (animate && partlyVisible) {
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
                // The listener holds the panel weakly and sets it GONE when the slide ends.
                translateAnimation.setAnimationListener(new HideOnAnimationEndListener(this));
                animationSet.addAnimation(this.fadeAnimation);
            } else {
                setVisibility(View.GONE);
            }
            // Without an animation the visibility change above is final, so nothing more needs to
            // be set up.
            if (!animate || translateAnimation == null) {
                return;
            }
            animationSet.addAnimation(translateAnimation);
            // The set's duration applies to the slide and, when hiding, to the fade as well.
            animationSet.setDuration(this.animDuration);
            // With factor 1 the progress is t squared, so halfway through the duration the panel
            // has covered a quarter of the distance; because the set shares its interpolator
            // (constructor argument true), the fade follows the same curve.
            animationSet.setInterpolator(new AccelerateInterpolator(1.0f));
            startAnimation(animationSet);
        }
    }
}

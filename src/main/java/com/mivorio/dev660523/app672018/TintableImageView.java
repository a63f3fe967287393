package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawable is tinted through a color filter taken from a color or color state list
 * attribute.
 */
public class TintableImageView extends ImageView {
    private ColorStateList tintColors;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public TintableImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    private void applyTint() {
        if (this.tintColors != null) {
            // Uses the color for the current drawable state, falling back to 0 when no state
            // matches.
            setColorFilter(this.tintColors.getColorForState(getDrawableState(), 0), this.tintMode);
        }
    }

    private void init(Context context, AttributeSet attributeSet, int i) {
        try {
            if (context != null) {
                TintTypedArray obtainStyledAttributes = TintTypedArray.obtainStyledAttributes(context, attributeSet, ViewAttrs.Styleable.TintableImageView, i, 0);
                int resourceId = obtainStyledAttributes.getResourceId(0, 0);
                // A resource id is resolved through AppCompatResources so themed color lists work;
                // otherwise an inline color is read.
                this.tintColors = resourceId != 0 ? AppCompatResources.getColorStateList(context, resourceId) : obtainStyledAttributes.getColorStateList(0);
                obtainStyledAttributes.recycle();
                applyTint();
            }
        } catch (Resources.NotFoundException unused) {
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists change with state; a fixed tint is applied once, in init.
        if (this.tintColors == null || !this.tintColors.isStateful()) {
            return;
        }
        applyTint();
    }
}

/*
 * An ImageView that tints its drawable through a colour filter in SRC_IN mode, using a tintColors
 * attribute that may be a colour or a colour state list. The tint is applied once during
 * construction, and again on each drawable-state change when the list is stateful.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    private ColorStateList tintColors;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public TintableImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet, defStyleAttr);
    }

    private void applyTint() {
        if (this.tintColors != null) {
            // States with no matching colour fall back to 0, which is fully transparent and under
            // SRC_IN makes the drawable invisible.
            setColorFilter(this.tintColors.getColorForState(getDrawableState(), 0), this.tintMode);
        }
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // A missing colour resource is caught here, leaving tintColors null and the view untinted.
        try {
            if (context != null) {
                TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(context, attributeSet, R.styleable.TintableImageView, defStyleAttr, 0);
                int resourceId = attributes.getResourceId(R.styleable.TintableImageView_tintColors, 0);
                // A resource reference goes through AppCompatResources so that colour-state-list
                // files resolve; an inline colour value is read directly.
                this.tintColors = resourceId != 0 ? AppCompatResources.getColorStateList(context, resourceId) : attributes.getColorStateList(R.styleable.TintableImageView_tintColors);
                attributes.recycle();
                applyTint();
            }
        } catch (Resources.NotFoundException unused) {
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A non-stateful list gives the same colour in every state, so the single application in
        // init is enough.
        if (this.tintColors == null || !this.tintColors.isStateful()) {
            return;
        }
        applyTint();
    }
}

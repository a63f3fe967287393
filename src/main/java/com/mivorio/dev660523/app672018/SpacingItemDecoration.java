/*
 * Gives every RecyclerView item a spacing of about 2 dp on each side and pads the list itself by
 * the same amount.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(Context context) {
        // Rounds 2 dp to pixels: density 1.5 gives 3.5, truncated to 3, and density 3 gives 6.5,
        // truncated to 6.
        this.spacing = (int) ((2.0f * context.getResources().getDisplayMetrics().density) + 0.5d);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Left padding equal to the spacing marks the padding as done; clipping is turned off so
        // items can draw into the padding.
        if (recyclerView.getPaddingLeft() != this.spacing) {
            recyclerView.setPadding(this.spacing, this.spacing, this.spacing, this.spacing);
            recyclerView.setClipToPadding(false);
        }
        rect.top = this.spacing;
        rect.bottom = this.spacing;
        rect.left = this.spacing;
        rect.right = this.spacing;
    }
}

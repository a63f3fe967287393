package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout that records the maximum bitmap size allowed by the
 * hardware-accelerated canvas on its first draw.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default. Clearing that flag lets the measurement run.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/**
	 * Record the maximum allowed bitmap size.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isHardwareAccelerated and the maximum bitmap size queries exist from API 14. A software
		// canvas records nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canvas.isHardwareAccelerated()) {
				TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
				TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
			}
		}
		// Restores the no-draw flag after the first draw, so the limits are read only once.
		setWillNotDraw(true);
	}
}

package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * View that records the maximum bitmap size allowed by the
 * hardware-accelerated canvas on its first draw, then removes itself.
 */
public class MaxTextureSizeView extends View {

	public MaxTextureSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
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
		((ViewGroup) getParent()).removeView(this);
		setWillNotDraw(true);
	}

}

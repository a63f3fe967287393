/*
 * A ViewPager built from layout XML, with a package-visible fragmentView field for classes in this
 * package.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
	View fragmentView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

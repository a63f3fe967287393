package com.mivorio.dev660523.app672018;

/**
 * The custom views' attribute arrays.
 */
final class ViewAttrs {
	static final class Styleable {
		/** Index 0: the animation duration in milliseconds. */
		static final int[] SlidingPanel = R.styleable.SlidingPanel;
		/** Index 0: the tint, a colour or a colour list. */
		static final int[] TintableImageView = R.styleable.TintableImageView;
	}
}

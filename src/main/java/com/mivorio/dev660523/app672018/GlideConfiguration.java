package com.mivorio.dev660523.app672018;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.a_2;

/**
 * Glide configuration that sets the preferred bitmap decode format.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {

	/**
	 * ARGB_8888 uses four bytes per pixel, twice RGB_565, for full colour and alpha.
	 */
	@Override
	public final void a(final f_2 builder)
	{
		// Prefer ARGB_8888 decoding.
		builder.g = a_2.PREFER_ARGB_8888;
	}

}

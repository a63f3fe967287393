package com.mivorio.dev660523.app672018;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide configuration that sets the preferred bitmap decode format.
 */
public class GlideConfiguration implements GlideModule {

	/**
	 * ARGB_8888 uses four bytes per pixel, twice RGB_565, for full colour and alpha.
	 */
	@Override
	public final void applyOptions(final Context context, final GlideBuilder builder)
	{
		// Prefer ARGB_8888 decoding.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(final Context context, final Glide glide)
	{
	}

}

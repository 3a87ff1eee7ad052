/*
 * Glide module that asks Glide to decode images as 32-bit ARGB_8888 bitmaps instead of its default
 * format, and registers no extra loading components.
 */
package com.mivorio.dev623845.app670450;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
		// Glide's own loaders serve the asset images.
	}
}

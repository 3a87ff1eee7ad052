package com.mivorio.dev623845.app670450;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Prefers 32-bit ARGB_8888 decoding: 4 bytes per pixel, about 4 MB for 1000x1000.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public final void a(GlideBuilder builder) {
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}

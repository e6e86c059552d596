/*
 * Glide's module hook configures it to decode images as ARGB_8888 for full colour at 4 bytes per
 * pixel, and registers no extra components.
 */
package com.mivorio.dev230101.app308279;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Our own Glide module
 */
public class GlideConfiguration implements GlideModule 
{
	@Override
	public final void applyOptions(Context context, GlideBuilder builder)
	{
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide)
	{
	}
}

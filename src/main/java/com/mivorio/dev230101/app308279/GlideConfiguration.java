package com.mivorio.dev230101.app308279;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Our own Glide module
 */
public class GlideConfiguration implements a 
{
	@Override
	public final void a(f_2 b)
	{
		// Asks Glide for ARGB_8888 decoding: 4 bytes per pixel, with alpha.
		b.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}

package com.mivorio.dev700274.app889343;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder)
    {
        // PREFER_ARGB_8888 favours full 32-bit color over the smaller RGB_565 format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

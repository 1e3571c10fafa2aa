package com.mivorio.dev678369.app755417;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
            // Requests the full 32-bit ARGB_8888 decode format for bitmaps.
            builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}

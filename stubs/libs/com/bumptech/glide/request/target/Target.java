// Stand-in for Glide: what a load is delivered to.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    /** The load started; shows the placeholder. */
    void b(Drawable placeholder);

    /** The load failed; shows the error drawable. */
    void c(Drawable error);

    /** The resource is ready. */
    void a(R resource, com.bumptech.glide.f.b.d<? super R> transition);
}

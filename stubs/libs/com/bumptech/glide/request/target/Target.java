// Stand-in for Glide: what a load is delivered to.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide's Target also has getSize, setRequest and onLoadCleared.
 */
public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    /** The load started; shows the placeholder. */
    void onLoadStarted(Drawable placeholder);

    /** The load failed; shows the error drawable. */
    void onLoadFailed(Drawable errorDrawable);

    /** The resource is ready. */
    void onResourceReady(R resource, Transition<? super R> transition);
}

// Stand-in for Glide: transition options for drawables (cross-fade).
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

public class DrawableTransitionOptions extends TransitionOptions<DrawableTransitionOptions, Drawable> {

    /** Cross-fades from the placeholder to the loaded picture. */
    public DrawableTransitionOptions crossFade() {
        duration = 300;
        return this;
    }
}

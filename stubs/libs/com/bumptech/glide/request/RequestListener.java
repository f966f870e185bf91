// Stand-in for Glide: told of a load's result; returning true means it handled it (the target is not told).
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

// The app implements these under their full and their short names; each delegates to the other,
// so a listener overrides one of each pair.
public interface RequestListener<R> {

    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return a(e, model, target, isFirstResource);
    }

    default boolean a(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return onLoadFailed(e, model, target, isFirstResource);
    }

    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
                                    boolean isFirstResource) {
        return a(resource, model, target, dataSource, isFirstResource);
    }

    default boolean a(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource, model, target, dataSource, isFirstResource);
    }
}

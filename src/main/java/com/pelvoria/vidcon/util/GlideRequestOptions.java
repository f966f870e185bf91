/*
 * Each override calls the RequestOptions method and casts the result. The cast works because a
 * superclass setter returns either this object or, once autoClone is on, a copy made through
 * clone. Here clone is routed to cloneOptions and super.clone, so the copy keeps this runtime
 * class. The class and all its overrides are final, so no subclass can change this.
 */
package com.pelvoria.vidcon.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// Request options whose setters return this type, so chained calls keep it
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Delegates to cloneOptions, so the copy is a GlideRequestOptions.
     */
    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only values from 0 to 1 here; 0.5 loads the image at half the target size.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With true, the request fails instead of fetching when the resource is not already
        // cached.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
        // Sets the load size in pixels, so override(200, 100) decodes for a 200 by 100 target
        // instead of the view's size.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions signature(Key key) {
        // The key becomes part of the cache key, so a different signature makes Glide treat the
        // same source as a new image.
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Calls super.clone(), not this.clone(). The override would call back into cloneOptions and recurse
     * without end.
     */
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The type parameter ties the value to the option's type.
     */
    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    /**
     * Takes only Transformation<Bitmap>.
     */
    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public final GlideRequestOptions apply(RequestOptions options) {
        // Copies over only the options set on the argument; anything it leaves unset keeps its
        // value here.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public final GlideRequestOptions lock() {
        // After lock, changing these options throws IllegalStateException.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public final GlideRequestOptions autoClone() {
        // autoClone locks these options and makes each later setter work on a clone, which passes
        // through the clone override above.
        return (GlideRequestOptions) super.autoClone();
    }
}

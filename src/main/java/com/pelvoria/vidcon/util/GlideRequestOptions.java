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
     * The one-letter overrides forward to the typed methods below. Those call the superclass
     * version and cast the result, so a chain keeps returning GlideRequestOptions.
     */
    @Override
    public RequestOptions a() {
        return cloneOptions();
    }

    @Override
    public RequestOptions a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    @Override
    public RequestOptions a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public RequestOptions a(Option option, Object value) {
        return set(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions a(boolean flag) {
        return onlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions b(Key key) {
        return signature(key);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return decode(resourceClass);
    }

    @Override
    public RequestOptions b(boolean skip) {
        return skipMemoryCache(skip);
    }

    /**
     * Delegates to cloneOptions rather than super.clone(), so this override never throws
     * CloneNotSupportedException itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public RequestOptions d() {
        return optionalCenterCrop();
    }

    @Override
    public RequestOptions e() {
        return optionalFitCenter();
    }

    @Override
    public RequestOptions f() {
        return optionalCenterInside();
    }

    @Override
    public RequestOptions g() {
        return lock();
    }

    @Override
    public RequestOptions h() {
        return autoClone();
    }

    /**
     * Each typed method casts the superclass result. The cast works only when that call returns an
     * instance of this class; otherwise it throws ClassCastException.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.b(skip);
    }

    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.b(key);
    }

    /**
     * Calls super.a(), not this.a(). The override would call back into cloneOptions and recurse
     * without end.
     */
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }

    /**
     * The type parameter ties the value to the option's type. The raw a(Option, Object) override
     * does not check this.
     */
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.f();
    }

    /**
     * Takes only Transformation<Bitmap>. The raw a(Transformation) override passes any
     * transformation here unchecked.
     */
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.h();
    }
}

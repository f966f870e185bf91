package com.pelvoria.vidcon.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Builder whose typed methods return GlideRequestBuilder, so chained calls keep the subclass type.
 * The one-letter overrides forward to these methods.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public RequestBuilder a(RequestListener requestListener) {
        return listener(requestListener);
    }

    @Override
    public RequestBuilder a(RequestOptions requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public RequestBuilder a(TransitionOptions transitionOptions) {
        return transitionOptions(transitionOptions);
    }

    @Override
    public RequestBuilder a(Object model) {
        return load(model);
    }

    @Override
    public RequestBuilder a(String uri) {
        return load(uri);
    }

    @Override
    public RequestBuilder b() {
        return cloneBuilder();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneBuilder();
    }

    /**
     * Package-private: only classes in this package, such as GlideRequestManager.asType, can
     * create one.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                               Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If the current options are not GlideRequestOptions, they are first copied into a new
     * GlideRequestOptions with apply, so the typed setter is available. Returns this builder for
     * chaining.
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions) this.a()).diskCacheStrategy(strategy);
        } else  {
            this.b = new GlideRequestOptions().apply(this.b).diskCacheStrategy(strategy);
        }

        return this;
    }

    /**
     * Same conversion as diskCacheStrategy before the placeholder is set.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        if (this.a() instanceof GlideRequestOptions) {
            this.b = ((GlideRequestOptions) this.a()).placeholder(drawable);
        } else  {
            this.b = new GlideRequestOptions().apply(this.b).placeholder(drawable);
        }

        return this;
    }

    /**
     * Each method below calls the superclass one-letter method. Calling the override instead would
     * loop back into the same method.
     */
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> load(String uri) {
        return (GlideRequestBuilder<TranscodeType>) super.a(uri);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}

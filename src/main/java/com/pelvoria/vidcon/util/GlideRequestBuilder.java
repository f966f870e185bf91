/*
 * Extends Glide's RequestBuilder so that chained calls return GlideRequestBuilder;
 * GlideRequestManager.asType creates the instances. diskCacheStrategy and placeholder make sure
 * the builder's options object is a GlideRequestOptions: they reuse it when it already is one,
 * otherwise copy the current options into a new one, and then store the setter's result in
 * requestOptions. The other methods call the superclass and cast, which works because those calls
 * return this builder or a clone of it.
 */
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
 * The transition and clone overrides forward to transitionOptions and cloneBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return transitionOptions(transitionOptions);
    }

    @Override
    public RequestBuilder clone() {
        return cloneBuilder();
    }

    /**
     * Package-private, so code outside this package cannot call it directly;
     * GlideRequestManager.asType uses it.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                               Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        if (this.getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) this.getMutableOptions()).diskCacheStrategy(strategy);
        } else  {
            // apply first copies every option already set on the builder into the fresh
            // GlideRequestOptions, so a placeholder set earlier survives a later change of
            // strategy.
            this.requestOptions = new GlideRequestOptions().apply(this.requestOptions).diskCacheStrategy(strategy);
        }

        return this;
    }

    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        if (this.getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) this.getMutableOptions()).placeholder(drawable);
        } else  {
            this.requestOptions = new GlideRequestOptions().apply(this.requestOptions).placeholder(drawable);
        }

        return this;
    }

    /**
     * Each method below calls the superclass method. Calling the override instead would
     * loop back into the same method.
     */
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> load(String uri) {
        // A String argument resolves to this overload, not load(Object), so it needs its own
        // override to return the typed builder.
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}

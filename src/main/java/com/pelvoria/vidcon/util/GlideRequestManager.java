/*
 * Makes Glide's request manager produce GlideRequestBuilder. The raw as override forwards to
 * asType, which builds one, and the superclass asBitmap, asDrawable and load all start from as, so
 * their results can be cast. setRequestOptions stores its options as GlideRequestOptions, so the
 * manager's defaults stay in the typed options class.
 */
package com.pelvoria.vidcon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> load(String uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // apply copies a plain RequestOptions into a new GlideRequestOptions; options that are
            // already of that class are stored as passed.
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

}

// Stand-in for Glide: request manager, making request builders with its default options.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    protected final Glide glide;
    protected final Context context;
    RequestOptions options;

    /**
     * The lifecycle and tree node are ignored, so unlike Glide no request is paused or cleared
     * with a lifecycle.
     */
    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this.glide = glide;
        this.context = context;
        setRequestOptions(new RequestOptions());
    }

    protected void setRequestOptions(RequestOptions requestOptions) {
        options = requestOptions;
    }

    public <T> RequestBuilder<T> as(Class<T> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    public RequestBuilder<Drawable> load(String uri) {
        return asDrawable().load(uri);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }
}

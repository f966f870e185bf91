// Stand-in for Glide: request manager, making request builders with its default options.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    protected final Glide a;
    protected final Context b;
    RequestOptions options;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        a = glide;
        b = context;
        a(new RequestOptions());
    }

    protected void a(RequestOptions requestOptions) {
        options = requestOptions;
    }

    public <T> RequestBuilder<T> a(Class<T> resourceClass) {
        return new RequestBuilder<>(a, this, resourceClass, b);
    }

    public RequestBuilder<Drawable> a(String uri) {
        return g().a(uri);
    }

    public RequestBuilder<Drawable> b(String uri) {
        return a(uri);
    }

    public RequestBuilder<Bitmap> f() {
        return a(Bitmap.class);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return f();
    }

    public RequestBuilder<Bitmap> i() {
        return f();
    }

    public RequestBuilder<Drawable> g() {
        return a(Drawable.class);
    }
}

// Stand-in for Glide: a target showing a load's placeholder, error and result in an ImageView.
package com.bumptech.glide.f.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

public abstract class d<Z> implements Target<Z> {
    private final ImageView view;

    public d(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    /** Shows the loaded resource. */
    protected abstract void a(Z resource);

    @Override
    public void b(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void c(Drawable error) {
        view.setImageDrawable(error);
    }

    @Override
    public void a(Z resource, com.bumptech.glide.f.b.d<? super Z> transition) {
        a(resource);
    }
}

/*
 * Wraps the four Glide.with entry points for a context, activity, fragment or view and casts the
 * RequestManager that Glide returns to GlideRequestManager. This works only when Glide's
 * configured factory builds that class; otherwise the cast throws ClassCastException.
 */
package com.pelvoria.vidcon.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }
    public static GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
    public static GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}

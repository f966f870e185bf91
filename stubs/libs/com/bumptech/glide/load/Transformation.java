// Stand-in for Glide: a transformation applied to a decoded resource.
package com.bumptech.glide.load;

import android.content.Context;

/**
 * Glide's transforms a Resource<T> and extends Key; this takes the bare T.
 */
public interface Transformation<T> {
    /** Returns the transformed resource; width and height are the requested size. */
    T transform(Context context, T resource, int width, int height);
}

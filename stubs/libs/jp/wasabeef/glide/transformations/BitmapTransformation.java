// Stand-in for the Glide transformations library (jp.wasabeef): BitmapTransformation, the base class of bitmap transformations.
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
}

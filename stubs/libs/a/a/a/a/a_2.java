// Stand-in for the Glide transformations library: base class of bitmap transformations.
package a.a.a.a;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public abstract class a_2 implements Transformation<Bitmap> {
}

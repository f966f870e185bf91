// Stand-in for Glide: request options (placeholder, size, crop mode, transformations; caching ones are ignored).
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.ArrayList;
import java.util.List;

public class RequestOptions implements Cloneable {
    private static final int FIT = 0, CROP = 1, INSIDE = 2;

    private Drawable placeholder;
    private int width, height;
    private float sizeMultiplier = 1f;
    private int scale = FIT;
    private List<Transformation<Bitmap>> transformations = new ArrayList<>();

    @Override
    public RequestOptions clone() {
        try {
            RequestOptions copy = (RequestOptions) super.clone();
            copy.transformations = new ArrayList<>(transformations);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    /** Copies the values the other options set into these. */
    public RequestOptions apply(RequestOptions options) {
        if (options.placeholder != null) placeholder = options.placeholder;
        // An override to width 0, a multiplier of 1 or fit-center in the other options is taken as
        // unset and never replaces a value here, whereas Glide merges every field the other
        // options explicitly set.
        if (options.width != 0) {
            width = options.width;
            height = options.height;
        }
        if (options.sizeMultiplier != 1f) sizeMultiplier = options.sizeMultiplier;
        if (options.scale != FIT) scale = options.scale;
        transformations.addAll(options.transformations);
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        // Each call adds to the list and all run in order; in Glide a later transform replaces the
        // earlier one.
        transformations.add(transformation);
        return this;
    }

    /**
     * Crop, fit and inside are a scale mode applied by fit here, not transformations as in Glide,
     * so they always run before the added transformations.
     */
    public RequestOptions optionalCenterCrop() {
        scale = CROP;
        return this;
    }

    public RequestOptions optionalFitCenter() {
        scale = FIT;
        return this;
    }

    public RequestOptions optionalCenterInside() {
        scale = INSIDE;
        return this;
    }

    // Priority, decoding hints, cache settings and signatures do not change what this loader does.
    public RequestOptions priority(Priority priority) {
        return this;
    }

    public RequestOptions downsample(DownsampleStrategy strategy) {
        return this;
    }

    public <T> RequestOptions set(Option<T> option, T value) {
        return this;
    }

    public RequestOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions signature(Key key) {
        return this;
    }

    public RequestOptions decode(Class<?> resourceClass) {
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return this;
    }

    // Options are never shared between builders here (each builder copies its own), so locking is moot.
    public RequestOptions lock() {
        return this;
    }

    public RequestOptions autoClone() {
        return this;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    /** Sizes the bitmap (override size, else the given one; 0 or less means the bitmap's own) and transforms it. */
    public Bitmap applyTo(Context context, Bitmap bitmap, int targetWidth, int targetHeight) {
        if (width != 0) {
            targetWidth = width;
            targetHeight = height;
        }
        if (targetWidth <= 0 || targetHeight <= 0) {
            targetWidth = bitmap.getWidth();
            targetHeight = bitmap.getHeight();
        }
        targetWidth = Math.max(1, Math.round(targetWidth * sizeMultiplier));
        targetHeight = Math.max(1, Math.round(targetHeight * sizeMultiplier));
        if (targetWidth != bitmap.getWidth() || targetHeight != bitmap.getHeight()) {
            bitmap = fit(bitmap, targetWidth, targetHeight);
        }
        for (Transformation<Bitmap> transformation : transformations) {
            bitmap = transformation.transform(context, bitmap, targetWidth, targetHeight);
        }
        return bitmap;
    }

    private Bitmap fit(Bitmap source, int w, int h) {
        float sx = (float) w / source.getWidth(), sy = (float) h / source.getHeight();
        float k = scale == CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        if (scale == INSIDE) k = Math.min(k, 1f);
        int sw = Math.max(1, Math.round(source.getWidth() * k));
        int sh = Math.max(1, Math.round(source.getHeight() * k));
        Bitmap scaled = Bitmap.createScaledBitmap(source, sw, sh, true);
        if (scale != CROP) return scaled;
        w = Math.min(w, sw);
        h = Math.min(h, sh);
        return Bitmap.createBitmap(scaled, (sw - w) / 2, (sh - h) / 2, w, h);
    }
}

// Stand-in for Calligraphy: loads typefaces from assets, once per path.
package uk.co.chrisjenx.calligraphy;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceUtils() {}

    /** Returns null (and logs) when the asset is not a loadable font. */
    public static synchronized Typeface load(AssetManager assets, String path) {
        if (!CACHE.containsKey(path)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(assets, path);
            } catch (RuntimeException e) {
                Log.w("Calligraphy", "Can't create asset from " + path, e);
            }
            CACHE.put(path, typeface);
        }
        return CACHE.get(path);
    }
}

// Stand-in for Glide: the entry point handing out request managers, and the shared loader.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {

    public interface RequestManagerFactory {
        RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context);
    }

    private static Glide instance;

    final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "glide-load");
        thread.setDaemon(true);
        return thread;
    });
    // The latest request started for each view or target (main thread only), so a recycled view
    // shows its newest load and not an older one that finishes later.
    final Map<Object, Object> current = new WeakHashMap<>();
    private final RequestManagerFactory factory;

    private Glide() {
        RequestManagerFactory found;
        try {
            // Present when the app declares an AppGlideModule, as Glide's generated glue would be.
            found = (RequestManagerFactory) Class.forName("com.bumptech.glide.GeneratedRequestManagerFactory")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            found = RequestManager::new;
        }
        factory = found;
    }

    /**
     * Private and takes no Context, unlike Glide's public Glide.get(Context).
     */
    private static synchronized Glide get() {
        if (instance == null) instance = new Glide();
        return instance;
    }

    // Requests are not tied to a lifecycle here: a manager is made for each call.
    public static RequestManager with(Context context) {
        Glide glide = get();
        return glide.factory.build(glide, null, null, context);
    }

    public static RequestManager with(Fragment fragment) {
        return with(fragment.getContext());
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    /** Fetches and decodes a model: a Bitmap, Drawable, resource id, File, Uri or URL/path string. */
    Bitmap decode(Context context, Object model) throws IOException {
        // Nothing is kept in a memory or disk cache, so each load fetches and decodes again, while
        // Glide caches results by default.
        if (model == null) throw new IOException("No model to load");
        if (model instanceof Bitmap) return (Bitmap) model;
        if (model instanceof Integer) model = context.getDrawable((Integer) model);
        if (model instanceof Drawable) return draw((Drawable) model);
        if (model instanceof File) model = Uri.fromFile((File) model);
        if (!(model instanceof String || model instanceof Uri)) throw new IOException("Cannot load " + model);
        String location = model.toString();
        InputStream in;
        if (location.startsWith("http://") || location.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            // Glide's default HTTP timeout is 2500 ms, while this waits 15 seconds to connect and
            // 15 to read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + location);
            }
            in = connection.getInputStream();
        } else {
            Uri uri = Uri.parse(location);
            in = uri.getScheme() == null || "file".equals(uri.getScheme())
                    ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
        }
        try (InputStream stream = in) {
            // Decodes at the image's full size, while Glide downsamples to the target's size by
            // default.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) throw new IOException("Cannot decode " + location);
            return bitmap;
        }
    }

    private static Bitmap draw(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}

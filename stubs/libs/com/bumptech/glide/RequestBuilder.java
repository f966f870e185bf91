// Stand-in for Glide: request builder; loads its model off the main thread and delivers it on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class RequestBuilder<TranscodeType> implements Cloneable {
    protected RequestOptions requestOptions;
    private final Glide glide;
    private final Class<TranscodeType> transcodeClass;
    private final Context context;
    private Object model;
    private RequestListener<TranscodeType> listener;
    private TransitionOptions<?, ? super TranscodeType> transition;

    protected RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                             Context context) {
        this.glide = glide;
        this.transcodeClass = transcodeClass;
        this.context = context;
        requestOptions = requestManager.options.clone();
    }

    protected RequestOptions getMutableOptions() {
        return requestOptions;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        this.requestOptions.apply(requestOptions);
        return this;
    }

    public RequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        transition = transitionOptions;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        listener = requestListener;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String uri) {
        model = uri;
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable placeholder) {
        requestOptions.placeholder(placeholder);
        return this;
    }

    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        requestOptions.diskCacheStrategy(strategy);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestBuilder<TranscodeType> clone() {
        try {
            RequestBuilder<TranscodeType> copy = (RequestBuilder<TranscodeType>) super.clone();
            copy.requestOptions = requestOptions.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads into the view, cross-fading from the placeholder when a transition asks for it. */
    public void into(ImageView view) {
        into(new ImageViewTarget<TranscodeType>(view) {
            @Override
            protected void setResource(TranscodeType resource) {
                Drawable next = resource instanceof Bitmap
                        ? new BitmapDrawable(view.getResources(), (Bitmap) resource) : (Drawable) resource;
                Drawable previous = view.getDrawable();
                if (transition == null || transition.duration == 0 || previous == null) {
                    view.setImageDrawable(next);
                    return;
                }
                TransitionDrawable fade = new TransitionDrawable(new Drawable[] {previous, next});
                fade.setCrossFadeEnabled(true);
                view.setImageDrawable(fade);
                fade.startTransition(transition.duration);
            }
        });
    }

    public void into(Target<? super TranscodeType> target) {
        // Starts at size 0 by 0, so the picture keeps its own size unless the options override it;
        // Glide instead waits for the target's measured size.
        start(target, 0, 0);
    }

    /** Submits the load at the given size (Target.SIZE_ORIGINAL for the picture's own); only the listener hears of it. */
    public void submit(int width, int height) {
        // Returns nothing in this stub, while Glide's submit returns a FutureTarget that can be
        // waited on for the result.
        start(null, width, height);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void start(Target target, int width, int height) {
        RequestOptions options = requestOptions.clone();
        Object requestModel = model;
        RequestListener<TranscodeType> requestListener = listener;
        Object key = target instanceof ImageViewTarget ? ((ImageViewTarget<?>) target).getView() : target;
        Object token = new Object();
        if (key != null) glide.current.put(key, token);
        if (target != null) target.onLoadStarted(options.getPlaceholder());
        glide.executor.execute(() -> {
            Object result;
            try {
                // Every load decodes again here, since this stub keeps no memory or disk cache,
                // unlike Glide.
                Bitmap bitmap = options.applyTo(context, glide.decode(context, requestModel), width, height);
                result = transcodeClass.isInstance(bitmap) ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
            } catch (Exception | OutOfMemoryError e) {
                result = new GlideException("Failed to load " + requestModel, e);
            }
            Object outcome = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (key != null) {
                    if (glide.current.get(key) != token) return;
                    glide.current.remove(key);
                }
                if (outcome instanceof GlideException) {
                    if ((requestListener == null
                            || !requestListener.onLoadFailed((GlideException) outcome, requestModel, target, true))
                            && target != null) {
                        target.onLoadFailed(options.getPlaceholder());
                    }
                    return;
                }
                // Only REMOTE or LOCAL, picked by an "http" prefix, and isFirstResource is always
                // true; Glide can also report cache sources.
                DataSource source = String.valueOf(requestModel).startsWith("http")
                        ? DataSource.REMOTE : DataSource.LOCAL;
                if ((requestListener == null || !requestListener.onResourceReady(
                        (TranscodeType) outcome, requestModel, target, source, true)) && target != null) {
                    // The transition argument is always null here; the ImageView cross-fade is
                    // done in setResource instead.
                    target.onResourceReady(outcome, null);
                }
            });
        });
    }
}

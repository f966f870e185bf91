// Stand-in for the showcase walkthrough library FancyShowCaseView: one showcase, an overlay over the activity.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FancyShowCaseView {
    private final Builder options;
    private FrameLayout overlay;
    private Runnable onHidden;

    FancyShowCaseView(Builder options) {
        this.options = options;
    }

    /**
     * Adds the overlay to the activity's decor view, unless a showcase of this id was shown
     * before (then returns false). onHidden runs when it is hidden.
     */
    boolean show(Runnable onHidden) {
        Activity activity = options.activity;
        SharedPreferences shown = activity.getSharedPreferences("singleUse", Context.MODE_PRIVATE);
        if (options.id != null) {
            if (shown.getBoolean(options.id, false)) return false;
            shown.edit().putBoolean(options.id, true).apply();
        }
        this.onHidden = onHidden;
        overlay = new FrameLayout(activity) {
            final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
            final Path path = new Path();

            // The mask colour everywhere but a circle around the target.
            @Override
            protected void onDraw(Canvas canvas) {
                mask.setColor(options.maskColour);
                path.reset();
                path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                View target = options.target;
                if (target != null && target.isShown()) {
                    int[] at = new int[2];
                    int[] own = new int[2];
                    target.getLocationInWindow(at);
                    getLocationInWindow(own);
                    float radius = (float) (options.radiusFactor
                            * Math.hypot(target.getWidth(), target.getHeight()) / 2);
                    path.addCircle(at[0] - own[0] + target.getWidth() / 2f,
                            at[1] - own[1] + target.getHeight() / 2f, radius, Path.Direction.CW);
                }
                canvas.drawPath(path, mask);
            }
        };
        overlay.setWillNotDraw(false);
        overlay.setFitsSystemWindows(options.fitSystemWindows);
        // Touches never reach the screen below.
        overlay.setClickable(true);
        if (options.closeOnTouch) overlay.setOnClickListener(v -> hide());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View content = LayoutInflater.from(activity).inflate(options.layout, overlay, false);
        overlay.addView(content);
        if (options.inflateListener != null) options.inflateListener.onViewInflated(content);
        return true;
    }

    /** Hides this showcase; its queue then moves on. */
    public void hide() {
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        onHidden.run();
    }

    public static class Builder {
        final Activity activity;
        View target;
        /**
         * False unless set, so a showcase closes on touch only when asked, unlike the library,
         * where closing on touch is the default.
         */
        boolean closeOnTouch;
        boolean fitSystemWindows;
        double radiusFactor = 1;
        /**
         * Left unset this is 0, a fully transparent mask, unlike the library, whose default mask
         * is a dark translucent colour.
         */
        int maskColour;
        int layout;
        OnViewInflateListener inflateListener;
        String id;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View target) {
            this.target = target;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public Builder focusCircleRadiusFactor(double radiusFactor) {
            this.radiusFactor = radiusFactor;
            return this;
        }

        public Builder backgroundColor(int maskColour) {
            this.maskColour = maskColour;
            return this;
        }

        public Builder customView(int layout, OnViewInflateListener inflateListener) {
            this.layout = layout;
            this.inflateListener = inflateListener;
            return this;
        }

        /** The id under which the showcase is remembered as shown, so it shows once. */
        public Builder showOnce(String id) {
            this.id = id;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}

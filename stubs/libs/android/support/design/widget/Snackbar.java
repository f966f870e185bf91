// Stand-in for the Android support library: Snackbar, a message bar shown for a while at the bottom of the screen.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final TextView bar;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        float density = parent.getResources().getDisplayMetrics().density;
        bar = new TextView(parent.getContext());
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xFF323232);
        bar.setPadding((int) (24 * density), (int) (14 * density), (int) (24 * density), (int) (14 * density));
        bar.setElevation(6 * density);
    }

    /** The bar goes into the nearest CoordinatorLayout above the view, else the window's content frame. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof CoordinatorLayout || v.getId() == android.R.id.content) {
                return new Snackbar((ViewGroup) v, text, duration);
            }
            if (fallback == null && v instanceof FrameLayout) {
                fallback = (ViewGroup) v;
            }
        }
        return new Snackbar(fallback, text, duration);
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Any duration other than LENGTH_LONG gives 1.5 seconds here, including LENGTH_INDEFINITE
        // and custom millisecond values; the library keeps an indefinite bar until it is dismissed
        // and honours custom lengths.
        parent.postDelayed(() -> parent.removeView(bar), duration == LENGTH_LONG ? 2750 : 1500);
    }
}

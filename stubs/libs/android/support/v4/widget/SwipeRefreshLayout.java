// Stand-in for the Android support library: SwipeRefreshLayout, pull down to refresh with a spinning indicator.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds its content like a FrameLayout, with a progress spinner on top that shows while refreshing.
 * Dragging down while the content is at its top and releasing far enough starts a refresh.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private final ProgressBar indicator;
    private final int touchSlop;
    private OnRefreshListener listener;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        indicator.setVisibility(GONE);
        int size = dp(40);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = dp(16);
        addView(indicator, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indicator.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The spinner takes the first colour. */
    public void setColorSchemeResources(int... colorResIds) {
        indicator.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
    }

    public void setRefreshing(boolean refreshing) {
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return indicator.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // The enabled state is not checked here or in onTouchEvent, while the support library
        // intercepts nothing and handles no touch while the layout is disabled.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !isRefreshing()
                && event.getY() - downY > touchSlop && !contentCanScrollUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > dp(64) && !isRefreshing()) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}

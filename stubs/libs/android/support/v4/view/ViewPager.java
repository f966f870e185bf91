// Stand-in for the Android support library: ViewPager, holding every page and showing the current one.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private PagerAdapter adapter;
    private final List<Object> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes all pages at once; page views may arrive later (a fragment's view is made with its host's). */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        pages.clear();
        current = 0;
        for (int i = 0; i < adapter.b(); i++) pages.add(adapter.instantiateItem(this, i));
        showCurrent();
    }

    /** Every page is kept alive here, so any limit is already met. */
    public void setOffscreenPageLimit(int limit) {
    }

    /** Add on-page-change listener. */
    public void a(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        if (item == current || item < 0 || item >= pages.size()) return;
        current = item;
        showCurrent();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = current < pages.size() && adapter.isViewFromObject(child, pages.get(current));
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}

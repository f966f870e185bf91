// Stand-in for the Android support library: ViewPager, making the pages near the current one and showing it.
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
    private Object[] pages = new Object[0];
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int current;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Page views may arrive later (a fragment's view is made with its host's). */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        pages = new Object[adapter.getCount()];
        current = 0;
        populate();
    }

    /** Pages this far from the current one are made too; made pages are kept. */
    public void setOffscreenPageLimit(int limit) {
        // A limit below 1 is kept here; ViewPager uses 1 instead.
        offscreenPageLimit = limit;
        if (adapter != null) populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        // An out-of-range item is ignored here; ViewPager clamps it to the first or last page.
        if (item == current || item < 0 || item >= pages.length) return;
        current = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
    }

    /** Makes the current page first, then the missing ones within the limit. */
    private void populate() {
        if (pages.length == 0) return;
        makePage(current);
        for (int i = Math.max(0, current - offscreenPageLimit); i <= Math.min(pages.length - 1, current + offscreenPageLimit); i++) {
            makePage(i);
        }
        showCurrent();
    }

    private void makePage(int position) {
        if (pages[position] == null) pages[position] = adapter.instantiateItem(this, position);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = current < pages.length && pages[current] != null && adapter.isViewFromObject(child, pages[current]);
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}

// Stand-in for the Android support library: TabLayout, a row of custom-view tabs with selection listeners.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support library's TabLayout, which is a HorizontalScrollView, this row never scrolls.
 * Its tabs always split the width equally.
 */
public class TabLayout extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: a clickable cell holding the custom view; the cell is marked selected with the tab. */
    public final class Tab {
        final FrameLayout cell = new FrameLayout(getContext());
        int position;

        Tab() {
            cell.setOnClickListener(v -> select(this));
        }

        public Tab setCustomView(View view) {
            cell.removeAllViews();
            cell.addView(view);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    /** Makes the tabs follow the pager: the page shown selects its tab. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.tabs.get(position);
            if (tab != tabLayout.selected) tabLayout.select(tab);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Tabs share the width equally; the first tab added is selected. */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) select(tab);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        if (old != null) old.cell.setSelected(false);
        tab.cell.setSelected(true);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (tab == old) {
                listener.onTabReselected(tab);
            } else {
                if (old != null) listener.onTabUnselected(old);
                listener.onTabSelected(tab);
            }
        }
    }
}

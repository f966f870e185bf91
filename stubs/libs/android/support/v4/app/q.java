// Stand-in for the Android support library: FragmentPagerAdapter (q), pages that are fragments.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class q extends PagerAdapter {
    private final m manager;

    public q(m manager) {
        this.manager = manager;
    }

    /** The fragment for the page at the position. */
    public abstract Fragment a(int position);

    /** Adds the page's fragment into the pager, unless the manager already holds it. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.a(tag);
        if (fragment == null) {
            fragment = a(position);
            manager.a().add(container.getId(), fragment, tag).c();
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

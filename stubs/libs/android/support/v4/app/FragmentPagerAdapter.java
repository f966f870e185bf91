// Stand-in for the Android support library: FragmentPagerAdapter, pages that are fragments.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment for the page at the position. */
    public abstract Fragment getItem(int position);

    /** Adds the page's fragment into the pager, unless the manager already holds it. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            // This commits each page at once; the support library batches the pages until
            // finishUpdate.
            manager.beginTransaction().add(container.getId(), fragment, tag).commit();
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}

/*
 * Shows a two-tab home screen, voice call and video call, with a ViewPager of two
 * ListContactFragment pages. onCreate builds the two pages once into a list. initViews adds custom
 * coloured tab headers, attaches a pager adapter over that list through the child fragment
 * manager, and links tabs and pager both ways. The list order must match the tab order.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.MainPagerAdapter;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.pagerMain)
    ViewPager pagerMain;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    FragmentManager childManager;

    MainPagerAdapter pagerAdapter;

    ListContactFragment voiceFragment;
    ListContactFragment videoFragment;

    /**
     * Position 0 holds the voice page and position 1 the video page, matching the order the tabs
     * are added.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apakah fragment sudah pernah dibuat? Jika sudah maka tidak perlu dibuat ulang
        if (fragments.size() == 0) {
            // Buat fragment baru dengan nilai argument
            voiceFragment = ListContactFragment.showMembershipActive(1);
            // The video page is added second, so it sits at pager position 1 under the second tab.
            videoFragment = ListContactFragment.showMembershipActive(2);

            // Masukkan fragment ke dalam list
            fragments.add(voiceFragment);
            fragments.add(videoFragment);
        }
    }

    @Override
    public void initViews(View v) {
        // The host is cast to MainActivity to reach its app bar, which is reset to wrap its
        // content.
        final AppBarLayout appBar = ((MainActivity) getActivity()).appBar;
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        appBar.setLayoutParams(params);
        // Each tab header is inflated from item_tab, given a full-size layout and zero padding,
        // and coloured: green for voice, blue for video.
        TextView textTitle = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
        textTitle.setText("VOICE CALL");
        textTitle.setBackgroundColor(getResources().getColor(R.color.green_bg));
        TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textTitle.setLayoutParams(params1);
        textTitle.setPadding(0, 0, 0, 0);
        TextView textTitle1 = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
        textTitle1.setText("VIDEO CALL");
        textTitle1.setBackgroundColor(getResources().getColor(R.color.blue_bg));
        TableLayout.LayoutParams params2 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textTitle1.setLayoutParams(params2);
        textTitle1.setPadding(0, 0, 0, 0);
        // Tabs are added in the same order as the fragments list, so tab index equals pager
        // position.
        tabLayout.addTab(tabLayout.newTab().setCustomView(textTitle));
        tabLayout.addTab(tabLayout.newTab().setCustomView(textTitle1));
        childManager = getChildFragmentManager();
        // The child fragment manager ties the pages' lifetime to this fragment and not to the
        // activity.
        pagerAdapter = new MainPagerAdapter(childManager, fragments);
        pagerMain.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both alive when either is shown.
        pagerMain.setOffscreenPageLimit(2);
        // Swiping updates the selected tab, and the tab listener below moves the pager when a tab
        // is tapped, keeping the two in step.
        pagerMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerMain.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The instance is kept across configuration changes, so the fragments list survives and
        // the guard in onCreate does not add the pages again.
        setRetainInstance(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_home;
    }
}

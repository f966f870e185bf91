/*
 * Shows gold and platinum membership tabs with custom views and a list of benefit strings.
 * Selecting or reselecting a tab moves the coloured indicator. When "key_flag_login" is set it
 * confirms membership for that position; otherwise it opens LoginActivity with the position as
 * "action", the key LoginFragment reads.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.BenefitAdapter;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MembershipFragment extends BaseFragment {

    @BindView(R.id.tabMembership)
    TabLayout tabMembership;

    @BindView(R.id.scrollBenefit)
    ScrollView scrollBenefit;

    @BindView(R.id.listBenefit)
    RecyclerView listBenefit;

    BenefitAdapter benefitAdapter;
    List<String> benefits;

    /**
     * One indicator per tab; the selection listener keeps exactly one of them visible.
     */
    View indicatorGold;
    View indicatorPlatinum;

    @Override
    public int getLayoutId() {
        return R.layout.content_membership;
    }

    @Override
    public void initViews(View mView) {
        // The tab views are inflated without a parent and then handed to each tab as its custom
        // view.
        View viewTabGold = LayoutInflater.from(getContext())
                .inflate(R.layout.custom_tab_layout, null);
        ((ImageView) viewTabGold.findViewById(R.id.imgTab)).setImageResource(R.drawable.img_gold_member);
        indicatorGold = viewTabGold.findViewById(R.id.viewIndicator);
        indicatorGold.setBackgroundColor(Color.parseColor("#C3996C"));
        tabMembership.addTab(tabMembership.newTab().setCustomView(viewTabGold));

        View viewTabPlatinum = LayoutInflater.from(getContext())
                .inflate(R.layout.custom_tab_layout, null);
        ((ImageView) viewTabPlatinum.findViewById(R.id.imgTab)).setImageResource(R.drawable.img_platinum_member);
        indicatorPlatinum = viewTabPlatinum.findViewById(R.id.viewIndicator);
        indicatorPlatinum.setBackgroundColor(Color.parseColor("#595A5C"));
        // Starts hidden because the first tab added, gold, is the one initially selected.
        indicatorPlatinum.setVisibility(View.INVISIBLE);
        tabMembership.addTab(tabMembership.newTab().setCustomView(viewTabPlatinum));

        setupBenefitList();
        // The listener is added after both tabs exist, so the automatic selection of the first tab
        // does not open login or confirmation.
        tabMembership.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order the tabs were added: 0 is gold and 1 is platinum.
                switch (tab.getPosition()) {
                    case 0:
                        indicatorGold.setVisibility(View.VISIBLE);
                        indicatorPlatinum.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        indicatorGold.setVisibility(View.INVISIBLE);
                        indicatorPlatinum.setVisibility(View.VISIBLE);
                        break;
                }

                // The tab position is sent either to confirmMembership or, through the "action"
                // extra, to the login screen.
                Boolean mIsUserLogin = Hawk.get("key_flag_login", false);
                if (mIsUserLogin) {
                    confirmMembership(tab.getPosition(), userData);
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("action", tab.getPosition());
                    startScreenWithBundle(LoginActivity.class, mBundle);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab repeats the same check, because onTabSelected does not
            // fire for a tab that is already selected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Boolean mIsUserLogin = Hawk.get("key_flag_login", false);
                if (mIsUserLogin) {
                    confirmMembership(tab.getPosition(), userData);
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("action", tab.getPosition());
                    startScreenWithBundle(LoginActivity.class, mBundle);
                }
            }
        });
    }

    private void setupBenefitList() {
        // Three copies of the same string resource fill the benefit list.
        benefits = new ArrayList<>();
        benefits.add(getString(R.string.lorem_ipsum));
        benefits.add(getString(R.string.lorem_ipsum));
        benefits.add(getString(R.string.lorem_ipsum));

        benefitAdapter = new BenefitAdapter(getContext(), benefits);
        // Vertical scrolling is turned off in the list so the enclosing ScrollView does all the
        // scrolling.
        listBenefit.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listBenefit.setAdapter(benefitAdapter);

        // Starts the benefit area at the top after the list is attached.
        scrollBenefit.scrollTo(0, 0);
    }
}

/*
 * Backs a view pager with one caller-supplied list of BaseFragment pages, from which the page
 * count, each page and each tab title are all read by position.
 */
package com.pelvoria.vidcon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvoria.vidcon.screen.base.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference as passed in, so later changes to the caller's list change what the pager
     * reports.
     */
    List<BaseFragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

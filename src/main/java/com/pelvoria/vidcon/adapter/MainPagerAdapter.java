package com.pelvoria.vidcon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.q;

import com.pelvoria.vidcon.screen.base.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends q {

    List<BaseFragment> fragments;

    public MainPagerAdapter(m fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence c(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public int b() {
        return fragments.size();
    }
}

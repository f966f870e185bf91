/*
 * Looks up a MembershipFragment's tab bar, benefit list and benefit scroll container by id in the
 * given root view and assigns them to its fields. unbind clears those fields again. The
 * constructor must run on an inflated view, and unbind may run only once.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvoria.vidcon.R;

public class MembershipFragment_ViewBinding implements Unbinder {
  private MembershipFragment boundFragment;

  public MembershipFragment_ViewBinding(MembershipFragment boundFragment, View view) {
    this.boundFragment = boundFragment;

    boundFragment.tabMembership = Utils.findRequiredViewAsType(view, R.id.tabMembership, "field 'tabMembership'", TabLayout.class);
    boundFragment.listBenefit = Utils.findRequiredViewAsType(view, R.id.listBenefit, "field 'listBenefit'", RecyclerView.class);
    boundFragment.scrollBenefit = Utils.findRequiredViewAsType(view, R.id.scrollBenefit, "field 'scrollBenefit'", ScrollView.class);
  }

  @Override
  public void unbind() {
    MembershipFragment boundFragment = this.boundFragment;
    // The boundFragment field doubles as the bound flag: null means unbind already ran, so a
    // repeated call fails here.
    if (boundFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundFragment = null;

    boundFragment.tabMembership = null;
    boundFragment.listBenefit = null;
    boundFragment.scrollBenefit = null;
  }
}

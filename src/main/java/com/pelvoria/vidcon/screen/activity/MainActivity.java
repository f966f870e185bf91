/*
 * setupViews builds four pages in a fixed order, binds pager and tabs to each other, picks the
 * first page from the intent and opens the intro on first run. The pages report back through the
 * listener methods here: some switch to the buy points page, one opens the login screen, and some
 * forward to the profile page. A purchase passes from IabHelper to the server's addPoint call and
 * ends in a Realm write of the user's new balance. pagerMain, profileFragment and iabHelper are
 * only assigned in setupViews, so every callback relies on it having run.
 */
package com.pelvoria.vidcon.screen.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.MainPagerAdapter;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.PointDeductionResponse;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.PointStore;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;
import com.pelvoria.vidcon.screen.fragment.BuyPointsFragment;
import com.pelvoria.vidcon.screen.fragment.HomeFragment;
import com.pelvoria.vidcon.screen.fragment.ListContactFragment;
import com.pelvoria.vidcon.screen.fragment.LoginFragment;
import com.pelvoria.vidcon.screen.fragment.MembershipFragment;
import com.pelvoria.vidcon.screen.fragment.Profile2Fragment;
import com.pelvoria.vidcon.screen.fragment.ProfileFragment;
import com.pelvoria.vidcon.util.billing.IabHelper;
import com.pelvoria.vidcon.util.billing.IabResult;
import com.pelvoria.vidcon.util.billing.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: home, membership, buy points and profile pages with their tabs. It hosts those
 * pages, so it answers their listeners. The "moveToTab" extra opens the page with that index.
 * The intro opens over it until the intro has run, and its bar's Messages item opens the
 * conversation list.
 */
public class MainActivity extends BaseActivity implements ListContactFragment.ListContactListener,
        BuyPointsFragment.PurchaseListener, ProfileFragment.ProfileListener,
        Profile2Fragment.Profile2Listener, LoginFragment.LoginListener {

    /**
     * Index of BuyPointsFragment in the page list built in setupViews; reordering the pages means
     * changing this too.
     */
    static final int TAB_BUY_POINTS = 2;
    /**
     * One title per page, in page order; four titles for four fragments, so tab positions and page
     * indexes stay equal.
     */
    private static final String[] TAB_TITLES = {"HOME", "MEMBER", "BUY", "PROFILE"};

    ViewPager pagerMain;
    /**
     * Kept so the profile callbacks reach the same instance the pager shows, not a new page.
     */
    Profile2Fragment profileFragment;
    IabHelper iabHelper;

    @Override
    public int getLayoutId() {
        return R.layout.parent_child_activity;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_main;
    }

    @Override
    public void setupViews() {
        iabHelper = new IabHelper(this);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new MembershipFragment());
        fragments.add(new BuyPointsFragment());
        profileFragment = new Profile2Fragment();
        fragments.add(profileFragment);

        pagerMain = (ViewPager) findViewById(R.id.mainPager);
        pagerMain.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));

        // Tabs and pages follow one order, so a tab's position is its page's index.
        final TabLayout tabMain = (TabLayout) findViewById(R.id.mainTabs);
        for (String title : TAB_TITLES) {
            // Inflated with no parent, so the root's layout params in item_tab are not applied and
            // the tab supplies its own.
            TextView tabTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tab, null);
            tabTitle.setText(title);
            tabMain.addTab(tabMain.newTab().setCustomView(tabTitle));
        }
        // Swipes move the tab indicator, and the tab listener below moves the pager, so either
        // side keeps the two in step.
        pagerMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabMain));
        tabMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

        // For example moveToTab=2 opens the buy points page; without the extra, 0 opens home.
        pagerMain.setCurrentItem(getIntent().getIntExtra("moveToTab", 0));

        // A missing key counts as false, so a fresh install gets the intro on top while the pages
        // are already built beneath it.
        if (!Hawk.get("key_first_run", false)) {
            startScreen(IntroActivity.class);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Messages item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_messages) {
            startScreen(NotificationActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoginRequired() {
        // Used when a page needs a signed-in user; a login done inside the profile page comes back
        // through onUserLoggedIn instead.
        startScreen(LoginActivity.class);
    }

    @Override
    public void onBuyPointRequested() {
        // This and two other callbacks all lead to the same page through TAB_BUY_POINTS.
        pagerMain.setCurrentItem(TAB_BUY_POINTS);
    }

    /**
     * Buys the pack from the store; a completed purchase is credited through the server, whose
     * point balance is then stored on the current user.
     */
    @Override
    public void onPurchase(final PointStore pack) {
        // IabHelper calls back before launchPurchaseFlow returns, with either a failure and a null
        // purchase or a success with the parsed purchase.
        iabHelper.launchPurchaseFlow(pack.getSku(), new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, PurchaseInfo purchase) {
                // On failure the purchase is null, so returning here keeps the server call below
                // from reading it.
                if (result.isFailure()) {
                    Toast.makeText(MainActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // The pack's price field holds the point name (see BuyPointsFragment).
                apiClient.request(RetrofitClient.createApiService(ApiVidCon.class).addPoint(
                        Hawk.get("key_id_user", ""), pack.getPrice(), String.valueOf(pack.getPoint()),
                        pack.getSku_name(), purchase.getSku()), new ResultListener<PointDeductionResponse>() {
                    @Override
                    public void onResult(PointDeductionResponse response) {
                        // A refused credit goes through onStringResult, so the server's reason
                        // shows as a toast just like a transport message.
                        if (!response.isSuccess()) {
                            onStringResult(response.getReason());
                            return;
                        }
                        // The managed User may only change between beginTransaction and
                        // commitTransaction.
                        realm.beginTransaction();
                        // Looks the user up by the same Hawk id that was sent to the server.
                        User user = realm.where(User.class).equalTo("uid", Hawk.get("key_id_user", "")).findFirst();
                        // The server's total replaces the stored one rather than adding to it; for
                        // example "150" in the first data entry becomes 150L.
                        user.setPoints(Long.parseLong(response.getData().get(0).getLatest_point()));
                        realm.commitTransaction();
                    }

                    @Override
                    public void onStringResult(String message) {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onAddPointClicked() {
        pagerMain.setCurrentItem(TAB_BUY_POINTS);
    }

    @Override
    public void onPointsClicked() {
        pagerMain.setCurrentItem(TAB_BUY_POINTS);
    }

    @Override
    public void onTutorialFinished() {
        // The confirm dialog belongs to the profile page, so the end of the tutorial is handed on
        // to it.
        profileFragment.setupConfirmDialog();
    }

    /**
     * Signed in through the login embedded in the profile page: that page now shows the user.
     */
    @Override
    public void onUserLoggedIn() {
        profileFragment.refreshProfile();
    }
}

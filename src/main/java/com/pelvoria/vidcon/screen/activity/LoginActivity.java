/*
 * Hosts LoginFragment inside the login parent layout and moves to MainActivity once the fragment
 * calls onUserLoggedIn through LoginListener.
 */
package com.pelvoria.vidcon.screen.activity;

import android.widget.FrameLayout;

import butterknife.BindView;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.fragment.LoginFragment;

public class LoginActivity extends BaseActivity implements LoginFragment.LoginListener {

    @BindView(R.id.l_frame)
    FrameLayout lFrame;

    /**
     * Value of the intent extra "action", or -1 when the extra is absent.
     */
    int action;

    @Override
    public int getLayoutId() {
        return R.layout.parent_login;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_login;
    }

    @Override
    public void setupViews() {
        if(getIntent() != null){
            action = getIntent().getIntExtra("action", -1);
        }

        // Replace, rather than add, leaves a single LoginFragment in lFrame even if setup runs
        // again; the tag allows lookup by name.
        getSupportFragmentManager().beginTransaction().replace(lFrame.getId(), new LoginFragment(), "LoginFragment").commit();
    }

    @Override
    public void onUserLoggedIn() {
        launchScreen(MainActivity.class, true, null);
    }
}

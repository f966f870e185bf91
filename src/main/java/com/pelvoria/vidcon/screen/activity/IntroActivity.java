/*
 * Shows the intro screen and sends the user on to sign-up or sign-in depending on which text is
 * tapped.
 */
package com.pelvoria.vidcon.screen.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.screen.base.BaseActivity;

public class IntroActivity extends BaseActivity {

    @BindView(R.id.txtNew)
    TextView txtNew;
    @BindView(R.id.txtSignIn)
    TextView txtSignIn;

    @Override
    public int getLayoutId() {
        return R.layout.parent_login;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_intro;
    }

    @Override
    public void setupViews() {
        // Stores true under key_first_run in Hawk's persistent storage each time this screen is
        // set up.
        Hawk.put("key_first_run", true);
    }

    @OnClick({R.id.txtNew, R.id.txtSignIn})
    void introAction(View view) {
        // Both texts share this handler, so the view id decides which screen opens; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.txtNew:
                launchScreen(SignUpActivity.class, true, null);
                break;

            case R.id.txtSignIn:
                launchScreen(LoginActivity.class, true, null);
                break;
        }
    }
}

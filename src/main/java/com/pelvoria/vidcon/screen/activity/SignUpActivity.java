/*
 * Registers a new account: after form validation it sends an email or phone number, the names,
 * password and gender, and on success opens OTPDialog with the same values. The same click handler
 * also closes the screen to go back to sign-in or opens the terms page in a browser. When the
 * views are set up, a queue of three one-time guide overlays is shown over the gender buttons and
 * wrapSc3. The overlays' close and content taps act on the shared showcase field.
 */
package com.pelvoria.vidcon.screen.activity;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.RegisterResponse;
import com.pelvoria.vidcon.listener.CompletionListener;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.dialog.OTPDialog;
import com.pelvoria.vidcon.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.OnViewInflateListener;

public class SignUpActivity extends BaseActivity {

    @NotEmpty
    @BindView(R.id.txtEmail)
    EditText txtEmail;
    @NotEmpty
    @BindView(R.id.txtFirstName)
    EditText txtFirstName;
    @NotEmpty
    @BindView(R.id.txtLastName)
    EditText txtLastName;
    @NotEmpty
    @BindView(R.id.txtPass)
    EditText txtPass;
    @BindView(R.id.btnSignUp)
    AppCompatButton btnSignUp;
    @BindView(R.id.txtTerms)
    TextView txtTerms;
    @BindView(R.id.txtSignIn)
    TextView txtSignIn;
    @BindView(R.id.radioMale)
    AppCompatRadioButton radioMale;
    @BindView(R.id.radioFemale)
    AppCompatRadioButton radioFemale;
    @BindView(R.id.wrap_sc_3)
    View wrapSc3;
    @BindColor(R.color.bg_showcase)
    int colorBgShowcase;
    /**
     * Set in showShowcases before show() is called, so the overlay tap handlers, which run only
     * once an overlay is visible, find it set.
     */
    FancyShowCaseQueue showcase;

    @Override
    public int getLayoutId() {
        return R.layout.parent_login;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_sign_up;
    }

    @Override
    public void setupViews() {
        showShowcases();
    }

    @OnClick({R.id.btnSignUp, R.id.txtTerms, R.id.txtSignIn})
    void signUpAction(View v) {
        switch (v.getId()) {
            case R.id.btnSignUp:
                validateForm(new CompletionListener() {
                    @Override
                    public void onComplete() {
                        // A further check after form validation; when AppUtils.validateEmail
                        // returns false nothing is sent.
                        if(!AppUtils.validateEmail(txtEmail))
                            return;

                        final HashMap<String, String> params = new HashMap<>();
                        // AppUtils.isNumeric picks the key: accepted ids go under msisdn, all
                        // others under email.
                        if (AppUtils.isNumeric(txtEmail.getText().toString())) {
                            params.put("msisdn", txtEmail.getText().toString());
                        } else {
                            params.put("email", txtEmail.getText().toString());
                        }
                        params.put("frontname", txtFirstName.getText().toString());
                        params.put("lastname", txtLastName.getText().toString());
                        params.put("password", txtPass.getText().toString());
                        String gender;
                        // Female is sent whenever radioMale is not checked, including when neither
                        // button is.
                        if(radioMale.isChecked()) {
                            gender = "male";
                        } else {
                            gender = "female";
                        }
                        params.put("gender", gender);

                        apiClient.request(RetrofitClient.createApiService(ApiVidCon.class).regUser(params), new ResultListener<RegisterResponse>() {
                            @Override
                            public void onResult(RegisterResponse result) {
                                if (result.isSuccess()) {
                                    OTPDialog otpDialog = new OTPDialog();
                                    // params is final so this listener can pass the same map to
                                    // the OTP dialog.
                                    otpDialog.setRegisterData(params);
                                    otpDialog.show(getSupportFragmentManager(), "otp_dialog");
                                } else {
                                    Toast.makeText(SignUpActivity.this, result.getReason(), Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onStringResult(String result) {
                                Toast.makeText(SignUpActivity.this, "Register failed", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
            case R.id.txtSignIn:
                // Closes this screen, returning to the screen below it in the back stack.
                finish();
                break;
            case R.id.txtTerms:
                String url = "http://app.example/agreement.html";
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                // ACTION_VIEW with an http URI lets the system pick a browser to show the terms.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                break;
        }
    }

    private void showShowcases() {
        // Any exception while building or showing the queue is logged to Crashlytics, and the
        // screen goes on without the guide.
        try {
             showcase = new FancyShowCaseQueue()
                    .add(buildShowcase("reg_sc1", radioMale, R.layout.v_sc_reg_1, 1))
                    .add(buildShowcase("reg_sc2", radioFemale, R.layout.v_sc_reg_2, 1))
                    .add(buildShowcase("reg_sc3", wrapSc3, R.layout.v_sc_reg_3, 1));
            showcase.show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Returns null when building fails; that null is then passed to the sequence in
     * showShowcases.
     */
    private FancyShowCaseView buildShowcase(final String id, final View target, final int layoutId, double scSize) {
        FancyShowCaseView showcase = null;
        try {
            // closeOnTouch(false) keeps the overlay up on stray taps, so it closes only through
            // the handlers set in inflateShowcaseContent; showOnce(id) has the library skip an
            // overlay whose id it has already shown.
            showcase = new FancyShowCaseView.Builder(this)
                    .focusOn(target)
                    .closeOnTouch(false)
                    .focusCircleRadiusFactor(scSize)
                    .backgroundColor(colorBgShowcase)
                    .customView(R.layout.v_sc_base, new OnViewInflateListener() {
                        @Override
                        public void onViewInflated(View v) {
                            // Runs when the shared v_sc_base layout is inflated; the step's own
                            // layoutId is added into it there.
                            inflateShowcaseContent(layoutId, v);
                        }
                    })
                    .showOnce(id)
                    .build();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return showcase;
    }

    private void inflateShowcaseContent(final int layoutId, View v) {
        View closeBtn;
        ViewGroup contentView = v.findViewById(R.id.s_content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // Inflating with contentView as root attaches the step's layout inside the s_content
        // container.
        inflater.inflate(layoutId, contentView);

        closeBtn = v.findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button cancels the whole queue, so no later steps appear.
                showcase.cancel(true);
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the content hides only the current overlay, letting the queue go on to
                // the next one.
                showcase.getCurrent().hide();
            }
        });
    }
}

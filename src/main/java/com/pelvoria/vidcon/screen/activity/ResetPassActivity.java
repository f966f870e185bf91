/*
 * Collects an email or phone number plus a new password and its confirmation, sends them as a
 * reset request and, on success, opens OTPDialog with the same values. The Saripaar annotations
 * declare the field rules: none may be empty, and txtRePass must match the @Password field
 * txtPass. A click on btnResetPass starts the flow through validateForm, whose completion sends
 * the request.
 */
package com.pelvoria.vidcon.screen.activity;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.BaseResponse;
import com.pelvoria.vidcon.listener.CompletionListener;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.dialog.OTPDialog;
import com.pelvoria.vidcon.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ResetPassActivity extends BaseActivity {

    @NotEmpty
    @BindView(R.id.txtId)
    EditText txtId;
    @NotEmpty
    @Password(min = 1)
    @BindView(R.id.txtPass)
    EditText txtPass;
    @ConfirmPassword
    @NotEmpty
    @BindView(R.id.txtRePass)
    EditText txtRePass;
    @BindView(R.id.btnResetPass)
    AppCompatButton btnResetPass;

    @Override
    public int getLayoutId() {
        return R.layout.parent_login;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_reset_pass;
    }

    @Override
    public void setupViews() {
    }

    @OnClick(R.id.btnResetPass)
    void resetPassAction(View v) {
        // Only btnResetPass is routed here, so the switch has a single case.
        switch (v.getId()) {
            case R.id.btnResetPass:
                validateForm(new CompletionListener() {
                    @Override
                    public void onComplete() {
                        // A further check on the id field after form validation; when
                        // AppUtils.validateEmail returns false the request is not sent.
                        if(!AppUtils.validateEmail(txtId))
                            return;

                        // Final so the result listener below can hand this same map to OTPDialog.
                        final HashMap<String, String> params = new HashMap<>();
                        // When AppUtils.isNumeric accepts the id it is sent under msisdn,
                        // otherwise under email; only one of the two keys is ever set.
                        if (AppUtils.isNumeric(txtId.getText().toString())) {
                            params.put("msisdn", txtId.getText().toString());
                        } else {
                            params.put("email", txtId.getText().toString());
                        }
                        params.put("password", txtPass.getText().toString());
                        params.put("cpassword", txtRePass.getText().toString());

                        apiClient.request(RetrofitClient.createApiService(ApiVidCon.class).resetPassword(params), new ResultListener<BaseResponse>() {
                            @Override
                            public void onResult(BaseResponse result) {
                                // The fields are cleared before the dialog opens, but params was
                                // filled before that, so the dialog still gets the entered values.
                                if (result.isSuccess()) {
                                    txtId.setText("");
                                    txtPass.setText("");
                                    txtRePass.setText("");

                                    OTPDialog otpDialog = new OTPDialog();
                                    otpDialog.setResetData(params);
                                    otpDialog.show(getSupportFragmentManager(), "otp_dialog_reset");
                                } else {
                                    Toast.makeText(ResetPassActivity.this, result.getReason(), Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onStringResult(String result) {
                                // Shows a fixed failure message, since this path gives no
                                // BaseResponse to take a reason from.
                                Toast.makeText(ResetPassActivity.this, "Reset password failed", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
        }
    }

}

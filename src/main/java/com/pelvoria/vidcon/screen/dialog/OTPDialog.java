/*
 * Shows a one-time-code dialog for either registration or password reset. The flow is chosen by
 * whether registerData was set before the views are built. initViews binds the matching PIN
 * listener, then creates and starts a 60-second countdown that keeps the resend button disabled. A
 * completed PIN is posted with validateOTP or resetOTP. A successful registration stores the user
 * in Realm, sets the Hawk login keys and opens MainActivity. Resend repeats the first request and
 * restarts the countdown, and a 4-character String posted on the event bus fills the PIN field.
 */
package com.pelvoria.vidcon.screen.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.BaseResponse;
import com.pelvoria.vidcon.http.model.OTPResponse;
import com.pelvoria.vidcon.http.model.RegisterResponse;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment;

import io.countdown.timer.core.CountDownFactory;
import io.countdown.timer.core.CountDownHandle;
import io.countdown.timer.core.CountDownListener;
import io.countdown.timer.core.TimeFormatter;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OTPDialog extends BaseDialogFragment {

    @BindView(R.id.txtInfo)
    TextView txtInfo;

    @BindView(R.id.txtOTP)
    PinEntryEditText txtOTP;

    @BindView(R.id.txtCounter)
    TextView txtCounter;

    @BindView(R.id.btnResend)
    TextView btnResend;

    /**
     * Set through setRegisterData before the views are built; when it is null, initViews takes the
     * reset flow, which then reads resetData.
     */
    HashMap<String, String> registerData;
    /**
     * Read only when registerData is null, so in that case it must be set through setResetData
     * before the views are built.
     */
    HashMap<String, String> resetData;

    /**
     * Created in startCountdown and started in restartCountdown; the resend failure path and
     * onDismiss stop it, so it must exist before either runs.
     */
    CountDownHandle countDown;
    CountDownFactory countDownTimer;

    /**
     * 60 seconds, which is 60000 ms, and the length of each countdown, including one restarted by
     * a resend.
     */
    private long countdownMillis = TimeUnit.SECONDS.toMillis(60);

    /**
     * Shared by both resend requests. A server refusal only shows its reason, so the running
     * countdown keeps resend locked. A transport failure unlocks resend at once.
     */
    ResultListener<BaseResponse> resendCallback =
    new ResultListener<BaseResponse>() {
        @Override
        public void onResult(BaseResponse response) {
            if (!response.isSuccess()) {
                Toast.makeText(getContext(), response.getReason(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStringResult(String json) {
            Toast.makeText(getContext(), "Resend OTP Failed", Toast.LENGTH_LONG).show();
            // Stopping the timer and setting the label by hand matches what onFinish does, so the
            // user can retry without waiting out the 60 s.
            countDown.stop();
            btnResend.setEnabled(true);
            txtCounter.setText("00:00");
        }
    };
    @Override
    public void initViews(View v) {
        if (registerData != null)
            bindRegisterFlow();
        else
            bindResetFlow();

        // startCountdown only builds the handle and restartCountdown starts it, so this order is
        // required.
        startCountdown();
        restartCountdown();
    }

    private void bindRegisterFlow() {
        // The code is addressed to the phone number when one is present and to the email
        // otherwise; the request below uses the same rule.
        String to = registerData.get("msisdn") != null ? registerData.get("msisdn") : registerData.get("email");
        txtInfo.setText(String.format("Please Insert Validation Code\nwas sent to %s", to));
        // The listener fires when the PIN field reports a completed entry, so each full code sends
        // one validation request.
        txtOTP.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence pin) {
                HashMap<String, String> params = new HashMap<>();
                params.put("otp", pin.toString());
                if (registerData.get("msisdn") != null)
                    params.put("msisdn", registerData.get("msisdn"));
                else
                    params.put("email", registerData.get("email"));
                // The Hawk-stored messaging token goes with the code, defaulting to an empty
                // string when none was saved.
                params.put("token", Hawk.get("key_token_fcm", ""));
                apiClient.request(
                        RetrofitClient
                                .createApiService(ApiVidCon.class)
                                .validateOTP(params),
                        new ResultListener<OTPResponse>() {
                            @Override
                            public void onResult(OTPResponse response) {
                                if (response.isSuccess()) {
                                    Toast.makeText(getContext(), "Success", Toast.LENGTH_LONG).show();
                                    // Only the first entry of the response data list is used to
                                    // log in.
                                    loginUser(response.getData().get(0));
                                } else {
                                    Toast.makeText(getContext(), response.getReason(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onStringResult(String json) {
                                // A transport failure leaves the dialog open, so the code can be
                                // entered again.
                                Toast.makeText(getContext(), "Register Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                );
            }
        });
    }

    private void bindResetFlow() {
        // The same phone-first, email-fallback choice as the registration flow, read from the
        // reset data.
        String to = resetData.get("msisdn") != null ? resetData.get("msisdn") : resetData.get("email");
        txtInfo.setText(String.format("Please Insert Validation Code\nwas sent to %s", to));
        txtOTP.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence pin) {
                // Unlike registration, the reset request carries no token.
                HashMap<String, String> params = new HashMap<>();
                params.put("otp", pin.toString());
                if (resetData.get("msisdn") != null)
                    params.put("msisdn", resetData.get("msisdn"));
                else
                    params.put("email", resetData.get("email"));
                apiClient.request(
                        RetrofitClient
                                .createApiService(ApiVidCon.class)
                                .resetOTP(params),
                        new ResultListener<RegisterResponse>() {
                            @Override
                            public void onResult(RegisterResponse response) {
                                // On success the server's reason text is shown and the dialog
                                // closes; on refusal it stays open for another try.
                                if (response.isSuccess()) {
                                    Toast.makeText(getContext(), response.getReason(), Toast.LENGTH_LONG).show();
                                    dismiss();
                                } else {
                                    Toast.makeText(getContext(), response.getReason(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onStringResult(String json) {
                                Toast.makeText(getContext(), "Validate OTP Failed", Toast.LENGTH_LONG).show();
                            }
                        }
                );
            }
        });
    }


    private void startCountdown() {
        countDownTimer = new CountDownFactory(countdownMillis);
        countDown = countDownTimer.create(new CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished, String text) {
                btnResend.setEnabled(false);
                txtCounter.setText("00:" + String.format(Locale.US, "%02d", (int) millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                txtCounter.setText("00:00");
            }

            @Override
            public String formatTime(long millis) {
                return TimeFormatter.format(millis, getContext());
            }
        });
    }

    /**
     * Resetting the duration first makes every start, including one from resend, count the full 60
     * s again.
     */
    private void restartCountdown() {
        countDownTimer.setDuration(countdownMillis);
        countDown.start();
    }

    public void setRegisterData(HashMap<String, String> data) {
        registerData = data;
    }

    public void setResetData(HashMap<String, String> data) {
        resetData = data;
    }

    private void loginUser(final UserData data) {
        // The user row is written off the main thread; the success and error callbacks return to
        // the thread that started the transaction.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate inserts the user or replaces an existing row with the same
                // primary key.
                realm.copyToRealmOrUpdate(User.getUser(data, true));
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // The login flags are stored only after the user row has been committed, then
                // MainActivity opens and the dialog closes.
                Hawk.put("key_flag_login", true);
                Hawk.put("key_id_user", data.getUid());
                Hawk.put("key_role_user", data.getRole());
                startScreen(MainActivity.class);
                dismiss();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // On a failed write the dialog stays open and no login keys are stored.
                Toast.makeText(getContext(), "Login Failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    @OnClick(R.id.btnResend)
    void OTPAction(View v) {
        switch (v.getId()) {
            case R.id.btnResend:
                // The countdown restarts before the request is sent, so resend is locked again at
                // once.
                restartCountdown();
                // Registration resends by repeating the registration request with the same data;
                // reset resends the reset request, which sends a new code.
                if (registerData != null)
                    apiClient.request(
                            RetrofitClient.createApiService(ApiVidCon.class)
                                    .regUser(registerData),
                            resendCallback
                    );
                else
                    apiClient.request(
                            RetrofitClient.createApiService(ApiVidCon.class)
                                    .resetPassword(resetData),
                            resendCallback
                    );
                break;
        }
    }

    // A 4-character code posted on the event bus fills in the PIN field
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String otp) {
        // Any String posted on the default bus reaches this method; strings of any length other
        // than 4 are ignored.
        if (otp.length() == 4)
            txtOTP.setText(otp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops further ticks from updating views after the dialog closes.
        countDown.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so bus events reach the
        // dialog only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_otp;
    }
}

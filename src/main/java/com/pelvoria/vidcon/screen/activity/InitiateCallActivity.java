/*
 * Drives the ringing stage of a call in both directions: a non-null "start" extra means this
 * device is calling, otherwise it is the callee. Call state travels as FCM pushes built from
 * DataFirebase/Data, and the peer's replies arrive as EventBus maps handled by onMessageEvent. A
 * local or remote accept opens VideoCallActivity with the call's ids, while reject, close or the
 * two-minute timeout go through endCall, which plays the end tone and returns to MainActivity.
 * setupViews reads the intent, stores the peer, starts the timeout, audio and call-log record.
 * onDestroy undoes its registrations, timer, player and notification 990.
 */
package com.pelvoria.vidcon.screen.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.Data;
import com.pelvoria.vidcon.http.model.DataFirebase;
import com.pelvoria.vidcon.http.model.ResponseFirebase;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.util.AppUtils;
import com.pelvoria.vidcon.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class InitiateCallActivity extends BaseActivity {

    /**
     * Listens for headset plug changes from setupViews until onDestroy unregisters it.
     */
    HeadsetReceiver headsetReceiver;
    @BindView(R.id.btnReject)
    ImageView btnReject;
    @BindView(R.id.btnAccept)
    LinearLayout btnAccept;
    /**
     * firebaseId is the peer's push target for every state message. sessionId and openTokToken are
     * sent in STATE_CALLING and handed to VideoCallActivity. userId is the peer's uid, used for
     * Realm lookups.
     */
    String firebaseId, sessionId, openTokToken, callerName, userId;
    /**
     * 2 is reported as VIDEOCALL and anything else as VOICECALL; 1 on an outgoing call keeps the
     * speaker off. A missing "mode" extra gives 0.
     */
    int callMode;
    MediaPlayer player;
    AudioManager audioManager;
    Vibrator vibrator;
    @BindView(R.id.imgFoto)
    CircleImageView imgFoto;
    @BindView(R.id.txtId)
    TextView txtId;
    /**
     * startAction is the direction switch: non-null only when this device is placing the call.
     */
    String startAction = null, toImageUrl, fromImageUrl;
    NotificationManager notificationManager;
    User currentUser;
    @BindView(R.id.layoutPulse)
    PulsatorLayout layoutPulse;
    @BindView(R.id.btnVid)
    LinearLayout btnVid;
    @BindView(R.id.btnChat)
    LinearLayout btnChat;
    /**
     * Stays true only while the call is still ringing undecided; onUserLeaveHint posts the ongoing
     * notification only then.
     */
    boolean showNotification = true;
    int savedVolume;
    /**
     * One-shot timeout from setupViews, cancelled in onDestroy so it cannot reject after the
     * screen is gone.
     */
    Timer timeoutTimer;
    TimerTask timeoutTask;

    /**
     * True from onStart until onDestroy; onStop does not clear it.
     */
    public static boolean started = false;

    @Override
    public int getLayoutId() {
        return R.layout.parent_login;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_init_call;
    }

    @Override
    public void setupViews() {
        // Registration comes first so peer state events reach onMessageEvent even during setup;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        headsetReceiver = new HeadsetReceiver();
        IntentFilter f = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, f);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 990 is the id showCallNotification uses, so a stale call notification is removed when
        // the screen opens.
        notificationManager.cancel(990);
        // These flags let a ringing call show over the lock screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        currentUser = User.getCurrent();

        if (getIntent() != null && currentUser != null) {
            startAction = getIntent().getStringExtra("start");
            firebaseId = getIntent().getStringExtra("fcm");
            sessionId = getIntent().getStringExtra("session");
            openTokToken = getIntent().getStringExtra("token");
            userId = getIntent().getStringExtra("userId");
            callerName = getIntent().getStringExtra("caller");
            callMode = getIntent().getIntExtra("mode", 0);
            fromImageUrl = getIntent().getStringExtra("urlImageFrom");
            toImageUrl = getIntent().getStringExtra("urlImageTo");

            // A fresh launch from a notification action answers or rejects at once, before the
            // rest of setup.
            if (getIntent().getBooleanExtra("actionAccept", false))
                acceptCall();
            else if (getIntent().getBooleanExtra("actionReject", false))
                rejectCall();

            // Without the peer's push id no state message can be delivered, so the call is
            // abandoned at once and nothing else is set up.
            if (firebaseId == null) {
                Toast.makeText(this, "Call failed", Toast.LENGTH_LONG).show();
                endCall();
                return;
            }

        } else {
            // Without an intent or a signed-in user the call is abandoned; endCall tolerates the
            // audio objects not existing yet.
            if (startAction != null && currentUser != null) {
                sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "FAIL", String.format("FAILED CALLING FROM UID: %s TO %s", currentUser.getUid(), userId));
            }
            Toast.makeText(this, "Call failed", Toast.LENGTH_LONG).show();
            endCall();
            return;
        }

        // The caller shows the callee's picture. The callee instead stores the caller as a User
        // row so showCalleeDetails and saveChatRecord can find it by uid.
        if (startAction != null) {
            ImageLoader.with(this).load(toImageUrl).transition(new DrawableTransitionOptions().crossFade()).placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_profile_default)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgFoto);
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    User user = new User();
                    user.setUid(userId);
                    user.setFirebaseId(firebaseId);
                    user.setFrontname(callerName);
                    user.setPicname(fromImageUrl);
                    user.setOpentokToken(openTokToken);
                    user.setOpentokSessionId(sessionId);
                    realm.copyToRealmOrUpdate(user);
                }
            });
            ImageLoader.with(this).load(fromImageUrl).transition(new DrawableTransitionOptions().crossFade()).placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_profile_default)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgFoto);
        }

        // For an outgoing call the intent may carry no session, so the one stored on the current
        // user is used.
        if (sessionId == null) sessionId = User.getCurrent().getOpentokSessionId();

        // With no "caller" extra, the current user's own name becomes the notification title and
        // the name passed on to VideoCallActivity.
        if (callerName == null) callerName = User.getCurrent().getFullName();

        showCalleeDetails();
        layoutPulse.start();
        // Created on the main thread so the timer's background thread can post rejectCall back
        // onto it.
        final Handler handler = new Handler();
        timeoutTimer = new Timer();
        // Reject the call automatically when nobody answers within two minutes
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Crashlytics gets any exception so a late timeout on a half-torn-down screen does
                // not crash the app.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rejectCall();
                        } catch (Exception exc) {
                            Crashlytics.logException(exc);
                        }
                    }
                });
            }
        };
        // 120000 ms is 2 × 60 × 1000, matching the two-minute limit.
        timeoutTimer.schedule(timeoutTask, 120000L);

        // Only the caller asks the server; the STATE_CALLING push is sent from
        // CallStatusCallback's chain, not here.
        if (startAction != null) checkUserStatus();

        // setUpAudio also wires the Accept and Reject buttons, so they do nothing until this runs.
        setUpAudio();
        saveChatRecord();
    }

    /**
     * Fills the header from the peer's Realm row. A user name that is empty or the text "null" is
     * dropped, otherwise it goes on a second line: full name "Ana" with user name "ana1" shows
     * "Ana\nana1". With no row the header is blank.
     */
    final void showCalleeDetails() {
        User db = realm.where(User.class).equalTo("uid", userId).findFirst();

        if (db != null) {

            String asd = db.getUserName();

            if (asd.length() > 0 && !asd.equals("null")) {
                asd = "\n" + asd;
            } else {
                asd = "";
            }
            txtId.setText(String.format("%s%s", db.getFullName(), asd));
            // Reloads the callee picture because ApplyStatusTransaction may have replaced
            // toImageUrl after the first load.
            if (startAction != null)
                ImageLoader.with(this).load(toImageUrl).transition(new DrawableTransitionOptions().crossFade()).placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_profile_default)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgFoto);
        } else {
            txtId.setText("");
        }
    }

    /**
     * CallStatusCallback receives the result and, on the paths it accepts, ends in sendCallPush.
     */
    private void checkUserStatus() {
        apiClient.request(RetrofitClient.createApiService(ApiVidCon.class).checkUserStats(currentUser.getUid(), userId), new CallStatusCallback(this));
    }


    /**
     * Builds the STATE_CALLING push to the peer with the current time in ISO-8601, the mode and
     * OpenTok session and token. It adds this user's push id, name, uid and both picture URLs so
     * the callee can show the caller and reply.
     */
    final void sendCallPush() {
        DataFirebase firebaseData = new DataFirebase();
        firebaseData.setTo(firebaseId);
        firebaseData.setPriority("high");
        firebaseData.setTime_to_life(0);
        Data data = new Data();
        data.setDate(ISODateTimeFormat.dateTime().print(new DateTime()));
        data.setMode(callMode);
        data.setState("STATE_CALLING");
        data.setSession(sessionId);
        data.setToken(openTokToken);
        data.setFcm(currentUser.getFirebaseId());
        data.setCaller(currentUser.getFullName());
        data.setUser_id(currentUser.getUid());
        data.setUrl_from(fromImageUrl);
        data.setUrl_to(toImageUrl);
        firebaseData.setData(data);

        apiClient.request(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, firebaseData), new ResultListener<ResponseFirebase>() {
            @Override
            public void onResult(ResponseFirebase result) {
                // A delivery failure counted by FCM is handled like a transport error: a toast,
                // then the screen finishes.
                if (result.getFailure() > 0) {
                    Crashlytics.log("Send to firebase failure. From " + currentUser.getUid() + " to " + userId);
                    onStringResult(null);
                } else {
                    sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "SUCCESS", String.format("CALLING FROM UID: %s TO %s", currentUser.getUid(), userId));
                }
            }

            @Override
            public void onStringResult(String resultString) {
                if (startAction != null) {
                    sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "FAIL", String.format("FAILED CALLING FROM UID: %s TO %s", currentUser.getUid(), userId));
                }
                Toast.makeText(InitiateCallActivity.this, "Call Failed", Toast.LENGTH_LONG).show();
                InitiateCallActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The ring and end tones play on the voice-call stream, so the volume keys are redirected
        // there instead of the default stream.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Speaker is on by default, but an outgoing voice call (mode 1) uses the earpiece. The caller
     * sees only Reject, while the callee sees Accept and Reject. The looping dial or incoming tone
     * is prepared, then played according to the ringer mode.
     */
    private void setUpAudio() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        int res;
        if (startAction != null) {
            if (callMode == 1) audioManager.setSpeakerphoneOn(false);
            res = R.raw.dial_sound;
            btnAccept.setVisibility(View.GONE);
            btnChat.setVisibility(View.GONE);
            btnVid.setVisibility(View.GONE);

        } else {
            res = R.raw.incoming_sound;
            btnChat.setVisibility(View.GONE);
            btnVid.setVisibility(View.GONE);
        }

        AssetFileDescriptor afd = getResources().openRawResourceFd(res);

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        player.setLooping(true);
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Silent: only the caller hears the dial tone. Vibrate: the callee vibrates and the caller
        // hears the tone. Normal: both sides play. Any other mode plays nothing.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (startAction != null) player.start();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // Pattern 0 ms wait, 1500 ms on, 3000 ms off; repeat index 0 loops it until
                // endCall or onDestroy cancels the vibrator.
                if (startAction == null) vibrator.vibrate(new long[]{0, 1500, 3000}, 0);
                if (startAction != null) player.start();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                player.start();
                break;
        }

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectCall();
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCall();
            }
        });
    }

    /**
     * Writes a type-2 chat record ("Video Call" or "Voice Call") for this call in one synchronous
     * transaction.
     */
    private void saveChatRecord() {
        realm.beginTransaction();
        ChatModel chatModel = new ChatModel();
        chatModel.setMessage(callMode == 2 ? "Video Call" : "Voice Call");
        chatModel.setType(2);
        chatModel.setTime(new Date());

        // If the peer has no row yet, a minimal one with uid and push id is created so the record
        // has a user to point at.
        User db = realm.where(User.class).equalTo("uid", userId).findFirst();

        if (db == null) {
            db = new User();
            db.setUid(userId);
            db.setFirebaseId(firebaseId);
            realm.copyToRealmOrUpdate(db);
        }

        // Direction follows startAction: incoming records peer to current user, outgoing records
        // current user to peer.
        if (startAction == null) {
            chatModel.setToUser(User.getCurrent());
            chatModel.setFromUser(db);
        } else {
            chatModel.setToUser(db);
            chatModel.setFromUser(User.getCurrent());
        }
        chatModel.setSent(true);
        realm.copyToRealmOrUpdate(chatModel);
        realm.commitTransaction();
    }

    /**
     * Replaces the ringing with a single, non-looping end tone and returns to MainActivity. It is
     * reached from reject, remote reject or close, and the early-abort paths in setupViews.
     */
    private void endCall() {

        if (startAction != null) {
            sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "SUCCESS", String.format("FAILED CALLING FROM UID: %s TO %s", currentUser.getUid(), userId));
        }

        // One try covers the whole audio swap because on the early-abort paths setUpAudio never
        // ran and vibrator and player are still null; navigation still happens afterwards.
        try {
            vibrator.cancel();
            // The ring player is released before the end tone's player replaces it; onDestroy
            // releases the last one.
            player.stop();
            player.release();
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.end_sound);
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Same ringer rules as the ring tone, except that in vibrate mode the callee now hears
            // nothing.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    if (startAction != null) player.start();
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (startAction != null) player.start();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    player.start();
                    break;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        launchScreen(MainActivity.class, true, null);
    }

    /**
     * Receives the peer's state as a map on the main thread. Any event ends the ringing phase for
     * notification purposes, except STATE_DENIED, which turns it back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashMap<String, String> event) {
        final String state = event.get("state");

        showNotification = false;

        switch (state) {
            case "STATE_ACCEPT":
                try {
                    if (player.isPlaying()) player.stop();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("fcm", firebaseId);
                bundle.putString("session", sessionId);
                bundle.putString("token", openTokToken);
                bundle.putString("caller", callerName);
                bundle.putString("userId", userId);
                bundle.putInt("mode", callMode);
                bundle.putString("urlImageFrom", fromImageUrl);
                bundle.putString("urlImageTo", toImageUrl);
                // Only the caller's bundle carries "start"; otherwise it holds the same keys as
                // acceptCall's bundle.
                if (startAction != null) bundle.putString("start", startAction);
                launchScreen(VideoCallActivity.class, true, bundle);

                break;

            case "STATE_REJECT":
            case "STATE_CLOSE":
                endCall();
                break;

            // Answers the sender named in the event's own "fcm" value, not firebaseId, with a
            // fire-and-forget STATE_CLOSE.
            case "STATE_DENIED":
                showNotification = true;
                DataFirebase firebaseData = new DataFirebase();
                firebaseData.setTo(event.get("fcm"));
                firebaseData.setPriority("high");
                firebaseData.setTime_to_life(0);
                Data data = new Data();
                data.setState("STATE_CLOSE");
                firebaseData.setData(data);
                apiClient.requestWithoutCallback(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, firebaseData));

                break;

            default:
                break;
        }
    }

    /**
     * Back asks for confirmation, and OK ends the call through rejectCall; Cancel leaves the call
     * ringing.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title("End Call")
                .content("End this call?")
                .negativeText("Cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        rejectCall();
                    }
                })
                .build().show();
    }

    /**
     * Tells the peer STATE_REJECT and ends the call locally.
     */
    private void rejectCall() {
        showNotification = false;
        DataFirebase firebaseData = new DataFirebase();
        firebaseData.setTo(firebaseId);
        firebaseData.setPriority("high");
        firebaseData.setTime_to_life(0);
        Data data = new Data();
        data.setState("STATE_REJECT");
        firebaseData.setData(data);
        apiClient.request(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, firebaseData), new ResultListener<ResponseFirebase>() {
            @Override
            public void onResult(ResponseFirebase result) {
            }

            @Override
            public void onStringResult(String resultString) {
            }
        });

        // Both push callbacks are empty, so endCall runs right away without waiting for the push
        // result.
        endCall();
    }

    /**
     * Sends STATE_ACCEPT with the session to the peer, and only when FCM reports no failures does
     * it stop the ring and open VideoCallActivity. A failure shows a toast and finishes.
     */
    private void acceptCall() {
        showNotification = false;

        DataFirebase firebaseData = new DataFirebase();
        firebaseData.setTo(firebaseId);
        firebaseData.setPriority("high");
        firebaseData.setTime_to_life(0);
        Data data = new Data();
        data.setState("STATE_ACCEPT");
        data.setSession(sessionId);
        firebaseData.setData(data);
        apiClient.request(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, firebaseData), new ResultListener<ResponseFirebase>() {
            @Override
            public void onResult(ResponseFirebase result) {
                if (result.getFailure() > 0) {
                    onStringResult(null);
                } else {
                    try {
                        if (player.isPlaying()) player.stop();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    // Unlike the STATE_ACCEPT branch of onMessageEvent, this bundle never carries
                    // "start".
                    Bundle bundle = new Bundle();
                    bundle.putString("fcm", firebaseId);
                    bundle.putString("session", sessionId);
                    bundle.putString("token", openTokToken);
                    bundle.putString("userId", userId);
                    bundle.putString("caller", callerName);
                    bundle.putInt("mode", callMode);
                    bundle.putString("urlImageFrom", fromImageUrl);
                    bundle.putString("urlImageTo", toImageUrl);

                    launchScreen(VideoCallActivity.class, true, bundle);
                }
            }

            @Override
            public void onStringResult(String resultString) {
                Toast.makeText(InitiateCallActivity.this, "Call Failed", Toast.LENGTH_LONG).show();
                InitiateCallActivity.this.finish();
            }
        });
    }

    /**
     * Each teardown step has its own try so a null or already-released object does not skip the
     * steps after it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // Cleared here rather than in onStop, so the flag stays true while the call screen is
        // backgrounded.
        started = false;
        EventBus.getDefault().unregister(this);
        notificationManager.cancel(990);
        try {
            timeoutTimer.cancel();
            timeoutTask.cancel();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        try {
            player.stop();
            player.release();
            player = null;
            vibrator.cancel();
            vibrator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        sessionId = null;
        firebaseId = null;
        startAction = null;
    }

    /**
     * Handles accept or reject extras when this activity receives a new intent, such as one from
     * the notification's Answer or Hang Up actions.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("actionAccept", false))
                acceptCall();
            else if (intent.getBooleanExtra("actionReject", false))
                rejectCall();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ACTIVITYNIH", "onResume");
        notificationManager.cancel(990);
    }

    /**
     * Sets the public started flag that onDestroy clears.
     */
    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    /**
     * Leaving the screen while still ringing posts an ongoing call notification. Once the call is
     * decided, the notification is removed instead.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("ACTIVITYNIH", "onUserLeaveHint : ");
        if (!showNotification) {
            notificationManager.cancel(990);
        } else {
            showCallNotification();
        }
    }

    /**
     * Posts ongoing notification 990 with the peer's current picture, or the launcher icon if none
     * can be drawn. Tapping reopens this screen without extras.
     */
    private void showCallNotification() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        PendingIntent resultPendingIntent;
        Intent resultIntent;
        resultIntent = new Intent(getApplicationContext(), InitiateCallActivity.class);
        // Request codes 3, 0 and 1 keep the tap, Answer and Hang Up PendingIntents apart, since
        // intents that differ only in extras would otherwise match.
        resultPendingIntent = PendingIntent.getActivity(this, 3, resultIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Bitmap img = AppUtils.drawableToBitmap(imgFoto.getDrawable());

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setLargeIcon(img != null ? img : bm)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(callerName)
                .setContentText(startAction == null ? "Incoming Call" : "Calling")
                .setDefaults(5)
                .setVibrate(new long[]{0})
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(resultPendingIntent);

        // Only the callee gets Answer; the caller gets just Hang Up.
        if (startAction == null) {
            Intent answerIntent = new Intent(getApplicationContext(), InitiateCallActivity.class);
            answerIntent.putExtra("actionAccept", true);
            PendingIntent answerPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, answerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.addAction(R.drawable.ic_call_notif, "Answer", answerPendingIntent);
        }

        Intent hangUpIntent = new Intent(getApplicationContext(), InitiateCallActivity.class);
        hangUpIntent.putExtra("actionReject", true);
        PendingIntent hangUpPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, hangUpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.addAction(R.drawable.ic_close_notif, startAction == null ? "Reject" : "Hang Up", hangUpPendingIntent);
        notificationManager.notify(990, notification.build());
    }

    /**
     * Switches the speaker on headset changes. When the audio manager has been cleared in
     * onDestroy, it does nothing.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    // Unplugging restores setUpAudio's choice: earpiece for an outgoing voice
                    // call, speaker otherwise.
                    case 0:
                        //headset plugged out
                        if (audioManager != null) {
                            if (callMode == 1 && startAction != null)
                                audioManager.setSpeakerphoneOn(false);
                            else
                                audioManager.setSpeakerphoneOn(true);
                        }
                        break;
                    case 1:
                        // headset plugged in
                        if (audioManager != null) audioManager.setSpeakerphoneOn(false);
                        break;
                    // A missing state arrives as -1 and, like any unknown value, turns the speaker
                    // off.
                    default:
                        if (audioManager != null) audioManager.setSpeakerphoneOn(false);
                }
            }
        }
    }
}

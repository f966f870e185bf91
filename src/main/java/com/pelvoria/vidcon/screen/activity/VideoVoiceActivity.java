/*
 * Runs one side of a one-to-one voice or video call over an OpenTok session: either the side that
 * placed it (the "start" extra, kept in startExtra) or the side receiving it. Setup shows a
 * ringing screen with a looping tone and a two-minute no-answer timeout. Accept, reject and close
 * messages go to the other device as FCM pushes and come back as EventBus maps in onMessageEvent.
 * Once the call is ongoing, each TimerView tick drives the clock, point deductions settled with
 * the server, and profile refreshes. Chat travels as session signals stored in Realm, and
 * releaseCallResources tears down the session and audio.
 */
package com.pelvoria.vidcon.screen.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.Chat2Adapter;
import com.pelvoria.vidcon.adapter.GiftAdapter;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.Data;
import com.pelvoria.vidcon.http.model.DataFirebase;
import com.pelvoria.vidcon.http.model.CheckStatusResponse;
import com.pelvoria.vidcon.http.model.LoginResponse;
import com.pelvoria.vidcon.http.model.PointDeductionResponse;
import com.pelvoria.vidcon.http.model.ResponseFirebase;
import com.pelvoria.vidcon.listener.ActionListener;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.GiftModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.base.BaseDialogFragment;
import com.pelvoria.vidcon.screen.dialog.GenericDialog;
import com.pelvoria.vidcon.util.AppUtils;
import com.pelvoria.vidcon.util.ImageLoader;
import com.pelvoria.vidcon.util.time.view.TimerView;
import com.pelvoria.vidcon.view.SpaceItemDecoration;
import com.pelvoria.vidcon.view.SquareRelativeLayout;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.RealmResults;
import io.realm.Realm;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class VideoVoiceActivity extends BaseActivity implements ConnectivityChangeListener {
    /**
     * Values held by callState. It starts at -1 and becomes STATE_INCOMING in setupViews, and an
     * accept can then switch it to STATE_ONGOING. Several callbacks branch on it to choose between
     * ringing behaviour and in-call behaviour.
     */
    private static int STATE_INCOMING = 1;
    private static int STATE_ONGOING = 2;
    /**
     * Prints elapsed call time as hours, minutes and seconds joined by colons, each padded to two
     * digits and printed even when zero. A Period of 65000 ms has 0 hours, 1 minute and 5 seconds,
     * so it prints as "00:01:05".
     */
    private static final PeriodFormatter DURATION_FORMATTER = new PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSeparator(":")
            .appendMinutes()
            .appendSeparator(":")
            .appendSeconds()
            .toFormatter();
    /**
     * Static, set true in onStart and false in onDestroy, so it shows whether any instance of this
     * screen is alive rather than one particular instance. onStop leaves it set.
     */
    public static boolean isActive;

    @BindView(R.id.imgMain)
    ImageView imgMain;
    @BindView(R.id.imgUser)
    ImageView imgUser;
    @BindView(R.id.txtId)
    TextView txtId;
    @BindView(R.id.txtModeInit)
    TextView txtModeInit;
    @BindView(R.id.layoutFoto)
    PercentRelativeLayout layoutFoto;
    @BindView(R.id.imgFoto)
    CircleImageView imgFoto;
    @BindView(R.id.layoutProgressMain)
    LinearLayout layoutProgressMain;
    @BindView(R.id.layoutProgressUser)
    LinearLayout layoutProgressUser;
    @BindView(R.id.layoutPulse)
    PulsatorLayout layoutPulse;
    @BindView(R.id.btnReject2)
    ImageView btnReject2;
    @BindView(R.id.btnAccept)
    ImageView btnAccept;
    @BindView(R.id.btnReject)
    ImageView btnReject;
    @BindView(R.id.layoutMainVid)
    RelativeLayout layoutMain;
    @BindView(R.id.layoutUserVid)
    SquareRelativeLayout layoutUser;
    @BindView(R.id.txtStats)
    TextView txtStats;
    @BindView(R.id.txtCaller)
    TextView txtCaller;
    @BindView(R.id.v_timer)
    TimerView timerView;
    @BindView(R.id.layoutTextChat)
    LinearLayout layoutTextChat;
    @BindView(R.id.layoutBottomAction)
    LinearLayout layoutBottomAction;
    @BindView(R.id.txtLoveCount)
    TextView txtLoveCount;
    @BindView(R.id.btnChat2)
    ImageView btnChat2;
    @BindView(R.id.btnChat)
    ImageView btnChat;
    @BindView(R.id.btnLove)
    ImageView btnLove;
    @BindView(R.id.btnLove2)
    ImageView btnLove2;
    @BindView(R.id.listChat)
    RecyclerView listChat;
    @BindView(R.id.listGift)
    RecyclerView listGift;
    @BindView(R.id.layoutListChat)
    LinearLayout layoutListChat;
    @BindView(R.id.layoutListGift)
    LinearLayout layoutListGift;
    /**
     * Screen positions of the two love buttons, captured once after their first layout pass in
     * setupLoveButtons. sendLove uses them as the starting point of the floating icon, and they
     * stay 0 if sendLove runs before that pass.
     */
    float btnLoveX, btnLoveY;
    float btnLove2X, btnLove2Y;
    @BindView(R.id.btnMic)
    ImageView btnMic;
    @BindView(R.id.btnToggleSpeaker)
    ImageView btnToggleSpeaker;
    @BindView(R.id.btnSwitchCam)
    ImageView btnSwitchCam;
    @BindView(R.id.wrapAction)
    LinearLayout wrapAction;
    @BindView(R.id.btnSend)
    ImageView btnSend;
    @BindView(R.id.v_fl_dialog)
    FrameLayout vFlDialog;
    @BindView(R.id.btnCloseChat)
    ImageView btnCloseChat;
    @BindView(R.id.txtChat)
    EditText txtChat;
    @BindView(R.id.btnCloseGift)
    ImageView btnCloseGift;
    @BindView(R.id.wrapLove)
    RelativeLayout wrapLove;
    @BindView(R.id.wrapLove2)
    RelativeLayout wrapLove2;
    @BindDrawable(R.drawable.ic_ico_answer_phone)
    Drawable icAnswerPhone;
    @BindDrawable(R.drawable.ic_ico_answer_video)
    Drawable icAnswerVideo;
    @BindView(R.id.txtMode)
    TextView txtMode;

    /**
     * Source of ids for generateViewId below API 17. It is static so every instance draws from the
     * same sequence, and atomic so concurrent callers never receive the same value.
     */
    private static final AtomicInteger nextViewId = new AtomicInteger(1);
    Session session;
    Publisher publisher;
    Subscriber subscriber;
    /**
     * Remote stream that arrived while the call was still ringing. setCallState(STATE_ONGOING)
     * subscribes to it, so the other side's audio and video start only after the call is accepted.
     */
    Stream pendingStream;
    /**
     * Read from the "mode" extra, with a default of 0; the code treats 1 as voice and 2 as video.
     * Each check tests a single value, so other values follow whichever branch that check leaves:
     * the publisher sends video for any mode but 1, and setAudioOutput sends any mode but 1 to the
     * speaker.
     */
    int callMode;
    /**
     * Stays -1 until setupViews assigns a state. On the path where the remote user is missing it
     * is never assigned, and -1 counts as neither ringing nor ongoing.
     */
    private int callState = -1;
    /**
     * Drawables that sendLove picks from at random for each floating love icon; randomInt(0,
     * length - 1) keeps the index inside the array.
     */
    private int[] loveIcons = {
            R.drawable.ic_tom_blue,
            R.drawable.ic_tom_green,
            R.drawable.ic_tom_purple,
            R.drawable.ic_tom_red,
            R.drawable.ic_tom_yellow,
    };
    /**
     * The no-answer timeout scheduled in setupCallUi. It is cancelled when media first arrives in
     * onCallConnected and again in onDestroy.
     */
    Timer callTimer;
    TimerTask callTimerTask;
    /**
     * Uid of the other party, taken from the "userId" extra. checkUserStatus may replace it with
     * the uid the server returns, and later lookups, pushes and deductions use the replaced value.
     */
    String remoteUserId;
    User currentUser;
    User remoteUser;
    /**
     * Non-null only on the side that placed the call. It selects the outgoing labels, the dial
     * tone, the server status check, all point deductions and the analytics events, and it is
     * cleared at the end of onDestroy.
     */
    String startExtra = null;
    /**
     * Number of love taps this call, shown in txtLoveCount. Unlike pendingLovePoints it is never
     * reduced.
     */
    long loveCount = 0;
    /**
     * Love taps already subtracted from the local balance but not yet confirmed by the server.
     * deductLovePoints sends the whole amount and subtracts only what a successful response
     * covers.
     */
    long pendingLovePoints = 0;
    /**
     * Call-time points subtracted locally but not yet confirmed. deductPoints sends a snapshot and
     * removes exactly that snapshot on success, so a failed request leaves the amount to go out
     * with the next one.
     */
    long pendingPoints = 0;
    /**
     * Set once by showCallEndDialog. After that no second end dialog appears, onCallConnected no
     * longer starts the clock, and startLoveTicker refuses to start.
     */
    boolean callEnded = false;
    /**
     * Refreshed from currentUser in startOpentokSession and markUserAsExisting. While it is true,
     * the caller's first 30 seconds are free in onCallTick instead of being billed.
     */
    boolean isNewUser = true;

    private RealmResults<ChatModel> chatResults;
    private Chat2Adapter chatAdapter;
    private LinearLayoutManager chatLayoutManager;
    private GiftAdapter giftAdapter;

    private boolean isTicking = false;
    /**
     * 10000 ms between love-point settlements. The first run happens at once, because
     * startLoveTicker posts it with no delay.
     */
    private final int tickIntervalMs = 10000;
    private Handler handler = new Handler();
    /**
     * Settles pending love points and reposts itself every interval while isTicking holds. Once
     * isTicking is false, the next run clears the handler's queue instead of reposting, so the
     * loop ends without another settlement.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTicking) {
                deductLovePoints();
                handler.postDelayed(this, tickIntervalMs);
            } else {
                handler.removeCallbacks(this);
                // Passing null clears every callback and message on this handler, not only this
                // runnable; the shown code posts nothing else to it.
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    HeadsetReceiver headsetReceiver;
    AudioManager audioManager;
    MediaPlayer ringtonePlayer;
    Vibrator vibrator;
    /**
     * Voice-call stream volume as it was before initAudioAndRingtone raised it to maximum;
     * releaseCallResources restores it.
     */
    int originalVolume;
    NotificationManager notificationManager;
    /**
     * Points billed on each billing tick in onCallTick; startOpentokSession sets it to 1.
     */
    long pointsPerSecond;

    /**
     * Tells onUserLeaveHint whether leaving the screen should post a call notification. It is
     * false once an accept, reject or end has begun, so nothing is posted. It becomes true again
     * when the call turns ongoing or a STATE_DENIED message arrives.
     */
    boolean isAppVisible = true;
    /**
     * Reroutes audio when a headset is plugged in or unplugged. A "state" extra of 0 (unplugged)
     * sends voice calls to the earpiece and other modes to the speaker. A value of 1 (plugged), or
     * any other value including a missing extra read as -1, turns the speaker off.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        if (audioManager != null) {
                            if (callMode == 1) {
                                audioManager.setSpeakerphoneOn(false);
                            } else {
                                audioManager.setSpeakerphoneOn(true);
                            }
                        }
                        break;
                    case 1:
                        if (audioManager != null) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        break;
                    default:
                        if (audioManager != null) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Only restores ConnectionBuddy's last known signal strength when the activity is recreated;
     * the call itself is set up in setupViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            ConnectionBuddy.getInstance().keepLastStrength(this, savedInstanceState);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.parent_login;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_video_voice_2;
    }

    /**
     * Sets up the whole call: it reads the intent, handles the notification shortcuts and builds
     * the ringing screen. The callee also connects to the session here, while the caller waits for
     * checkUserStatus.
     */
    @Override
    public void setupViews() {
        // These flags let the call screen turn the display on, show above the lock screen, dismiss
        // a non-secure keyguard, stay on and cover the status bar. Together they make an incoming
        // call visible on a sleeping device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        currentUser = User.getCurrent();
        // Without an intent or a logged-in user nothing is read, so remoteUser stays null and the
        // null check below is skipped as well.
        if(getIntent() != null && currentUser != null) {
            startExtra = getIntent().getStringExtra("start");

            remoteUserId = getIntent().getStringExtra("userId");
            callMode = getIntent().getIntExtra("mode", 0);
            // This is a local Realm lookup, not a server call, so the remote user must already be
            // stored on the device.
            remoteUser = realm.where(User.class).equalTo("uid", remoteUserId).findFirst();
            // The "actionAccept" extra comes from the Answer action of the incoming notification.
            // acceptCall only sends the push here: the ringing screen is still built below, and
            // the push's success callback later switches it to ongoing.
            if (getIntent().getBooleanExtra("actionAccept", false)) {
                acceptCall();
            } else if (getIntent().getBooleanExtra("actionReject", false)) {
                // Opened by the reject action, the call is still incoming: it is declined and
                // nothing else is set up. onDestroy cancels the notifications through the manager.
                callState = STATE_INCOMING;
                hangUpCall();
                initNotificationManager();
                return;
            }
            if (remoteUser == null) {
                Toast.makeText(this, "Call failed", Toast.LENGTH_LONG).show();
                endCallAndGoHome();
                // initNotificationManager runs even on this path because onResume and onDestroy
                // use notificationManager without a null check.
                initNotificationManager();
                return;
            }
        }

        // Registering before the rest of setup lets accept, reject and close messages reach
        // onMessageEvent as soon as pushes can arrive.
        EventBus.getDefault().register(this);

        // The order matters. callMode and startExtra must be read before these run,
        // initAudioAndRingtone creates the player and vibrator that setCallState and the end paths
        // stop, and notificationManager must exist before an accept callback cancels the
        // notification.
        setupTimerListener();
        addCallStartMessage();
        setCallState(STATE_INCOMING);
        initAudioAndRingtone();
        registerHeadsetReceiver();
        initNotificationManager();
        setupCallActionButtons();
        setupCallUi();
        // The callee connects straight away, using the session id and token stored on the remote
        // user's record. The caller connects later, inside sendCallPush, after checkUserStatus.
        if (startExtra == null) {
            realm.beginTransaction();
            currentUser.setOpentokToken(remoteUser.getOpentokToken());
            currentUser.setOpentokSessionId(remoteUser.getOpentokSessionId());
            realm.commitTransaction();
            startOpentokSession();
        }
    }

    /**
     * Writes a type-2 chat entry that marks the call in the conversation, labelled by mode. The
     * callee records it as coming from the remote user and the caller as going to them, so it
     * appears in the same two-way thread either way.
     */
    private void addCallStartMessage() {
        realm.beginTransaction();
        ChatModel chat = new ChatModel();
        chat.setMessage(callMode == 2 ? "Video Call" : "Voice Call");
        chat.setType(2);
        chat.setTime(new Date());
        if (startExtra == null) {
            chat.setToUser(currentUser);
            chat.setFromUser(remoteUser);
        } else {
            chat.setToUser(remoteUser);
            chat.setFromUser(currentUser);
        }
        chat.setSent(true);
        realm.copyToRealmOrUpdate(chat);
        realm.commitTransaction();
    }

    /**
     * Shows the ringing screen's photo and labels, starts the pulse and arms the no-answer
     * timeout. On the caller side it also starts the status check that leads to the push.
     */
    private void setupCallUi() {
        try {
            ImageLoader.with(getApplicationContext()).load(remoteUser.getPicUrl()).transition(new DrawableTransitionOptions().crossFade())
                    .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_profile_default))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgFoto);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        refreshRemoteUserInfo();
        if (startExtra != null) {
            txtModeInit.setText(callMode == 1 ? "OUTGOING VOICE CALL" : "OUTGOING VIDEO CALL");
        } else {
            txtModeInit.setText(callMode == 1 ? "INCOMING VOICE CALL" : "INCOMING VIDEO CALL");
        }
        layoutPulse.start();
        // The Handler is created here on the main thread. The timeout fires on the Timer's own
        // thread, so it posts hangUpCall back to the main thread, where the views and Realm
        // objects it touches belong.
        final Handler timeoutHandler = new Handler();
        callTimer = new Timer();
        // Hang up automatically when nobody answers within two minutes
        callTimerTask = new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.post(new Runnable() {
                    public void run() {
                        try {
                            hangUpCall();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                });
            }
        };
        // onCallConnected cancels the task once media flows. If the task fires first, hangUpCall
        // declines while ringing, or leaves the call if it has become ongoing without media
        // arriving.
        callTimer.schedule(callTimerTask, 120000);
        if (startExtra != null) {
            checkUserStatus();
        }
    }

    /**
     * Asks the server about the callee before ringing them. A successful response with any reason
     * other than "NOT AVAILABLE" pushes the call at once with the stored credentials. "NOT
     * AVAILABLE" with data stores the returned user, adopts its uid and credentials, then pushes.
     * Anything else, including a failed request, shows "Call Failed" and finishes.
     */
    private void checkUserStatus() {
        apiClient.request(
                RetrofitClient.createApiService(ApiVidCon.class).checkUserStats(currentUser.getUid(), remoteUserId),
                new ResultListener<CheckStatusResponse>() {
                    @Override
                    public void onResult(CheckStatusResponse response) {
                        if (response.isSuccess()) {
                            if (response.getReason().equals("NOT AVAILABLE")) {
                                if (response.getData() != null) {
                                    // The returned user is written on a background Realm. The
                                    // success callback runs back on this thread, where the live
                                    // currentUser and remoteUser objects can be changed
                                    // synchronously.
                                    realm.executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm transactionRealm) {
                                            transactionRealm.copyToRealmOrUpdate(User.getUser(response.getData()));
                                        }
                                    }, new Realm.Transaction.OnSuccess() {
                                        @Override
                                        public void onSuccess() {
                                            // Logged as a failed attempt to the first uid before
                                            // remoteUserId is replaced below, so the event names
                                            // the user who was not available.
                                            if (startExtra != null) {
                                                sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "SUCCESS",
                                                        String.format("FAILED CALLING FROM UID: %s TO %s", currentUser.getUid(), remoteUserId));
                                            }
                                            remoteUserId = response.getData().getUid();

                                            realm.beginTransaction();
                                            currentUser.setOpentokApiKey(response.getData().getOpentokApiKey());
                                            currentUser.setOpentokSessionId(response.getData().getOpentokSessionId());
                                            currentUser.setOpentokToken(response.getData().getOpentokTokenLogger());
                                            // Re-queried after the async write so that remoteUser
                                            // is the stored record for the new uid. The current
                                            // user takes the response's logger token for its own
                                            // connection, while the plain token is stored on the
                                            // remote user and sent to them in the push.
                                            remoteUser = realm.where(User.class).equalTo("uid", remoteUserId).findFirst();
                                            remoteUser.setFirebaseId(response.getData().getFirebaseId());
                                            remoteUser.setOpentokApiKey(response.getData().getOpentokApiKey());
                                            remoteUser.setOpentokSessionId(response.getData().getOpentokSessionId());
                                            remoteUser.setOpentokToken(response.getData().getOpentokToken());
                                            remoteUser.setOpentokTokenLogger(response.getData().getOpentokTokenLogger());
                                            remoteUser.setPicname(response.getData().getPicname());
                                            realm.commitTransaction();

                                            // Shows the replacement user's name and photo before
                                            // the push goes out.
                                            refreshRemoteUserInfo();
                                            sendCallPush();
                                        }
                                    }, new Realm.Transaction.OnError() {
                                        @Override
                                        public void onError(Throwable error) {
                                            Crashlytics.logException(error);
                                            onStringResult(null);
                                        }
                                    });
                                } else {
                                    onStringResult(null);
                                }
                            } else {
                                sendCallPush();
                            }
                        } else {
                            onStringResult(null);
                        }
                    }

                    @Override
                    public void onStringResult(String response) {
                        Toast.makeText(VideoVoiceActivity.this, "Call Failed", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    /**
     * Starts the outgoing call. It copies the remote record's key, session id and logger token
     * onto the current user and connects through startOpentokSession. It then pushes STATE_CALLING
     * to the callee's FCM id, carrying the session, the other token and the caller's id, FCM id,
     * name and pictures.
     */
    final void sendCallPush() {
        realm.beginTransaction();
        currentUser.setOpentokApiKey(remoteUser.getOpentokApiKey());
        currentUser.setOpentokSessionId(remoteUser.getOpentokSessionId());
        currentUser.setOpentokToken(remoteUser.getOpentokTokenLogger());
        realm.commitTransaction();

        startOpentokSession();

        DataFirebase call = new DataFirebase();
        call.setTo(remoteUser.getFirebaseId());
        call.setPriority("high");
        call.setTime_to_life(0);
        Data data = new Data();
        // ISO-8601 timestamp, from the device clock, of when the call was placed.
        data.setDate(ISODateTimeFormat.dateTime().print(new DateTime()));
        data.setMode(callMode);
        data.setState("STATE_CALLING");
        data.setSession(remoteUser.getOpentokSessionId());
        data.setToken(remoteUser.getOpentokToken());
        data.setFcm(currentUser.getFirebaseId());
        data.setCaller(currentUser.getFullName());
        data.setUser_id(currentUser.getUid());
        data.setUrl_from(currentUser.getPicUrl());
        data.setUrl_to(remoteUser.getPicUrl());
        call.setData(data);
        apiClient.request(
                RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, call),
                new ResultListener<ResponseFirebase>() {
                    @Override
                    public void onResult(ResponseFirebase response) {
                        // A non-zero failure count means FCM did not accept the message for the
                        // callee's id; it is handled like a failed request and ends the screen.
                        if (response.getFailure() > 0) {
                            Crashlytics.log("Send to firebase failure. From " + currentUser.getUid() + " to " + remoteUserId);
                            onStringResult(null);
                        } else {
                            sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "SUCCESS",
                                    String.format("CALLING FROM UID: %s TO %s", currentUser.getUid(), remoteUserId));
                        }
                    }

                    @Override
                    public void onStringResult(String response) {
                        if (startExtra != null) {
                            sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "SUCCESS",
                                    String.format("FAILED CALLING FROM UID: %s TO %s", currentUser.getUid(), remoteUserId));
                        }
                        Toast.makeText(VideoVoiceActivity.this, "Call Failed", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    /**
     * Re-reads the remote user by remoteUserId, which checkUserStatus may have replaced, and shows
     * its full name, or a blank name when no record matches. The photo is loaded from the
     * remoteUser field.
     */
    final void refreshRemoteUserInfo() {
        User u = realm.where(User.class).equalTo("uid", remoteUserId).findFirst();
        if (u != null) {
            String userName = u.getUserName();
            userName = userName.length() > 0 && !userName.equals("null") ? "\n" + userName : "";
            txtId.setText(u.getFullName());
            try {
                ImageLoader.with(getApplicationContext()).load(remoteUser.getPicUrl()).transition(new DrawableTransitionOptions().crossFade())
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_profile_default))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgFoto);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            txtId.setText("");
        }
    }

    /**
     * Prepares the in-call views and connects. The session uses the current user's API key,
     * session id and token, which the caller or callee path copied there beforehand. The publisher
     * built here is published in sessionListener.onConnected; for voice calls it carries audio
     * only and its view is hidden.
     */
    private void startOpentokSession() {
        isNewUser = currentUser.isNewUser();
        // One point per billing tick; onCallTick compares the balance against this value before
        // charging.
        pointsPerSecond = 1;
        txtMode.setText(callMode == 2 ? "Video Call" : "Voice Call");
        // Pulses the "Connecting..." label between half and full opacity every 500 ms, reversing
        // forever, until the first timer tick clears the animation and shows the clock.
        Animation animation = new AlphaAnimation(0.5F, 1.0F);
        animation.setDuration(500);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        txtCaller.setText(remoteUser.getFullName() + " - Connecting...");
        txtCaller.startAnimation(animation);
        try {
            ImageLoader.with(getApplicationContext()).load(currentUser.getPicUrl())
                    .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_profile_default))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgUser);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        try {
            ImageLoader.with(getApplicationContext()).load(remoteUser.getPicUrl())
                    .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_profile_default))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgMain);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        setupClickListeners();
        setupChatList();
        setupGiftList();
        setupLoveButtons();
        session = new Session.Builder(this, currentUser.getOpentokApiKey(), currentUser.getOpentokSessionId()).build();
        session.setSessionListener(sessionListener);
        session.setReconnectionListener(reconnectionListener);
        session.setSignalListener(signalListener);
        session.connect(currentUser.getOpentokToken());
        // The publisher is created after connect is requested, and the shown code publishes it
        // only from onConnected, once the session has connected.
        publisher = new Publisher.Builder(this).name(currentUser.getFullName()).audioTrack(true).videoTrack(callMode != 1).build();
        publisher.getView().setVisibility(callMode == 1 ? View.GONE : View.VISIBLE);
        publisher.setPublisherListener(publisherListener);
        publisher.setCameraListener(cameraListener);
        publisher.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
    }

    /**
     * Wires the in-call controls. The speaker button passes -1 so that setAudioOutput toggles
     * whatever OpenTok currently uses. The mic button flips whether audio is published, without
     * touching the session.
     */
    private void setupClickListeners() {
        setGiftVisible(false);
        btnToggleSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAudioOutput(-1);
            }
        });
        btnSwitchCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChatVisible(true);
            }
        });
        btnChat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChatVisible(true);
            }
        });
        btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (publisher != null) {
                    publisher.setPublishAudio(!publisher.getPublishAudio());
                }
            }
        });
        updateCallControls(callMode);
    }

    /**
     * Each tick receives the elapsed time in milliseconds. It replaces the pulsing "Connecting..."
     * text with the clock and passes the same value to onCallTick for billing.
     */
    private void setupTimerListener() {
        timerView.setOnTimerTickListener(new TimerView.OnTimerTickListener() {
            @Override
            public void onTimerTick(TimerView timerView, long l) {
                Period period = new Period(l);
                txtCaller.clearAnimation();
                txtCaller.setText(remoteUser.getFullName() + " - " + DURATION_FORMATTER.print(period));
                onCallTick(l, period);
            }
        });
    }

    /**
     * Changes a new caller to "EXISTING_USER" on the server, then in the local record once the
     * server reports success. isNewUser is re-read from the record so it matches the change.
     * Callees and existing users skip the request.
     */
    private void markUserAsExisting() {
        if (startExtra != null && isNewUser) {
            apiClient.request(
                    RetrofitClient.createApiService(ApiVidCon.class).updateUserType(currentUser.getUid(), "EXISTING_USER"),
                    new ResultListener<LoginResponse>() {
                        @Override
                        public void onResult(LoginResponse response) {
                            if (response.isSuccess()) {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm transactionRealm) {
                                        currentUser.setUser_type("EXISTING_USER");
                                        isNewUser = currentUser.isNewUser();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onStringResult(String response) {

                        }
                    });
        }
    }

    /**
     * Binds the chat list to a live query, newest rows at the bottom, and wires the send and close
     * buttons. The uid stored under "key_id_user" stands for the current user and falls back to
     * "-1" when missing.
     */
    private void setupChatList() {
        // Messages sent in either direction between the current user and the remote user
        this.chatResults = this.realm.where(ChatModel.class).beginGroup().equalTo("fromUser.uid", Hawk.get("key_id_user", "-1")).equalTo("toUser.uid", remoteUserId).endGroup().or().beginGroup().equalTo("toUser.uid", Hawk.get("key_id_user", "-1")).equalTo("fromUser.uid", remoteUserId).endGroup().findAll();
        this.chatAdapter = new Chat2Adapter(this, this.chatResults);
        this.chatLayoutManager = new LinearLayoutManager(this);
        this.chatLayoutManager.setStackFromEnd(true);
        this.listChat.setLayoutManager(this.chatLayoutManager);
        this.listChat.addItemDecoration(new SpaceItemDecoration(16));
        this.listChat.setAdapter(this.chatAdapter);
        this.listChat.setItemAnimator(null);
        this.chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Auto-scrolls only when nothing is fully visible yet, or when the row lands at
                // the end while the previous last row was fully in view. With 10 rows, last
                // visible 9 and a new row at 10: positionStart 10 >= lastChatPosition 10 and 9 ==
                // 10 - 1, so it scrolls. A reader scrolled up to row 5 stays put.
                int lastChatPosition = VideoVoiceActivity.this.chatAdapter.getItemCount() -1;
                int lastVisiblePosition = VideoVoiceActivity.this.chatLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisiblePosition == -1 || (positionStart >= lastChatPosition && lastVisiblePosition == positionStart -1)) {
                    VideoVoiceActivity.this.listChat.scrollToPosition(positionStart);
                }
            }
        });
        this.chatLayoutManager.scrollToPosition(this.chatAdapter.getItemCount() -1);
        this.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat needs the session because messages travel only as session signals.
                if (session == null) return;

                String message = txtChat.getText().toString();
                if (message.length() == 0)
                    return;
                txtChat.setText("");
                // Nothing is written to Realm here; stored chat rows come from signalListener,
                // which turns each received "chat" signal into one. The date string is parsed back
                // there with new DateTime.
                Data d = new Data();
                d.setDate(new DateTime().toString());
                d.setUser_id(Hawk.get("key_id_user", "-1"));
                d.setUser_id_to(remoteUserId);
                d.setMessage(message);
                String data = new Gson().toJson(d);
                session.sendSignal("chat", data);
            }
        });

        this.btnCloseChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChatVisible(false);
            }
        });
    }

    /**
     * Seeds the gift rows and shows all of them in a four-column grid; the close button only hides
     * the panel.
     */
    private void setupGiftList() {
        seedGiftList();
        this.giftAdapter = new GiftAdapter(this, this.realm.where(GiftModel.class).findAll(), new GiftAdapter.GiftClickListener() {
            @Override
            public void onGiftClicked() {
            }
        });
        this.listGift.setLayoutManager(new GridLayoutManager(this, 4));
        this.listGift.setAdapter(this.giftAdapter);
        this.btnCloseGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGiftVisible(false);
            }
        });
    }

    /**
     * Both love buttons refuse a tap when the balance is zero or below. The layout listeners read
     * each button's screen position after its first layout and then remove themselves, so each
     * position is captured once per setup.
     */
    private void setupLoveButtons() {
        btnLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoVoiceActivity.this.currentUser.getPoints() <= 0) {
                    Toast.makeText(VideoVoiceActivity.this, "You have insufficient point", Toast.LENGTH_SHORT).show();
                } else {
                    VideoVoiceActivity.this.sendLove();
                }
            }
        });
        btnLove2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoVoiceActivity.this.currentUser.getPoints() <= 0) {
                    Toast.makeText(VideoVoiceActivity.this, "You have insufficient point", Toast.LENGTH_SHORT).show();
                } else {
                    VideoVoiceActivity.this.sendLove();
                }
            }
        });
        btnLove.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                btnLove.getLocationOnScreen(location);
                btnLoveX = (float) location[0];
                btnLoveY = (float) location[1];
                btnLove.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        btnLove2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                btnLove2.getLocationOnScreen(location);
                btnLove2X = (float) location[0];
                btnLove2Y = (float) location[1];
                btnLove2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Opening chat shows the list and input and hides the action row. Closing hides the list,
     * makes the input invisible so it still takes up its space, and restores the action row. The
     * bottom action bar is made invisible in both cases.
     */
    private void setChatVisible(boolean visible) {
        this.layoutListChat.setVisibility(visible ? View.VISIBLE: View.GONE);
        this.layoutTextChat.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
        this.layoutBottomAction.setVisibility(View.INVISIBLE);
        this.wrapAction.setVisibility(visible ? View.GONE: View.VISIBLE);
    }

    private void setGiftVisible(boolean visible) {
       this.layoutListGift.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    /**
     * Floats a love icon up from the visible love button and spends one point locally. The point
     * is queued in pendingLovePoints, and the ticker that settles it with the server is started.
     * The icon is added to layoutMain and removed when its animations end.
     */
    private void sendLove() {
        int iconSize = (int) getResources().getDimension(R.dimen.love_size);
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(loveIcons[randomInt(0, loveIcons.length - 1)]);
        imageView.setId(generateViewId());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        this.layoutMain.addView(imageView);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        float originX, originY;
        // While the chat bar is visible the icon starts from btnLove, otherwise from btnLove2,
        // shifted right by a quarter of the surrounding wrapper's width.
        if (layoutTextChat.getVisibility() == View.VISIBLE) {
            originX = btnLoveX + (wrapLove.getWidth() / 4);
            originY = btnLoveY;
        } else {
            originX = btnLove2X + (wrapLove2.getWidth() / 4);
            originY = btnLove2Y;
        }
        imageView.setX(originX);
        imageView.setY(originY);
        // The new view has not been laid out, so setX and setY store the origin as its
        // translation. Animating translationY to 0 over 3 s then floats it toward the top of
        // layoutMain as it fades. translationX jumps at once to originX plus randomInt(-20, 21):
        // an origin of 300 gives anything from 280 to 321.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0);
        objectAnimator.setDuration(3000);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(imageView, "translationX", originX + randomInt(-20, 21));
        objectAnimator2.setDuration(0);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(imageView, "alpha", 0);
        objectAnimator3.setDuration(3000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator2, objectAnimator, objectAnimator3);
        animatorSet.start();
        loveCount++;
        pendingLovePoints++;

        // The balance drops synchronously, so the next tap's zero check already sees it; the
        // server learns of it later through deductLovePoints.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm transactionRealm) {
                currentUser.setPoints(currentUser.getPoints() - 1);
            }
        });

        updateLoveCountText();
        startLoveTicker();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                layoutMain.removeView(imageView);
            }
        });
    }

    /**
     * Shows the love tap count. txtLoveCount is shared with updateTomPointsText, so whichever runs
     * last sets the text.
     */
    private void updateLoveCountText() {
        if (txtLoveCount != null) {
            txtLoveCount.setText(loveCount + " Love");
        }
    }

    /**
     * Shows the stored balance, re-read through User.getCurrent so it reflects a profile just
     * refreshed on another Realm. It is used on the callee side and after refreshCurrentUser.
     */
    final void updateTomPointsText() {
        if (txtLoveCount != null) {
            User user = User.getCurrent();
            txtLoveCount.setText(user.getPoints() + " TOM");
        }
    }

    /**
     * Returns a unique view id. API 17 and later use the platform generator. Older versions
     * advance the shared counter with compare-and-set, retrying if another thread moved it first,
     * and wrap to 1 past 16777215. For example, at 16777215 the call returns 16777215 and stores
     * 1.
     */
    @SuppressLint({"NewApi"})
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int generateViewId;
            int newValue;
            do {
                generateViewId = nextViewId.get();
                newValue = generateViewId + 1;
                if (newValue > 16777215) {
                    newValue = 1;
                }
            } while (!nextViewId.compareAndSet(generateViewId, newValue));
            return generateViewId;
        } else {
            return View.generateViewId();
        }
    }

    /**
     * Returns a value from min to max inclusive, because nextInt(max - min + 1) gives 0 to max -
     * min. randomInt(-20, 21) draws from 42 values, -20 to 21. A new Random is created on each
     * call.
     */
    public static int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Writes eight gift rows, with ids "1" to "8" by array position, through copyToRealmOrUpdate.
     * That call updates an existing object with the same primary key instead of adding one, so
     * repeated setups reuse the same rows.
     */
    private void seedGiftList() {
        // Each entry is "price|drawable resource id"
        String[] strArr = new String[]{"5|2131165369", "10|2131165370", "50|2131165367", "100|2131165378", "500|2131165379", "1000|2131165373", "5000|2131165381", "10000|2131165388"};
        realm.beginTransaction();
        for (int i = 1; i <= strArr.length; i++) {
            GiftModel giftModel = new GiftModel();
            giftModel.setId(String.valueOf(i));
            // The pipe is escaped because split takes a regular expression. "5|..." yields a price
            // of 5, and the text after the pipe is stored unchanged as the url.
            giftModel.setPrice(Long.parseLong(strArr[i - 1].split("\\|")[0]));
            giftModel.setUrl(String.valueOf(strArr[i - 1].split("\\|")[1]));
            realm.copyToRealmOrUpdate(giftModel);
        }
        realm.commitTransaction();
    }

    /**
     * Voice hides the camera switch, the chat button, the progress overlays and the self-view, and
     * shows the speaker toggle. Video shows the camera switch and chat and hides the toggle. Any
     * other mode leaves the layout defaults.
     */
    private void updateCallControls(int callMode) {
        switch (callMode) {
            case 1:
                this.btnSwitchCam.setVisibility(View.GONE);
                this.btnChat.setVisibility(View.GONE);
                this.btnToggleSpeaker.setVisibility(View.VISIBLE);
                this.layoutProgressMain.setVisibility(View.GONE);
                this.layoutProgressUser.setVisibility(View.GONE);
                this.layoutUser.setVisibility(View.GONE);
                return;
            case 2:
                this.btnSwitchCam.setVisibility(View.VISIBLE);
                this.btnChat.setVisibility(View.VISIBLE);
                this.btnToggleSpeaker.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    private void switchCamera() {
        if (this.publisher != null) {
            this.publisher.cycleCamera();
        }
    }

    /**
     * -1 toggles between speaker and earpiece based on OpenTok's current output mode, 1 selects
     * the earpiece, and any other value selects the speaker. Callers pass callMode, so voice calls
     * default to the earpiece and video calls to the speaker. The platform speaker flag is skipped
     * once audioManager has been released.
     */
    private void setAudioOutput(int i) {
        if (i == -1) {
            if (AudioDeviceManager.getAudioDevice().getOutputMode() == BaseAudioDevice.OutputMode.SpeakerPhone) {
                if (this.audioManager != null) {
                    this.audioManager.setSpeakerphoneOn(false);
                }
                AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
            } else {
                if (this.audioManager != null) {
                    this.audioManager.setSpeakerphoneOn(true);
                }
                AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
            }
        }else if (i == 1) {
            if (this.audioManager != null) {
                this.audioManager.setSpeakerphoneOn(false);
            }
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
        } else {
            if (this.audioManager != null) {
                this.audioManager.setSpeakerphoneOn(true);
            }
            AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
        }
    }

    /**
     * Leaving an ongoing call sends the same STATE_REJECT push as declining, then returns to the
     * main screen without extras.
     */
    private void leaveCall() {
        rejectCallAndGoHome(null);
    }

    /**
     * Tells the other device to end with a STATE_REJECT push whose result is not awaited, then
     * opens MainActivity with the given extras, such as the buy-points tab. isAppVisible is
     * cleared first so that leaving the screen posts no call notification.
     */
    private void rejectCallAndGoHome(Bundle bundle) {
        isAppVisible = false;
        DataFirebase call = new DataFirebase();
        call.setTo(remoteUser.getFirebaseId());
        call.setPriority("high");
        call.setTime_to_life(0);
        Data data = new Data();
        data.setState("STATE_REJECT");
        call.setData(data);
        apiClient.requestWithoutCallback(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, call));
        launchScreen(MainActivity.class, true, bundle);
    }

    /**
     * Runs on every clock tick. A profile refresh runs on ticks whose seconds field is 11, and the
     * callee stops there. A new caller gets 30 free seconds, then is marked existing and cut off
     * if the balance is empty. Others pay pointsPerSecond on ticks whose seconds field is 1 while
     * the balance covers it, and are cut off on a seconds-0 tick once it does not: with 0 points,
     * the tick at 2:00 ends the call.
     */
    private void onCallTick(long time, Period period) {
        if (period.getSeconds() == 11) {
            refreshCurrentUser();
        }
        if (startExtra == null) return;
        // Past 30 s, a new caller's local user type is rewritten on each tick, and the call
        // continues while points remain.
        if (isNewUser) {
            if (time > 30000L) {
                realm.beginTransaction();
                currentUser.setUser_type("EXISTING_USER");
                realm.commitTransaction();
                if (this.currentUser.getPoints() <= 0) {
                    this.layoutMain.removeView(this.subscriber.getView());
                    stopCallTimer();
                    Bundle b = new Bundle();
                    b.putInt("moveToTab", MainActivity.TAB_BUY_POINTS);
                    showCallEndDialog("Your free call ended\nPlease top up your point", "BUY POINT", b, true);
                    releaseCallResources();
                }
            }
        } else {
            if (time > 0) {
                // The balance is lowered locally first. pendingPoints then grows by the same
                // amount, and deductPoints sends everything still pending, including amounts left
                // by earlier failed requests.
                if (this.currentUser.getPoints() >= pointsPerSecond) {
                    if (period.getSeconds() == 1) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm transactionRealm) {
                                currentUser.setPoints(currentUser.getPoints() - pointsPerSecond);
                            }
                        });
                        pendingPoints += pointsPerSecond;
                        deductPoints();
                    }
                } else if (period.getSeconds() == 0) {
                    handleInsufficientPoints();
                }
            }
        }
    }

    /**
     * Ends a caller's call for lack of points. It drops the remote view, stops the clock and shows
     * the top-up dialog, whose button leads to the buy-points tab. It then sends any pending
     * points and tears the call down.
     */
    private void handleInsufficientPoints() {
        layoutMain.removeView(this.subscriber.getView());
        stopCallTimer();
        Bundle b = new Bundle();
        b.putInt("moveToTab", MainActivity.TAB_BUY_POINTS);
        showCallEndDialog("You have insufficient point to call\nPlease top up your point", "BUY POINT", b, true);
        deductPoints();
        releaseCallResources();
    }

    /**
     * Runs when media is first seen, and for voice calls on every audio stats report that carries
     * data. It cancels the no-answer timeout and, unless the call has already ended, starts the
     * clock and marks a new caller as existing. Errors from cancelling are only printed.
     */
    private void onCallConnected() {
        this.layoutProgressMain.setVisibility(View.GONE);
        try {
            callTimer.cancel();
            callTimerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!this.callEnded) {
            this.timerView.start();
            markUserAsExisting();
        }
    }

    private void stopCallTimer() {
        this.timerView.stop();
        stopLoveTicker();
    }

    /**
     * Only the caller is billed. A snapshot of pendingPoints is sent and removed on success, so
     * points added while the request is in flight stay pending: send 3, add 1, success leaves 1. A
     * failure keeps the whole amount for the next call.
     */
    private void deductPoints() {
        if (startExtra == null) {
            return;
        }
        final long points = pendingPoints;
        Log.d("DEDUCT_POINT", "Deduct Points: " + points);
        if (points > 0) {
            apiClient.request(
                    RetrofitClient.createApiService(ApiVidCon.class).deductPoint(currentUser.getUid(), remoteUserId, String.valueOf(points)),
                    new ResultListener<PointDeductionResponse>() {
                        @Override
                        public void onResult(PointDeductionResponse response) {
                            if (!response.isSuccess()) {
                                Crashlytics.log("doDeductPoint: responseError => Failed deduct point, uid:" + currentUser.getUid());
                            } else {
                                pendingPoints = pendingPoints - points;
                            }
                        }

                        @Override
                        public void onStringResult(String response) {
                            Crashlytics.log("doDeductPoint: requestFailed => Failed deduct point, uid:" + currentUser.getUid());
                        }
                    });
        }
    }

    /**
     * The same settlement for love taps: caller-only, and skipped until at least one tap has been
     * made.
     */
    private void deductLovePoints() {
        if (startExtra != null && loveCount > 0) {
            final long points = pendingLovePoints;
            Log.d("DEDUCT_POINT", "Deduct Love Points: " + points);
            if (points > 0) {
                apiClient.request(
                        RetrofitClient.createApiService(ApiVidCon.class).deductLovePoint(currentUser.getUid(), remoteUserId, String.valueOf(points)),
                        new ResultListener<PointDeductionResponse>() {
                            @Override
                            public void onResult(PointDeductionResponse response) {
                                if (!response.isSuccess()) {
                                    Crashlytics.log("doDeductLovePoint: responseError => Failed deduct point, uid:" + currentUser.getUid());
                                } else {
                                    pendingLovePoints = pendingLovePoints - points;
                                }
                            }

                            @Override
                            public void onStringResult(String response) {
                                Crashlytics.log("doDeductLovePoint: requestFailed => Failed deduct point, uid:" + currentUser.getUid());
                            }
                        });
            }
        }
    }

    /**
     * Starts the love settlement loop at most once at a time, only for the caller and only before
     * the call ends; the first settlement runs immediately.
     */
    private void startLoveTicker() {
        if (!isTicking && !callEnded && startExtra != null) {
            handler.postDelayed(tickRunnable, 0);
            isTicking = true;
        }
    }

    /**
     * Clearing isTicking first makes a run that is already executing stop instead of reposting.
     */
    private void stopLoveTicker() {
        isTicking = false;
        handler.removeCallbacks(tickRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * When online, reloads the current user's profile and stores the first returned user. On
     * success, on a write error or on an unsuccessful response, it shows the stored balance. If
     * the Realm is closed by the time the response arrives, it returns without touching anything.
     */
    private void refreshCurrentUser() {
        if (User.getCurrent() != null && AppUtils.isNetworkConnected(this)) {
            apiClient.request(
                    RetrofitClient.createApiService(ApiVidCon.class).getProfileUser(User.getCurrent().getUid()),
                    new ResultListener<LoginResponse>() {
                        @Override
                        public void onResult(LoginResponse response) {
                            if (response.isSuccess()) {
                                if (realm == null || realm.isClosed()) {
                                    return;
                                }
                                realm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm transactionRealm) {
                                        transactionRealm.copyToRealmOrUpdate(User.getUser(response.getData().get(0), true));
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        onStringResult(null);
                                    }
                                }, new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        Crashlytics.logException(error);
                                        onStringResult(null);
                                    }
                                });
                            } else {
                                onStringResult(null);
                            }
                        }

                        @Override
                        public void onStringResult(String response) {
                            updateTomPointsText();
                        }
                    });
        }
    }

    /**
     * Shows the end dialog with no navigation extras.
     */
    private void showCallEnd(String message, String buttonText, boolean success) {
        showCallEndDialog(message, buttonText, null, success);
    }

    /**
     * Ends the call at most once. It stops the clock and ticker, records the outcome event for the
     * caller, sets callEnded and shows the dialog in vFlDialog unless one tagged "finish_call" is
     * already there. Both the button and dismissal send STATE_REJECT and go home with the given
     * extras.
     */
    private void showCallEndDialog(String message, String buttonText, final Bundle bundle, boolean success) {
        if (!callEnded) {
            stopCallTimer();
            if (this.startExtra != null) {
                sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", success ? "SUCCESS" : "FAIL",
                        String.format("DONE ONGOING FROM UID: %s TO %s", this.currentUser.getUid(), remoteUserId));
            }
            callEnded = true;
            if ((GenericDialog) getSupportFragmentManager().findFragmentByTag("finish_call") == null) {
                final GenericDialog dialog = new GenericDialog();
                dialog.setMessage(message);
                dialog.setLeftBackgroundColor(R.color.colorPrimary);
                dialog.setLeftTextColor(android.R.color.black);
                dialog.setLeftButton(buttonText, new ActionListener() {
                    @Override
                    public void onAction() {
                        dialog.dismiss();
                        rejectCallAndGoHome(bundle);
                    }
                });
                dialog.setDismissOnClick(false);
                dialog.setOnDismissedListener(new BaseDialogFragment.OnDismissedListener() {
                    @Override
                    public void onDismissed() {
                        rejectCallAndGoHome(bundle);
                    }
                });
                getSupportFragmentManager().beginTransaction().replace(vFlDialog.getId(), dialog, "finish_call").commit();
                vFlDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Publishes once connected, unless the session was released meanwhile, then routes audio. The
     * earpiece is chosen first when a wired headset is in, then setAudioOutput(callMode) applies
     * the mode's route, which for video is the speaker.
     */
    Session.SessionListener sessionListener = new Session.SessionListener() {
        @Override
        public void onConnected(Session session) {
            if (VideoVoiceActivity.this.session == null) return;
            layoutProgressUser.setVisibility(View.GONE);
            VideoVoiceActivity.this.session.publish(publisher);
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                setAudioOutput(1);
            }
            setAudioOutput(callMode);
        }

        @Override
        public void onDisconnected(Session session) {

        }

        // Only the first remote stream is taken. While the call is ringing it is kept in
        // pendingStream, for setCallState to subscribe on accept; otherwise it is subscribed at
        // once.
        @Override
        public void onStreamReceived(Session session, Stream stream) {
            if (VideoVoiceActivity.this.subscriber != null) return;
            if (callState == STATE_INCOMING) {
               pendingStream = stream;
            } else {
                subscribeToStream(stream);
            }
        }

        // Only the current subscriber's stream ends the call. It is removed and destroyed before
        // the "Call finished" dialog appears.
        @Override
        public void onStreamDropped(Session session, Stream stream) {
            if (VideoVoiceActivity.this.subscriber == null) return;
            if (subscriber.getStream().equals(stream)) {
                layoutMain.removeView(subscriber.getView());
                subscriber.destroy();
                subscriber = null;
                showCallEnd("Call finished", "OK", true);
            }
        }

        // Errors while ringing are only logged; during a call they end it, with the OpenTok error
        // code in the message.
        @Override
        public void onError(Session session, OpentokError opentokError) {
            Crashlytics.log("Session onError => " + opentokError.getErrorCode() + ": " + opentokError.getMessage());
            if (callState == STATE_ONGOING) {
                showCallEnd("Call Can't Connected. [" + opentokError.getErrorCode().getErrorCode() + "]", "OK", false);
            }
        }
    };

    PublisherKit.PublisherListener publisherListener = new PublisherKit.PublisherListener() {
        @Override
        public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                setAudioOutput(1);
            }
            setAudioOutput(callMode);
        }

        @Override
        public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {

        }

        // Any publisher error ends the call with a generic message.
        @Override
        public void onError(PublisherKit publisherKit, OpentokError opentokError) {
            Crashlytics.log("PublisherKit onError => " + opentokError.getErrorCode() + ": " + opentokError.getMessage());
            showCallEnd("Call Dropped, unexpected error", "OK", false);
        }
    };

    /**
     * A camera failure releases the session and audio first, then shows the end dialog.
     */
    Publisher.CameraListener cameraListener = new Publisher.CameraListener() {
        @Override
        public void onCameraError(Publisher publisher, OpentokError opentokError) {
            Crashlytics.log("Publisher onCameraError => " + opentokError.getErrorCode() + ": " + opentokError.getMessage());
            try {
                releaseCallResources();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            showCallEnd("Failed initialize camera", "OK", false);
        }

        @Override
        public void onCameraChanged(Publisher publisher, int i) {

        }
    };

    /**
     * For video calls the first decoded frame marks the call connected; the timerView check makes
     * later frames skip this block.
     */
    SubscriberKit.VideoListener videoListener = new SubscriberKit.VideoListener() {
        @Override
        public void onVideoDataReceived(SubscriberKit subscriberKit) {
            if (!timerView.isRunning()) {
                if (callMode == 2) {
                    onCallConnected();
                }
                if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                    setAudioOutput(1);
                }
                setAudioOutput(callMode);
            }
        }

        @Override
        public void onVideoDisabled(SubscriberKit subscriberKit, String s) {

        }

        @Override
        public void onVideoDisableWarning(SubscriberKit subscriberKit) {

        }

        @Override
        public void onVideoEnabled(SubscriberKit subscriberKit, String s) {

        }

        @Override
        public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {

        }
    };

    /**
     * Once subscribed, audio is routed the same way as in onConnected. A disconnect ends the call
     * only when the device itself is offline; otherwise nothing happens here.
     */
    SubscriberKit.SubscriberListener subscriberListener = new SubscriberKit.SubscriberListener() {
        @Override
        public void onConnected(SubscriberKit subscriberKit) {
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                setAudioOutput(1);
            }
            setAudioOutput(callMode);
        }

        @Override
        public void onDisconnected(SubscriberKit subscriberKit) {
            if (!AppUtils.isNetworkConnected(VideoVoiceActivity.this)) {
                showCallEnd("Call Dropped, Connection Issue.", "OK", false);
            }
        }

        @Override
        public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
            Crashlytics.log("SubscriberKit onError => " + opentokError.getErrorCode() + ": " + opentokError.getMessage());
            showCallEnd("Call Dropped, unexpected error", "OK", false);
        }
    };

    /**
     * Voice calls have no video frames, so any received audio packet or byte counts as connected.
     * This runs on every stats report that carries data.
     */
    SubscriberKit.AudioStatsListener audioStatsListener = new SubscriberKit.AudioStatsListener() {
        @Override
        public void onAudioStats(SubscriberKit subscriberKit, SubscriberKit.SubscriberAudioStats subscriberAudioStats) {
            if (callMode == 1 && (subscriberAudioStats.audioPacketsReceived > 0 || subscriberAudioStats.audioBytesReceived > 0)) {
                onCallConnected();
            }
        }
    };

    SubscriberKit.StreamListener streamListener = new SubscriberKit.StreamListener() {
        @Override
        public void onReconnected(SubscriberKit subscriberKit) {

        }

        @Override
        public void onDisconnected(SubscriberKit subscriberKit) {
            if (!AppUtils.isNetworkConnected(VideoVoiceActivity.this)) {
                showCallEnd("Call Dropped, Connection Issue.", "OK", false);
            }
        }
    };

    /**
     * The progress overlay with "Reconnecting..." stays up until onReconnected hides it.
     */
    Session.ReconnectionListener reconnectionListener = new Session.ReconnectionListener() {
        @Override
        public void onReconnecting(Session session) {
            layoutProgressMain.setVisibility(View.VISIBLE);
            txtStats.setText("Reconnecting...");
        }

        @Override
        public void onReconnected(Session session) {
            layoutProgressMain.setVisibility(View.GONE);
        }
    };

    /**
     * Handles "chat" signals and ignores other types. It opens the chat panel, parses the JSON
     * written by the send button and stores it as a type-1 row, linked to local users by uid (null
     * when a uid has no record). Once the row is stored, the adapter is told a row was added at
     * the end.
     */
    Session.SignalListener signalListener = new Session.SignalListener() {
        @Override
        public void onSignalReceived(Session session, String s, String data, Connection connection) {
            if (s.equals("chat")){
                setChatVisible(true);
                final Data d = new Gson().fromJson(data, Data.class);
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm transactionRealm) {
                        ChatModel chat = new ChatModel();
                        chat.setMessage(d.getMessage());
                        chat.setType(1);
                        chat.setTime(new DateTime(d.getDate()).toDate());
                        chat.setToUser(transactionRealm.where(User.class).equalTo("uid", d.getUser_id_to()).findFirst());
                        chat.setFromUser(transactionRealm.where(User.class).equalTo("uid", d.getUser_id()).findFirst());
                        transactionRealm.copyToRealmOrUpdate(chat);
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        chatAdapter.notifyItemInserted(chatAdapter.getItemCount() - 1);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        Crashlytics.logException(error);
                    }
                });
            }
        }
    };

    /**
     * Builds a subscriber with all four listeners and subscribes it. Its view is added to
     * layoutMain only for video, and audio routing is applied again.
     */
    private void subscribeToStream(Stream stream) {
        subscriber = new Subscriber.Builder(VideoVoiceActivity.this, stream).build();
        subscriber.getView().setVisibility(callMode == 1 ? View.GONE : View.VISIBLE);
        subscriber.setVideoListener(videoListener);
        subscriber.setSubscriberListener(subscriberListener);
        subscriber.setStreamListener(streamListener);
        subscriber.setAudioStatsListener(audioStatsListener);
        session.subscribe(subscriber);
        if (callMode == 2) {
            layoutMain.addView(subscriber.getView());
        }
        if (audioManager != null && audioManager.isWiredHeadsetOn()) {
            setAudioOutput(1);
        }
        setAudioOutput(callMode);
    }

    /**
     * Tears down the call. It unregisters from EventBus and stops the clock and ticker. If a
     * session still exists, it removes and destroys subscriber and publisher, disconnects, and
     * restores the saved volume and normal audio mode. Because session is then null, a later call
     * repeats only the first steps; a missing audioManager is caught and logged.
     */
    private void releaseCallResources() {
        EventBus.getDefault().unregister(this);

        stopCallTimer();
        if (session == null) return;
        if (subscriber != null) {
            layoutMain.removeView(subscriber.getView());
            session.unsubscribe(subscriber);
            subscriber.destroy();
            subscriber = null;
        }
        if (publisher != null) {
            layoutUser.removeView(publisher.getView());
            session.unpublish(publisher);
            publisher.destroy();
            publisher = null;
        }
        if (session != null) {
            session.disconnect();
            session = null;
        }
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, 0);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both reject buttons hang up, which declines while ringing and leaves the call once it is
     * ongoing.
     */
    private void setupCallActionButtons() {
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hangUpCall();
            }
        });
        btnReject2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hangUpCall();
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptCall();
            }
        });
    }

    /**
     * Accepts an incoming call by pushing STATE_ACCEPT with the session id to the caller. On
     * delivery it stops the ringtone, switches to the ongoing layout and removes the incoming
     * notification. On a failure count or a failed request it shows "Call Failed" and finishes.
     */
    private void acceptCall() {
        isAppVisible = false;
        DataFirebase call = new DataFirebase();
        call.setTo(remoteUser.getFirebaseId());
        call.setPriority("high");
        call.setTime_to_life(0);
        Data data = new Data();
        data.setState("STATE_ACCEPT");
        data.setSession(remoteUser.getOpentokSessionId());
        call.setData(data);
        apiClient.request(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, call), new ResultListener<ResponseFirebase>() {
            @Override
            public void onResult(ResponseFirebase response) {
                if (response.getFailure() > 0) {
                    onStringResult(null);
                } else {
                    try {
                        if (ringtonePlayer.isPlaying()) {
                            ringtonePlayer.stop();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    setCallState(STATE_ONGOING);
                    notificationManager.cancel(990);
                }
            }

            @Override
            public void onStringResult(String response) {
                Toast.makeText(VideoVoiceActivity.this, "Call Failed", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * While ringing, on either side, it pushes STATE_REJECT without waiting for the result and
     * plays the end sound on the way home. During a call it records the end event for the caller
     * and leaves through leaveCall, which also pushes STATE_REJECT.
     */
    private void hangUpCall() {
        if (callState == STATE_INCOMING) {
            isAppVisible = false;
            DataFirebase call = new DataFirebase();
            call.setTo(remoteUser.getFirebaseId());
            call.setPriority("high");
            call.setTime_to_life(0);
            Data data = new Data();
            data.setState("STATE_REJECT");
            call.setData(data);
            apiClient.request(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, call), new ResultListener<ResponseFirebase>() {
                @Override
                public void onResult(ResponseFirebase response) {

                }

                @Override
                public void onStringResult(String response) {

                }
            });
            endCallAndGoHome();
        } else {
            if (startExtra != null) {
                sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL", "SUCCESS",
                        String.format("DONE ONGOING FROM UID: %s TO %s", currentUser.getUid(), remoteUserId));
            }
            leaveCall();
        }
    }

    /**
     * Replaces the looping tone with the end sound on the voice-call stream. The sound plays in
     * normal ringer mode, and for the caller in silent and vibrate modes too; then MainActivity
     * opens. Everything before the launch is inside one try, so a player or vibrator already
     * released and nulled only skips the sound.
     */
    private void endCallAndGoHome() {
        if (startExtra != null) {
            sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL",
                    "SUCCESS", String.format("FAILED CALLING FROM UID: %s TO %s", currentUser.getUid(), remoteUserId));
        }
        try {
            vibrator.cancel();
            ringtonePlayer.stop();
            ringtonePlayer.release();
            AssetFileDescriptor openRawResourceFd = getResources().openRawResourceFd(R.raw.end_sound);
            ringtonePlayer = new MediaPlayer();
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            try {
                ringtonePlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                openRawResourceFd.close();
                ringtonePlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            switch (this.audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    if (startExtra != null) {
                        ringtonePlayer.start();
                        break;
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (startExtra != null) {
                        ringtonePlayer.start();
                        break;
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    ringtonePlayer.start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        launchScreen(MainActivity.class,true,null);
    }

    /**
     * Switches the screen between the ringing and ongoing layouts. Going ongoing stops the
     * ringtone, shows the self-view and preview for video, subscribes any stream stashed while
     * ringing and shows the in-call layout. The caller also gets the love and chat buttons and the
     * tap count; the callee refreshes the profile so the label shows its balance.
     */
    private void setCallState(int callState) {
        this.callState = callState;
        if (callState == STATE_INCOMING) {
            toolbar.setVisibility(View.GONE);
            layoutUser.setVisibility(View.GONE);
            layoutMain.setVisibility(View.GONE);
            layoutBottomAction.setVisibility(View.GONE);
            btnAccept.setImageDrawable(callMode == 2 ? icAnswerVideo : icAnswerPhone);
            btnAccept.setVisibility(View.VISIBLE);
            txtId.setVisibility(View.VISIBLE);
            txtModeInit.setVisibility(View.VISIBLE);
            layoutFoto.setVisibility(View.VISIBLE);
        } else {
            setRingtoneActive(false);
            if (callMode == 2) {
                layoutUser.setVisibility(View.VISIBLE);
                // Needs the publisher built in startOpentokSession.
                layoutUser.addView(publisher.getView());
                publisher.startPreview();
            }
            if (pendingStream != null) {
                subscribeToStream(pendingStream);
            }
            if (startExtra != null) {
                sendEvent2(callMode == 2 ? "VIDEOCALL" : "VOICECALL",
                        "SUCCESS", String.format("ONGOING FROM UID: %s TO %s", currentUser.getUid(), remoteUserId));
            }
            toolbar.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.VISIBLE);
            layoutBottomAction.setVisibility(View.GONE);
            btnAccept.setVisibility(View.GONE);
            txtLoveCount.setVisibility(View.VISIBLE);
            if (startExtra != null) {
                btnLove2.setVisibility(View.VISIBLE);
                btnChat.setVisibility(View.VISIBLE);
                btnChat2.setVisibility(View.VISIBLE);
                updateLoveCountText();
            } else {
                refreshCurrentUser();
            }
            txtId.setVisibility(View.INVISIBLE);
            txtModeInit.setVisibility(View.INVISIBLE);
            layoutFoto.setVisibility(View.INVISIBLE);
            isAppVisible = true;
        }
    }

    /**
     * true swaps the ringtone for the end sound, with the same ringer rules as endCallAndGoHome.
     * false stops and releases the player and vibrator and nulls both, so later stop calls on them
     * throw inside their try blocks and are printed.
     */
    private void setRingtoneActive(boolean active) {
        if (active) {
            try {
                vibrator.cancel();
                ringtonePlayer.stop();
                ringtonePlayer.release();
                AssetFileDescriptor openRawResourceFd = getResources().openRawResourceFd(R.raw.end_sound);
                ringtonePlayer = new MediaPlayer();
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                try {
                    ringtonePlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                    openRawResourceFd.close();
                    ringtonePlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                switch (this.audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (startExtra != null) {
                            ringtonePlayer.start();
                            break;
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (startExtra != null) {
                            ringtonePlayer.start();
                            break;
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        ringtonePlayer.start();
                        break;
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        } else {
            try {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
                vibrator.cancel();
                vibrator = null;
            } catch (Exception e222) {
                e222.printStackTrace();
            }
        }
    }

    /**
     * Listens for headset plug changes from setup until onDestroy unregisters the receiver.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, intentFilter);
    }

    /**
     * Also clears the incoming call notification 990, whose Answer or Reject action may have
     * opened this screen.
     */
    private void initNotificationManager() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(990);
    }

    /**
     * Prepares audio and the ring: normal mode, speaker on, and the current voice-call volume
     * saved and then raised to maximum. The caller hears the dial tone, with the speaker off for
     * voice calls and no accept button; the callee hears the incoming tone. The tone loops on the
     * voice-call stream. Normal ringer mode always plays it, silent mode plays it only for the
     * caller, and vibrate mode plays it for the caller and vibrates for the callee.
     */
    private void initAudioAndRingtone() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        int rawResId;
        if (startExtra != null) {
            if (callMode == 1) {
                audioManager.setSpeakerphoneOn(false);
            }
            rawResId = R.raw.dial_sound;
            btnAccept.setVisibility(View.GONE);
        } else {
            rawResId = R.raw.incoming_sound;
        }
        AssetFileDescriptor openRawResourceFd = getResources().openRawResourceFd(rawResId);
        ringtonePlayer = new MediaPlayer();
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        ringtonePlayer.setLooping(true);
        try {
            ringtonePlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            openRawResourceFd.close();
            ringtonePlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (this.audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (startExtra != null) {
                    ringtonePlayer.start();
                    break;
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (startExtra == null) {
                    // The pattern waits 0 ms, vibrates 1500 ms and pauses 3000 ms, repeating from
                    // index 0 until the vibrator is cancelled.
                    vibrator.vibrate(new long[]{0, 1500, 3000}, 0);
                }
                if (startExtra != null) {
                    ringtonePlayer.start();
                    break;
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringtonePlayer.start();
                break;
        }
    }

    /**
     * Until the call is ongoing, the volume keys control the voice-call stream the ringtone plays
     * on, show the system volume UI and are consumed. During a call all keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (callState == STATE_ONGOING) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null) {
                    this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null) {
                    this.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Warns with a toast when ConnectionBuddy reports a strength value of 0 or -1; the call itself
     * is left alone.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getStrength().getValue() == 0 || event.getStrength().getValue() == -1) {
            Toast.makeText(this, "The internet connection is bad.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles call state messages from the other device. STATE_ACCEPT stops the ringtone and goes
     * ongoing. STATE_REJECT and STATE_CLOSE end an ongoing call with a dialog, or while ringing
     * play the end sound and go home. STATE_DENIED answers the sender's "fcm" id with STATE_CLOSE.
     * isAppVisible is cleared first, and only STATE_DENIED and STATE_ACCEPT's setCallState set it
     * back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashMap<String, String> messages) {
        String state = messages.get("state");
        isAppVisible = false;
        switch (state) {
            case "STATE_ACCEPT":
                try {
                    if (ringtonePlayer.isPlaying()) {
                        ringtonePlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationManager.cancel(990);
                setCallState(STATE_ONGOING);
                break;
            case "STATE_REJECT":
            case "STATE_CLOSE":
                if (callState == STATE_ONGOING) {
                    showCallEnd("Call Dropped", "OK", true);
                } else {
                    endCallAndGoHome();
                }
                break;
            case "STATE_DENIED":
                isAppVisible = true;
                DataFirebase call = new DataFirebase();
                call.setTo(messages.get("fcm"));
                call.setPriority("high");
                call.setTime_to_life(0);
                Data data = new Data();
                data.setState("STATE_CLOSE");
                call.setData(data);
                apiClient.requestWithoutCallback(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, call));
                break;
            default:
                break;
        }
    }

    /**
     * Connectivity events are received only between onStart and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this);
        isActive = true;
    }

    @Override
    protected void onStop() {
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
        super.onStop();
    }

    /**
     * Returning to the screen removes both call notifications and resumes the session's media.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.notificationManager.cancel(990);
        this.notificationManager.cancel(991);
        if (this.session == null) return;
        session.onResume();
    }

    /**
     * Pauses the session's media while the screen is hidden. When the activity is finishing,
     * resources are released now rather than in onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.session == null) return;
        session.onPause();
        if (isFinishing()) {
            releaseCallResources();
        }
    }

    /**
     * Handles the notification actions when an intent reaches this running screen, taking the same
     * answer and reject paths that setupViews takes for a new screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("actionAccept", false)) {
                acceptCall();
            } else if (intent.getBooleanExtra("actionReject", false)) {
                hangUpCall();
            }
        }
    }

    /**
     * Asks before ending the call; Cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this).title("End Call")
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
                        // hangUpCall sends the "done ongoing" event of an ongoing call.
                        VideoVoiceActivity.this.hangUpCall();
                    }
                })
                .build()
                .show();
    }

    /**
     * On leaving, posts the incoming or ongoing call notification so the call can be reopened.
     * Once an accept, reject or end has cleared isAppVisible, it removes both notifications
     * instead.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!isAppVisible) {
            this.notificationManager.cancel(990);
            this.notificationManager.cancel(991);
        } else if (callState == STATE_ONGOING) {
            showOngoingCallNotification();
        } else {
            showIncomingCallNotification();
        }
    }

    /**
     * The caller's pending call and love points are sent before teardown, while startExtra and the
     * user data are still set. Release then runs after super.onDestroy. The receiver is
     * unregistered inside a try, since the early setup paths never register it. Notifications,
     * timer, ringtone and audio mode are then cleared.
     */
    @Override
    protected void onDestroy() {
        if (this.callState == STATE_ONGOING && startExtra != null) {
            deductPoints();
            deductLovePoints();
        }
        super.onDestroy();
        releaseCallResources();

        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isActive = false;
        EventBus.getDefault().unregister(this);
        this.notificationManager.cancel(990);
        this.notificationManager.cancel(991);
        try {
            callTimer.cancel();
            callTimerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.ringtonePlayer.stop();
            this.ringtonePlayer.release();
            this.ringtonePlayer = null;
            this.vibrator.cancel();
            this.vibrator = null;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
            this.audioManager = null;
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        this.startExtra = null;
    }

    /**
     * Builds the ringing notification 990. Its large icon is the remote photo shown on screen when
     * it converts to a bitmap, otherwise the launcher icon. Tapping it reopens the screen; the
     * callee also gets Answer, and both sides get Reject or Hang Up, which onNewIntent and
     * setupViews both handle. Distinct request codes 3, 0 and 1 keep the three PendingIntents from
     * replacing one another.
     */
    private void showIncomingCallNotification() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        PendingIntent activity = PendingIntent.getActivity(this, 3, new Intent(getApplicationContext(), VideoVoiceActivity.class), PendingIntent.FLAG_ONE_SHOT);
        Bitmap drawableToBitmap = AppUtils.drawableToBitmap(imgFoto.getDrawable());
        if (drawableToBitmap != null) {
            icon = drawableToBitmap;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteUser.getFullName())
                .setContentText(startExtra == null ? "Incoming Call" : "Calling")
                .setDefaults(5)
                .setVibrate(new long[]{0})
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(activity);
        Intent intent;
        if (startExtra == null) {
            intent = new Intent(getApplicationContext(), VideoVoiceActivity.class);
            intent.putExtra("actionAccept", true);
            builder.addAction(R.drawable.ic_call_notif, "Answer", PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        intent = new Intent(getApplicationContext(), VideoVoiceActivity.class);
        intent.putExtra("actionReject", true);
        PendingIntent rejectPen = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_close_notif, this.startExtra == null ? "Reject" : "Hang Up", rejectPen);
        notificationManager.notify(990, builder.build());
    }

    /**
     * Builds the ongoing notification 991 from the image in the remote view. Tapping reopens the
     * screen through request code 4, and it has no actions.
     */
    private void showOngoingCallNotification() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        PendingIntent activity = PendingIntent.getActivity(this, 4, new Intent(getApplicationContext(), VideoVoiceActivity.class), PendingIntent.FLAG_ONE_SHOT);
        Bitmap drawableToBitmap = AppUtils.drawableToBitmap(imgMain.getDrawable());
        if (drawableToBitmap != null) {
            icon = drawableToBitmap;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteUser.getFullName())
                .setContentText("Ongoing call")
                .setDefaults(5)
                .setVibrate(new long[]{0})
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(activity);
        notificationManager.notify(991, builder.build());
    }
}

/*
 * setupViews registers for EventBus, reads the peer and call details from the intent, fills the
 * pictures, the chat and the gift lists, and wires the buttons. Only then does it connect the
 * session and build the publisher. sessionListener publishes once connected, subscribes to the
 * first remote stream and starts the chronometer, and videoListener swaps the far picture for live
 * video. Chat signals are written to Realm, where the live chat query picks them up, and EventBus
 * state maps can end the call. endCall and onDestroy share the session field: a null session marks
 * the call as already ended.
 */
package com.pelvoria.vidcon.screen.activity;

import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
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
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.GiftModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.util.ImageLoader;
import com.pelvoria.vidcon.view.MyChronoMeter;
import com.pelvoria.vidcon.view.SpaceItemDecoration;
import com.pelvoria.vidcon.view.SquareRelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import java.util.HashMap;

import io.realm.Realm;

/**
 * The ongoing call that InitiateCallActivity hands over once the peer accepted: this side joins the
 * session and token it is given, shows the pictures until the far video arrives and runs the
 * chronometer from connection. Chat goes through session signals; hanging up tells the peer
 * STATE_CLOSE, and STATE_REJECT or STATE_CLOSE from the peer ends the call.
 */
public class VideoCallActivity extends BaseActivity {

    /**
     * "peer id|elapsed time" while a call runs here, null otherwise; ChatActivity continues its
     * counter from it.
     */
    public static String activeCallId;

    @BindView(R.id.txtMode)
    TextView txtMode;
    @BindView(R.id.txtCaller)
    TextView txtCaller;
    @BindView(R.id.layoutMainVid)
    RelativeLayout layoutMain;
    @BindView(R.id.layoutUserVid)
    SquareRelativeLayout layoutUser;
    @BindView(R.id.btnReject)
    ImageView btnReject;
    @BindView(R.id.chronometer)
    MyChronoMeter chronometer;
    @BindView(R.id.imgMain)
    ImageView imgMain;
    @BindView(R.id.imgUser)
    ImageView imgUser;
    @BindView(R.id.layoutProgressMain)
    LinearLayout layoutProgressMain;
    @BindView(R.id.txtStats)
    TextView txtStats;
    @BindView(R.id.layoutProgressUser)
    LinearLayout layoutProgressUser;
    @BindView(R.id.btnToggleSpeaker)
    ImageView btnToggleSpeaker;
    @BindView(R.id.layoutChat)
    LinearLayout layoutChat;
    @BindView(R.id.listChat)
    RecyclerView listChat;
    @BindView(R.id.txtChat)
    EditText txtChat;
    @BindView(R.id.btnSend)
    ImageView btnSend;
    @BindView(R.id.btnSwitchCam)
    ImageView btnSwitchCam;
    @BindView(R.id.btnChat)
    ImageView btnChat;
    @BindView(R.id.btnMic)
    ImageView btnMic;
    @BindView(R.id.layoutBottomAction)
    LinearLayout layoutBottom;
    @BindView(R.id.btnCloseChat)
    ImageView btnCloseChat;
    @BindView(R.id.layoutListChat)
    LinearLayout layoutListChat;
    @BindView(R.id.btnCloseGift)
    ImageView btnCloseGift;
    @BindView(R.id.layoutListGift)
    LinearLayout layoutListGift;
    @BindView(R.id.listGift)
    RecyclerView listGift;

    /**
     * Set in setupViews and kept until endCall or onDestroy disconnects it and sets it to null.
     */
    Session session;
    Publisher publisher;
    /**
     * Stays null until the first remote stream; once set, onStreamReceived ignores any further
     * streams.
     */
    Subscriber subscriber;
    /**
     * The peer's push token from the "fcm" extra; sendState addresses call state pushes to it.
     */
    String firebaseId;
    /**
     * The peer's uid from the "userId" extra; the chat query, outgoing chat signals and
     * activeCallId all use it.
     */
    String userId;
    /**
     * 2 means video; any other value, including 0 when the extra is absent, runs the call as voice
     * only.
     */
    int callMode;
    Chat2Adapter chatAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.parent_login;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_video_call;
    }

    @Override
    public void setupViews() {
        // Registered before anything else; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        User currentUser = User.getCurrent();
        firebaseId = getIntent().getStringExtra("fcm");
        userId = getIntent().getStringExtra("userId");
        callMode = getIntent().getIntExtra("mode", 0);
        // Only the presence of "start" counts, not its value: it marks the side that dialled.
        boolean dialled = getIntent().getStringExtra("start") != null;

        txtMode.setText(callMode == 2 ? "Video Call" : "Voice Call");
        txtCaller.setText(getIntent().getStringExtra("caller"));
        // The far picture fills the screen until its video arrives.
        String farPicture = getIntent().getStringExtra(dialled ? "urlImageTo" : "urlImageFrom");
        // For example the dialling side shows urlImageTo full size and urlImageFrom small; the
        // answering side swaps the two.
        String ownPicture = getIntent().getStringExtra(dialled ? "urlImageFrom" : "urlImageTo");
        ImageLoader.with(this).load(farPicture).into(imgMain);
        ImageLoader.with(this).load(ownPicture).into(imgUser);

        // The chat adapter exists before the session connects below, so a chat signal can never
        // find chatAdapter unset.
        setupChat();
        layoutListGift.setVisibility(View.GONE);
        // Four gifts per row, with the list hidden until it is opened.
        listGift.setLayoutManager(new GridLayoutManager(this, 4));
        listGift.setAdapter(new GiftAdapter(this, realm.where(GiftModel.class).findAll(), new GiftAdapter.GiftClickListener() {
            @Override
            public void onGiftClicked() {
            }
        }));

        // Tells the peer first, because endCall nulls the session and leaves this screen.
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendState("STATE_CLOSE");
                endCall();
            }
        });
        btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the publisher's audio, so the far side stops or resumes hearing the
                // microphone.
                publisher.setPublishAudio(!publisher.getPublishAudio());
            }
        });
        btnToggleSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseAudioDevice device = AudioDeviceManager.getAudioDevice();
                // Any output mode other than SpeakerPhone switches to SpeakerPhone, and
                // SpeakerPhone switches to Handset.
                device.setOutputMode(device.getOutputMode() == BaseAudioDevice.OutputMode.SpeakerPhone
                        ? BaseAudioDevice.OutputMode.Handset : BaseAudioDevice.OutputMode.SpeakerPhone);
            }
        });
        btnSwitchCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publisher.cycleCamera();
            }
        });
        // Switching cameras only matters with a video track, which the publisher gets only in mode
        // 2.
        btnSwitchCam.setVisibility(callMode == 2 ? View.VISIBLE : View.GONE);
        btnCloseGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutListGift.setVisibility(View.GONE);
            }
        });

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Updated on every tick; for example peer "42" with the text "01:05" gives
                // "42|01:05". Before the first tick nothing here sets it.
                activeCallId = userId + "|" + chronometer.getText();
            }
        });

        String sessionId = getIntent().getStringExtra("session");
        // The API key comes from the signed-in user and the session id from the extra; connect
        // works asynchronously and reports through sessionListener.
        session = new Session.Builder(this, currentUser.getOpentokApiKey(), sessionId).build();
        session.setSessionListener(sessionListener);
        session.setSignalListener(signalListener);
        session.connect(getIntent().getStringExtra("token"));
        // Built right after connect starts but only published in onConnected; outside mode 2 it
        // carries audio only.
        publisher = new Publisher.Builder(this).name(currentUser.getFullName()).audioTrack(true).videoTrack(callMode == 2).build();
        if (callMode == 2) {
            // Your own preview goes into the small square only in a video call.
            layoutUser.addView(publisher.getView());
        }
    }

    private void setupChat() {
        // Uses the same default as the sender id of outgoing signals, so stored messages and this
        // query agree on the id.
        String myId = Hawk.get("key_id_user", "-1");
        // Covers messages in both directions: from me to the peer, or from the peer to me. The
        // result is a live Realm query, so rows written by the signal listener appear in it.
        chatAdapter = new Chat2Adapter(this, realm.where(ChatModel.class).beginGroup()
                .equalTo("fromUser.uid", myId).equalTo("toUser.uid", userId).endGroup().or().beginGroup()
                .equalTo("toUser.uid", myId).equalTo("fromUser.uid", userId).endGroup().findAll());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacks from the end so the newest messages sit at the bottom of the view.
        layoutManager.setStackFromEnd(true);
        listChat.setLayoutManager(layoutManager);
        listChat.addItemDecoration(new SpaceItemDecoration(16));
        listChat.setAdapter(chatAdapter);
        // The chat starts closed.
        setChatVisible(false);

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChatVisible(true);
            }
        });
        btnCloseChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChatVisible(false);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = txtChat.getText().toString();
                // Empty text sends nothing, but text with only spaces still goes out.
                if (message.length() == 0) return;
                txtChat.setText("");
                Data data = new Data();
                // ISO text from DateTime, which the receiver parses back with new
                // DateTime(String).
                data.setDate(new DateTime().toString());
                data.setUser_id(Hawk.get("key_id_user", "-1"));
                data.setUser_id_to(userId);
                data.setMessage(message);
                // Nothing is stored on the sending side: the session also delivers the signal back
                // to its sender, and signalListener stores it there as it does for the peer's
                // messages.
                session.sendSignal("chat", new Gson().toJson(data));
            }
        });
    }

    private void setChatVisible(boolean visible) {
        layoutListChat.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Exactly one of the chat list and the bottom action bar is visible at any time.
        layoutBottom.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    Session.SessionListener sessionListener = new Session.SessionListener() {
        @Override
        public void onConnected(Session connected) {
            // Publishing needs a connected session, so it happens here and not in setupViews, and
            // your own spinner hides at the same time.
            layoutProgressUser.setVisibility(View.GONE);
            session.publish(publisher);
        }

        @Override
        public void onDisconnected(Session disconnected) {
        }

        @Override
        public void onStreamReceived(Session received, Stream stream) {
            // Only the first stream is taken; later ones are ignored while a subscriber is set.
            if (subscriber != null) return;
            subscriber = new Subscriber.Builder(VideoCallActivity.this, stream).build();
            subscriber.setVideoListener(videoListener);
            session.subscribe(subscriber);
            layoutProgressMain.setVisibility(View.GONE);
            // The call time counts from the peer's stream arriving, not from connect: the base is
            // set to now, so the display starts at zero.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        }

        @Override
        public void onStreamDropped(Session dropped, Stream stream) {
            // Any dropped stream ends the call, even if no state push came from the peer.
            endCall();
        }

        @Override
        public void onError(Session failed, OpentokError error) {
            // Logs the code and message and shows the error over the main area, but leaves the
            // call open.
            Crashlytics.log("Session onError => " + error.getErrorCode() + ": " + error.getMessage());
            txtStats.setText(error.getMessage());
            layoutProgressMain.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The far video takes the place of the far picture once its frames arrive.
     */
    SubscriberKit.VideoListener videoListener = new SubscriberKit.VideoListener() {
        @Override
        public void onVideoDataReceived(SubscriberKit subscriberKit) {
            // The parent check keeps the view from being added twice, which addView would reject;
            // the picture is hidden on the first add.
            if (subscriber.getView().getParent() == null) {
                imgMain.setVisibility(View.GONE);
                layoutMain.addView(subscriber.getView());
            }
        }

        @Override
        public void onVideoDisabled(SubscriberKit subscriberKit, String reason) {
        }

        @Override
        public void onVideoDisableWarning(SubscriberKit subscriberKit) {
        }

        @Override
        public void onVideoEnabled(SubscriberKit subscriberKit, String reason) {
        }

        @Override
        public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
        }
    };

    /**
     * A chat signal, from either side, is stored and so shows in the chat list.
     */
    Session.SignalListener signalListener = new Session.SignalListener() {
        @Override
        public void onSignalReceived(Session received, String type, String data, Connection connection) {
            // Signals of any other type are ignored.
            if (!type.equals("chat")) return;
            // An incoming message, your own included, opens the chat panel.
            setChatVisible(true);
            // Reads back the fields the sender filled: message, date, user_id and user_id_to.
            final Data message = new Gson().fromJson(data, Data.class);
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    ChatModel chat = new ChatModel();
                    chat.setMessage(message.getMessage());
                    // Every message from a signal gets type 1, whichever side sent it.
                    chat.setType(1);
                    chat.setTime(new DateTime(message.getDate()).toDate());
                    // Both users are looked up by uid in the local Realm; a uid with no stored
                    // user leaves that side null.
                    chat.setToUser(realm.where(User.class).equalTo("uid", message.getUser_id_to()).findFirst());
                    chat.setFromUser(realm.where(User.class).equalTo("uid", message.getUser_id()).findFirst());
                    realm.copyToRealmOrUpdate(chat);
                }
            });
            // Tells the adapter the last row is new; after the transaction the live query already
            // contains it.
            chatAdapter.notifyItemInserted(chatAdapter.getItemCount() - 1);
        }
    };

    /**
     * Runs on the main thread for any HashMap posted to EventBus; only the two end states close
     * the call, and other keys and states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashMap<String, String> event) {
        String state = event.get("state");
        if ("STATE_REJECT".equals(state) || "STATE_CLOSE".equals(state)) {
            endCall();
        }
    }

    /**
     * Sends only the state to the peer's token, at high priority with a time to live of 0. For
     * example sendState("STATE_CLOSE") carries just state in its data, and no answer is read.
     */
    private void sendState(String state) {
        DataFirebase push = new DataFirebase();
        push.setTo(firebaseId);
        push.setPriority("high");
        push.setTime_to_life(0);
        Data data = new Data();
        data.setState(state);
        push.setData(data);
        apiClient.requestWithoutCallback(RetrofitClient.createFcmService(ApiVidCon.class).pushCall(RetrofitClient.headers, push));
    }

    private void endCall() {
        // Returns early once the call has ended, so a second trigger, such as the peer's
        // STATE_CLOSE after a dropped stream, does nothing.
        if (session == null) return;
        session.disconnect();
        session = null;
        launchScreen(MainActivity.class, true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the counter and clears activeCallId, so ChatActivity no longer sees a call here.
        chronometer.stop();
        activeCallId = null;
        // Covers leaving this screen without endCall having run.
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }
}

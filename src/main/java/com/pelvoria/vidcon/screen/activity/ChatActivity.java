/*
 * Chat screen between the signed-in user, whose uid comes from Hawk key_id_user, and the user
 * whose uid arrives in the userId intent extra. setupViews loads both users, copies the peer's
 * video-session values onto the current user, shows the peer's name and picture, and binds a live
 * Realm query of messages in both directions to a ChatAdapter. Sending a message writes it to
 * Realm asynchronously and, at the same time, pushes it through an FCM request whose result sets
 * the message's sent flag. When a call activity is running, the screen also shows a bar for
 * returning to the call and a timer that continues the call's elapsed time.
 */
package com.pelvoria.vidcon.screen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.ChatAdapter;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.Data;
import com.pelvoria.vidcon.http.model.DataFirebase;
import com.pelvoria.vidcon.http.model.ResponseFirebase;
import com.pelvoria.vidcon.listener.ActionListener;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.dialog.GenericDialog;
import com.pelvoria.vidcon.util.AppUtils;
import com.pelvoria.vidcon.util.ImageLoader;
import com.pelvoria.vidcon.view.SpaceItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.Date;
import java.util.Locale;

/**
 * The fields realm and apiClient and the method launchScreen are inherited from BaseActivity.
 */
public class ChatActivity extends BaseActivity {

    @BindView(R.id.imgUser)
    CircleImageView imgUser;

    @BindView(R.id.txtUserName)
    TextView txtUserName;

    @BindView(R.id.txtCounter)
    TextView txtCounter;

    @BindView(R.id.chronometer)
    Chronometer chronometer;

    @BindView(R.id.layoutBackCall)
    LinearLayout layoutBackCall;

    @BindView(R.id.layoutEmoticon)
    LinearLayout layoutEmoticon;

    @BindView(R.id.listChat)
    RecyclerView listChat;

    @BindView(R.id.txtChat)
    EditText txtChat;

    @BindView(R.id.btnEmoticon)
    ImageView btnEmot;

    @BindView(R.id.btnSend)
    FloatingActionButton btnSend;

    /**
     * Size of chatMessages as of the last change callback; the listener compares it with the new
     * size to tell an appended message from other changes.
     */
    private int shownMessages;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private RealmResults<ChatModel> chatMessages;
    private String userId;

    /**
     * chatUser is the peer's row from this screen's realm; currentUser comes from User.getCurrent.
     */
    User chatUser, currentUser;

    @Override
    public int getLayoutId() {
        return R.layout.parent_chat_activity;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_chat;
    }

    @Override
    public void setupViews() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
        }

        // Both users must already exist in Realm, because setupViews dereferences them without
        // null checks.
        chatUser = realm.where(User.class)
                .equalTo("uid", userId)
                .findFirst();
        currentUser = User.getCurrent();
        // Copies the peer's session values onto the current user in one transaction. The current
        // user's token field receives the peer's logger token.
        realm.beginTransaction();
        currentUser.setOpentokApiKey(chatUser.getOpentokApiKey());
        currentUser.setOpentokSessionId(chatUser.getOpentokSessionId());
        currentUser.setOpentokToken(chatUser.getOpentokTokenLogger());
        realm.commitTransaction();

        txtUserName.setText(chatUser.getFullName());
        // Loads the peer's picture as a full-size bitmap. Both callbacks return true, which tells
        // Glide the result is handled, so the image view is set by hand: the bitmap on success, or
        // the default profile drawable after the error is logged to Crashlytics.
        ImageLoader.with(this)
                .asBitmap()
                .load(chatUser.getPicUrl())
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Crashlytics.logException(e);
                        imgUser.setImageDrawable(AppCompatResources.getDrawable(ChatActivity.this, R.drawable.ic_profile_default));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        imgUser.setImageBitmap(resource);
                        return true;
                    }
                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);



        // Selects messages sent from the current user to the peer or from the peer to the current
        // user; the fallback "-1" is used when Hawk has no key_id_user.
        chatMessages = realm.where(ChatModel.class).beginGroup()
                .equalTo("fromUser.uid", Hawk.get("key_id_user", "-1")).equalTo("toUser.uid", userId).endGroup()
                .or().beginGroup().equalTo("toUser.uid", Hawk.get("key_id_user", "-1")).equalTo("fromUser.uid", userId).endGroup()
                .findAll();
        // A change that adds a message is reported as one item appended at the end; edits and
        // removals redraw the list.
        shownMessages = chatMessages.size();
        chatMessages.addChangeListener(new RealmChangeListener<RealmResults<ChatModel>>() {
            @Override
            public void onChange(RealmResults<ChatModel> element) {
                if (chatAdapter != null) {
                    // The adapter count is read after the change, so it already includes the new
                    // message. For example, with 5 messages shown and 6 after the change, position
                    // 5 is reported as inserted; a count that stays the same or drops triggers a
                    // full redraw.
                    if (element.size() > shownMessages) {
                        chatAdapter.notifyItemInserted(chatAdapter.getItemCount() - 1);
                    } else {
                        chatAdapter.notifyDataSetChanged();
                    }
                }
                // Updated even before chatAdapter exists, so the baseline stays current for the
                // first real comparison.
                shownMessages = element.size();
            }
        });

        // Handles a tap on a call type. If key_flag_login is false the screen closes, operators
        // get no action, and a user who is not new and has 0 or fewer points sees a buy-points
        // dialog instead of a call.
        chatAdapter = new ChatAdapter(this, chatMessages, new ChatAdapter.CallTypeListener() {
            @Override
            public void onSelected(int type) {
                if(Hawk.get("key_flag_login", false)){
                    if(AppUtils.isOperator()) return;
                    // Points and user type are read again from the stored current user on every
                    // tap, so a top-up saved after the screen opened is taken into account.
                    if(User.getCurrent().getPoints() <= 0 && !User.getCurrent().isNewUser()){
                        GenericDialog dialog = new GenericDialog();
                        dialog.setMessage("You have insufficient point to call\nPlease top up your point");
                        dialog.setLeftBackgroundColor(R.color.colorPrimary);
                        dialog.setLeftTextColor(android.R.color.black);
                        dialog.setLeftButton("BUY POINT", new ActionListener() {
                            @Override
                            public void onAction() {
                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                // Opens MainActivity on the buy-points tab through the moveToTab
                                // extra.
                                bundle.putInt("moveToTab", MainActivity.TAB_BUY_POINTS);
                                launchScreen(MainActivity.class, true, bundle);
                            }
                        });

                        dialog.show(getSupportFragmentManager(), "buy_point");
                        return;
                    }

                    startCall(type);
                }else{
                    finish();
                }
            }
        });

        chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int adapterDataCount = chatAdapter.getItemCount();
                // Follow new messages only when nothing is visible yet or the list already shows the end
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // This observer is registered before layoutManager is assigned, which is only safe
                // because it runs on inserts that happen after that assignment. For example, with
                // 10 items, one inserted at 9 and the last fully visible item at 8, the check
                // gives 9 >= 9 and 8 == 8, so the list scrolls; if the user has scrolled up to 5,
                // it stays put.
                if (lastVisiblePosition == -1 || (positionStart >= (adapterDataCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                    listChat.scrollToPosition(positionStart);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom of the list, and the
        // scroll below starts the view on the newest message.
        layoutManager.setStackFromEnd(true);
        listChat.setLayoutManager(layoutManager);
        listChat.addItemDecoration(new SpaceItemDecoration(16));
        listChat.setAdapter(chatAdapter);
        // With no item animator, insert and change notifications redraw immediately without
        // animations.
        listChat.setItemAnimator(null);
        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String message = txtChat.getText().toString();
                // Only completely empty input is ignored; text made of whitespace alone is still
                // sent.
                if(message.length() == 0) return;
                txtChat.setText("");
                // Asynchronous write of this send's own message, made here so that the FCM
                // callback below marks this message even when it comes before the write.
                final ChatModel pendingMessage = new ChatModel();
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        pendingMessage.setMessage(message);
                        pendingMessage.setType(1);
                        pendingMessage.setTime(new Date());
                        // Inside the async transaction, the peer is looked up through the
                        // transaction's own realm argument rather than the activity's realm,
                        // because the transaction runs on a background thread.
                        pendingMessage.setToUser(realm.where(User.class).equalTo("uid", userId).findFirst());
                        pendingMessage.setFromUser(User.getCurrent());
                        realm.copyToRealmOrUpdate(pendingMessage);
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Runs after the commit and refreshes and scrolls to the last item, which
                        // now holds this message.
                        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                        layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        Crashlytics.logException(error);
                    }
                });

                // FCM payload: addressed to the peer's firebase id at high priority. The data
                // block carries mode 3, the sender's id, name, icon and fcm id, the peer's session
                // values and the message text.
                DataFirebase data = new DataFirebase();
                data.setTo(chatUser.getFirebaseId());
                data.setPriority("high");

                Data content = new Data();
                content.setMode(3);
                content.setFcm(User.getCurrent().getFirebaseId());

                // user id
                content.setUser_id(Hawk.get("key_id_user", "-1"));
                content.setUser_name(User.getCurrent().getFullName());

                // to
                content.setUser_id_to(userId);
                content.setUrl_icon(User.getCurrent().getPicUrl());
                content.setSession(chatUser.getOpentokSessionId());
                content.setToken(chatUser.getOpentokToken());
                content.setTokenLogger(chatUser.getOpentokTokenLogger());
                content.setMessage(message);

                data.setData(content);
                apiClient.requestSilently(RetrofitClient.createFcmService(ApiVidCon.class)
                        .pushCall(RetrofitClient.headers, data),
                        new ResultListener<ResponseFirebase>() {
                            @Override
                            public void onResult(ResponseFirebase data) {
                                // A response with any failure count goes down the same path as a
                                // request error, so the message is marked unsent.
                                if(data.getFailure() > 0){
                                    onStringResult(null);
                                }else{
                                    realm.beginTransaction();
                                    pendingMessage.setSent(true);
                                    realm.commitTransaction();
                                }
                            }

                            @Override
                            public void onStringResult(String errorMessage) {
                                realm.beginTransaction();
                                pendingMessage.setSent(false);
                                realm.commitTransaction();
                            }
                        });
            }

        });

        layoutBackCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back bar is visible only while VideoVoiceActivity reports an active call; tapping it
        // simply finishes this screen.
        if(VideoVoiceActivity.isActive){
            layoutBackCall.setVisibility(View.VISIBLE);
        }else{
            layoutBackCall.setVisibility(View.GONE);
        }

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Formats the time elapsed since the base and shows hours only when there is at
                // least one. For example, 3725000 ms gives h 1, m 2, s 5 and displays 1:02:05,
                // while 65000 ms displays 01:05.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 1 ? "" : h + ":";
                CharSequence text = hh + String.format(Locale.US, "%02d", m) + ":" + String.format(Locale.US, "%02d", s);
                txtCounter.setText(text);
            }
        });
        if(VideoCallActivity.activeCallId != null){
            // activeCallId is parsed as an id, a pipe, then h:m:s or m:s. The timer base is moved
            // back by that duration so counting continues from it; 1:02:05, for example, sets the
            // base 3725 s in the past. A value without a pipe or with non-numeric parts throws.
            String timeString = VideoCallActivity.activeCallId.split("\\|")[1];
            String[] time = timeString.split(":");
            int h = 0, m, s;

            if(time.length == 3){
                h = Integer.parseInt(time[0]);
                m = Integer.parseInt(time[1]);
                s = Integer.parseInt(time[2]);
            }else{
                m = Integer.parseInt(time[0]);
                s = Integer.parseInt(time[1]);
            }

            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime()
                    - (h * 3600000 + m * 60000 + s * 1000));
            chronometer.start();
        }

    }

    /**
     * When a VideoVoiceActivity is already active, this screen just closes instead of starting a
     * second one. Otherwise it launches VideoVoiceActivity in a new task with the peer's uid and
     * the chosen call mode.
     */
    private void startCall(int callMode) {
        if (VideoVoiceActivity.isActive) {
            finish();
        } else {
            Intent intent = new Intent(ChatActivity.this, VideoVoiceActivity.class);
            intent.putExtra("start", "starting");
            intent.putExtra("userId", userId);
            intent.putExtra("mode", callMode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the message listener before teardown so that no later Realm change calls into
        // the adapter of a destroyed screen.
        chatMessages.removeAllChangeListeners();
        super.onDestroy();
    }
}

/*
 * Handles Firebase data messages by their "mode" field. Mode 4 shows a general notification with
 * an optional big picture. Mode 3 stores an incoming chat message in Realm and shows a chat
 * notification. Any other mode carries call signalling, which is posted on EventBus or opens the
 * call screen. For every mode but 4, the sender's user record is first created or updated in
 * Realm. Chat and call handling run only while the Hawk login flag is set. Images are loaded
 * through Glide, and the notification is posted from the listener whether the load succeeds or
 * fails.
 */
package com.pelvoria.vidcon.util.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.ChatActivity;
import com.pelvoria.vidcon.screen.activity.VideoVoiceActivity;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Only the keys are logged, the values carry session tokens
        Log.d("MyFirebaseMsgService", "Notification Message Body: " + remoteMessage.getData().keySet());
        // Only the data payload is handled; every routing decision comes from its string keys.
        Map<String, String> mapData = remoteMessage.getData();
        handleDataMessage(mapData);
    }
    /**
     * The mode is read with Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    private void handleDataMessage(Map<String, String> map) {
        // A message without a mode is dropped.
        if (map.get("mode") == null) return;
        // mode 4: general notification, optionally with a picture
        if (Integer.parseInt(map.get("mode")) == 4) {
            // The "image" key only chooses this path; the picture actually loaded is the one at
            // "url_icon".
            if (map.get("image") != null) {
                // submit starts an asynchronous full-size load. Each callback returns true, so the
                // listener alone handles the result.
                Glide.with(this)
                        .asBitmap()
                        .load(map.get("url_icon"))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // A failed load still shows the notification, just without a big
                                // picture.
                                showPictureNotification(map,null);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                showPictureNotification(map,resource);
                                return true;
                            }
                        })
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            } else {
                showPictureNotification(map,null);
            }
        } else {
            // The instance opened here is closed at the end of this branch, after the chat or call
            // work that uses it.
            Realm realm = Realm.getDefaultInstance();
            // The save runs before the query below, so the lookup finds the record that was just
            // written or updated.
            saveUserFromData(realm, map);
            User userCustom = realm.where(User.class).equalTo("uid",map.get("user_id")).findFirst();
            // The flag defaults to false, so while logged out only the user save above takes
            // effect.
            if (Hawk.get("key_flag_login",false)) {
                // mode 3: chat message, any other mode: call signalling
                if (Integer.parseInt(map.get("mode")) == 3) {
                    // The "-1" default keeps a missing stored id from matching a real recipient
                    // id.
                    String userIdToSend = Hawk.get("key_id_user", "-1");
                    if (userIdToSend.equals(map.get("user_id_to"))) {
                        // copyToRealmOrUpdate needs an open write transaction, which is committed
                        // right after it.
                        realm.beginTransaction();
                        ChatModel chatModel = new ChatModel();
                        chatModel.setMessage(map.get("message"));
                        chatModel.setType(1);
                        chatModel.setTime(new Date());
                        chatModel.setToUser(User.getCurrent());
                        chatModel.setFromUser(userCustom);
                        chatModel.setSent(true);
                        realm.copyToRealmOrUpdate(chatModel);
                        realm.commitTransaction();
                        // The raw message map is posted. Call states below are posted as Maps too,
                        // so a Map subscriber receives both and must tell them apart by their
                        // keys.
                        EventBus.getDefault().post(map);
                        showChatNotification(map);
                    }
                } else {
                    Map<String, Object> mapData = new HashMap<>();
                    // STATE_ACCEPT, STATE_REJECT and STATE_CLOSE are passed on unchanged. A state
                    // matching no case does nothing. Switching on a null String throws
                    // NullPointerException, so a missing "state" fails here.
                    switch (map.get("state")) {
                        case "STATE_ACCEPT":
                        case "STATE_REJECT":
                        case "STATE_CLOSE": {
                            mapData.put("state", map.get("state"));
                            EventBus.getDefault().post(mapData);
                            break;
                        }
                        case "STATE_CALLING": {
                            // While a call screen is already open, the new call gets STATE_DENIED
                            // together with the caller's fcm id, which subscribers can use to
                            // reply.
                            if (VideoVoiceActivity.isActive) {
                                mapData.put("state", "STATE_DENIED");
                                mapData.put("fcm", map.get("fcm"));
                                EventBus.getDefault().post(mapData);
                                break;
                            }
                            // A call whose "date", parsed by Joda's DateTime, is more than 10
                            // seconds from now in either direction is denied. Sent 12 s ago gives
                            // |−12| = 12 > 10, so it is denied. Sent 8 s ago gives 8, so the call
                            // screen opens.
                            if (Math.abs(Seconds.secondsBetween(DateTime.now(), new DateTime(map.get("date"))).getSeconds()) > 10) {
                                mapData.put("state", "STATE_DENIED");
                                mapData.put("fcm", map.get("fcm"));
                                EventBus.getDefault().post(mapData);
                                break;
                            }
                            // userCustom is the record saveUserFromData just stored, so its uid
                            // matches "user_id".
                            Intent intent = new Intent(this, VideoVoiceActivity.class);
                            intent.putExtra("userId", userCustom.getUid());
                            intent.putExtra("mode", Integer.parseInt(map.get("mode")));
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            }
            realm.close();
        }
    }
    /**
     * Finds the user by uid or builds a new unmanaged one, then applies every field present in the
     * message within a single write transaction.
     */
    private void saveUserFromData(Realm realm, Map<String, String> map) {
        User user = realm.where(User.class).equalTo("uid", map.get("user_id")).findFirst();
        if (user == null) {
            user = new User();
            user.setUid(map.get("user_id"));
        }
        realm.beginTransaction();
        // "user_name" is preferred over "caller". The first word becomes the front name, and the
        // remaining words, joined with single spaces, become the last name. For example, "first
        // middle last" gives "first" and "middle last", and a single word leaves the last name
        // empty.
        if (map.get("user_name") != null || map.get("caller") != null) {
            String[] aName;
            if (map.get("user_name") != null) {
                aName = map.get("user_name").split("\\s+");
            } else {
                aName = map.get("caller").split("\\s+");
            }
            String aFrontName = "", aLastName = "";
            if (aName.length == 1) {
                aFrontName = aName[0];
            } else {
                aFrontName = aName[0];
                for (int i = 1; i < aName.length; i++) {
                    if (aLastName.length() == 0) {
                        aLastName = aName[i];
                    } else {
                        aLastName = aLastName + " " + aName[i];
                    }
                }
            }
            user.setFrontname(aFrontName);
            user.setLastname(aLastName);
        }
        if (map.get("url_icon") != null) {
            user.setPicname(map.get("url_icon"));
        }
        // Set after "url_icon", so when both keys are present "url_from" wins.
        if (map.get("url_from") != null) {
            user.setPicname(map.get("url_from"));
        }

        // fcm and session are stored even when absent, which writes null. The two tokens below
        // only overwrite stored values when present.
        user.setFirebaseId(map.get("fcm"));
        user.setOpentokSessionId(map.get("session"));
        if (map.get("token") != null) {
            user.setOpentokToken(map.get("token"));
        }
        if (map.get("tokenLogger") != null) {
            user.setOpentokTokenLogger(map.get("tokenLogger"));
        }
        // Inserts the new object or updates the stored one, then commits.
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
    }
    private void showChatNotification(final Map<String, String> map) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", map.get("user_id"));
        // CLEAR_TOP closes any activities above an existing ChatActivity in the task when the
        // notification is opened.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT: the intent works once. Later chat notifications reuse
        // code 0 and update its extras, so a tap opens the latest sender's chat.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The sender's avatar is loaded from "url_icon". Either callback posts the notification,
        // and a failed load falls back to the launcher icon.
        Glide.with(this)
                .asBitmap()
                .load(map.get("url_icon"))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        postNotification(pendingIntent, null, map);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        postNotification(pendingIntent, resource, map);
                        return true;
                    }
                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
    /**
     * Builds the chat notification with the sender name as title and the message as text. It
     * always uses notification id 0 and channel "0", so each new chat notification replaces the
     * previous one.
     */
    private void postNotification(PendingIntent pendingIntent, Bitmap bitmap, Map<String, String> map) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap default_lar_icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(bitmap == null ? default_lar_icon : bitmap)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(map.get("user_name"))
                .setContentText(map.get("message"))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel. Creating one that already exists with the
        // same id keeps the existing channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("0");

            notificationManager.createNotificationChannel(
                    new NotificationChannel("0",
                            getResources().getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_HIGH));
        }

        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * Builds the general notification, which opens the app's launch intent. It uses request code,
     * id and channel 2, so it never replaces a chat notification. The large icon is always the
     * launcher icon, and the loaded bitmap is shown only as the big picture.
     */
    private void showPictureNotification(Map<String, String> map, Bitmap bitmap) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.pelvoria.vidcon");
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap default_lar_icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(default_lar_icon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(map.get("title"))
                .setContentText(map.get("message"))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(defaultSoundUri);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
            notificationBuilder.setStyle(s);
        }
        // With no content intent, tapping this notification does not launch the app while a call
        // screen is active.
        if (!VideoVoiceActivity.isActive) {
            notificationBuilder.setContentIntent(pendingIntent);
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("2");

            notificationManager.createNotificationChannel(
                    new NotificationChannel("2",
                            getResources().getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_HIGH));
        }

        notificationManager.notify(2, notificationBuilder.build());

    }
}

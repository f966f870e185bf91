/*
 * Lists the current user's conversations, one row per other user with the latest message, newest
 * first, and opens the chat with that user on tap. setupViews queries every message the user sent
 * or received, builds the room list through buildChatRooms and hands it to NotifListAdapter. The
 * same rebuild runs whenever that message query changes and again in onResume, each time replacing
 * chatRooms with a new list and passing it to the adapter. The current user's id is read from Hawk
 * under key_id_user, falling back to "-1" when none is stored.
 */
package com.pelvoria.vidcon.screen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.NotifListAdapter;
import com.pelvoria.vidcon.listener.PositionListener;
import com.pelvoria.vidcon.model.ChatModel;
import com.pelvoria.vidcon.model.ChatRoomModel;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.base.BaseActivity;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationActivity extends BaseActivity {

    /**
     * Live result of every message sent or received by the current user; kept as a field so its
     * change listener keeps firing while the activity lives.
     */
    RealmResults<ChatModel> chats;
    @BindView(R.id.listNotif)
    RecyclerView listNotif;

    NotifListAdapter adapter;
    /**
     * Replaced by a new list on each rebuild rather than changed in place.
     */
    List<ChatRoomModel> chatRooms;

    @Override
    public int getLayoutId() {
        return R.layout.parent_child_activity;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.content_notification;
    }

    @Override
    public void setupViews() {
        listNotif.setLayoutManager(new LinearLayoutManager(this));

        // Matches fromUser.uid equal to the user OR toUser.uid equal to the user, ordered by time,
        // newest first. These results only signal changes; the rows themselves come from
        // buildChatRooms.
        chats = realm.where(ChatModel.class).equalTo("fromUser.uid", Hawk.get("key_id_user", "-1"))
                .or().equalTo("toUser.uid", Hawk.get("key_id_user", "-1"))
                .findAll()
                .sort("time", Sort.DESCENDING);

        // Must run before the adapter is made, since the adapter is built from chatRooms.
        buildChatRooms();

        adapter = new NotifListAdapter(this, chatRooms, new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                Bundle extras = new Bundle();
                // Reads the room from the adapter's list rather than the chatRooms field, then
                // passes that room's user uid as "userId" to ChatActivity.
                extras.putString("userId", adapter.getChatRooms().get(position).getUserId());
                startScreenWithBundle(ChatActivity.class, extras);
            }
        });
        listNotif.setAdapter(adapter);

        // Any change to the message query, such as a new or deleted message, rebuilds every room
        // from scratch.
        chats.addChangeListener(new RealmChangeListener<RealmResults<ChatModel>>() {
            @Override
            public void onChange(RealmResults<ChatModel> models) {
                if (adapter != null) {
                    buildChatRooms();
                    adapter.setChatRooms(chatRooms);
                }
            }
        });
    }

    // Builds one chat room per user from the latest message exchanged with them, newest first.
    private void buildChatRooms() {
        // Every stored user except the current one; a user with no messages in either direction
        // gets no room.
        RealmResults<User> users = realm.where(User.class).notEqualTo("uid", Hawk.get("key_id_user", "-1")).findAll();
        chatRooms = new ArrayList<>();
        for (User user : users) {
            // This local shadows the chats field: it holds only messages between the current user
            // and this one user, in either direction, newest first, so first() is the latest.
            RealmResults<ChatModel> chats = realm.where(ChatModel.class)
                    .beginGroup()
                    .equalTo("fromUser.uid", Hawk.get("key_id_user", "-1"))
                    .equalTo("toUser.uid", user.getUid())
                    .endGroup()
                    .or()
                    .beginGroup()
                    .equalTo("toUser.uid", Hawk.get("key_id_user", "-1"))
                    .equalTo("fromUser.uid", user.getUid())
                    .endGroup()
                    .findAll()
                    .sort("time", Sort.DESCENDING);

            if(chats.size() > 0) {
                ChatModel lastChat = chats.first();

                ChatRoomModel mChatRoom = new ChatRoomModel();
                mChatRoom.setUserId(user.getUid());
                mChatRoom.setDate(lastChat.getTime());
                mChatRoom.setFullName(user.getFullName());
                mChatRoom.setLastChat(lastChat.getMessage());
                mChatRoom.setPicUrl(user.getPicUrl());
                mChatRoom.setFirebaseId(user.getFirebaseId());
                mChatRoom.setType(lastChat.getType());
                chatRooms.add(mChatRoom);
            }
        }

        // Sorts by date descending: for rooms dated 10 and 20, compare(10, 20) returns
        // 20.compareTo(10), a positive value, so the room dated 20 comes first. When either date
        // is null the pair counts as equal.
        if(chatRooms.size() > 1) {
            Collections.sort(chatRooms, new Comparator() {
                @Override
                public int compare(Object v1, Object v2) {
                    return compareByDate((ChatRoomModel) v1, (ChatRoomModel) v2);
                }

                public int compareByDate(ChatRoomModel rm1, ChatRoomModel rm2) {
                    int order = 0;
                    if(rm1.getDate() != null && rm2.getDate() != null) {
                        order = rm2.getDate().compareTo(rm1.getDate());
                    }
                    return order;
                }
            });

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is only set once setupViews has run, so nothing is rebuilt before that; on each
        // later resume the rooms are rebuilt and handed to the adapter again.
        if (adapter != null) {
            buildChatRooms();
            adapter.setChatRooms(chatRooms);
        }
    }
}

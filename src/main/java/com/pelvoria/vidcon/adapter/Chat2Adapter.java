/*
 * Lists chat messages from a Realm collection in a RecyclerView, each row showing the sender's
 * front name and the message text. getItemViewType compares the sender's uid with the user id
 * stored in Hawk under key_id_user and returns 0 or 1. RecyclerView passes that value to
 * onCreateViewHolder, which picks the sender or receiver layout from it. Both layouts must contain
 * txtMessage and txtName, since the single ChatHolder binds both.
 */
package com.pelvoria.vidcon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.ChatModel;

import io.realm.OrderedRealmCollection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Chat2Adapter extends
        RecyclerView.Adapter<Chat2Adapter.ChatHolder> {

    private Context context;
    private OrderedRealmCollection<ChatModel> messages;
    private DateFormat timeFormat;

    public Chat2Adapter(Context context, OrderedRealmCollection<ChatModel> messages) {
        this.context = context;
        this.messages = messages;
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    /**
     * pos receives the view type from getItemViewType, not a list position: 0 inflates the sender
     * layout and 1 the receiver layout.
     */
    public ChatHolder createHolder(ViewGroup parent, final int pos) {
        int resId = -1;
        switch (pos) {
            case 0:
                resId = R.layout.item_chat_message_sender2;
                break;

            case 1:
                resId = R.layout.item_chat_message_receiver2;
                break;
        }
        View view = LayoutInflater.from(context).inflate(resId, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ChatHolder holder, int position) {
        // The text gets a " : " prefix, so a message "hi" shows as " : hi" beside the name.
        holder.txtMessage.setText(" : " + messages.get(position).getMessage());
        holder.txtName.setText(messages.get(position).getFromUser().getFrontname());
    }

    // 0: sent by the current user, 1: received
    @Override
    public int getItemViewType(int position) {
        // "-1" is the fallback when no id is stored, so messages then count as received unless a
        // sender's uid is "-1".
        return messages.get(position).getFromUser().getUid().equals(Hawk.get("key_id_user", "-1")) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class ChatHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtMessage)
        TextView txtMessage;

        @BindView(R.id.txtName)
        TextView txtName;

        ChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

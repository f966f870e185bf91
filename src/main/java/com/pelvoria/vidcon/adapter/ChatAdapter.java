/*
 * Lists chat messages from a Realm collection, with a time on every row and a date header above a
 * row only when the day changes. getItemViewType splits rows into sent (0) and received (1) by
 * comparing the sender uid with the stored user id, and onCreateViewHolder picks the matching
 * layout. Entries of type 2 are call records: bindHolder colours them and makes the row clickable,
 * reporting the call kind through CallTypeListener. Headers compare each row only with the row
 * before it, so they group by day only when the collection is in time order.
 */
package com.pelvoria.vidcon.adapter;

import android.content.Context;
import android.graphics.Color;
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
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChatAdapter extends
        RecyclerView.Adapter<ChatAdapter.ChatHolder> {

    private Context context;
    private OrderedRealmCollection<ChatModel> messages;
    private DateFormat timeFormat;
    /**
     * Prints the header as dd/MM/yyyy, while each row's own time uses timeFormat as HH:mm.
     */
    DateTimeFormatter dateFormatter;
    private CallTypeListener listener;

    public ChatAdapter(Context context, OrderedRealmCollection<ChatModel> messages, CallTypeListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        dateFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    /**
     * pos holds the view type from getItemViewType: 0 gives the sender layout, 1 the receiver
     * layout.
     */
    public ChatHolder createHolder(ViewGroup parent, final int pos) {
        int resId = -1;
        switch (pos) {
            case 0:
                resId = R.layout.item_chat_message_sender;
                break;

            case 1:
                resId = R.layout.item_chat_message_receiver;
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

        // Type 2 marks a call entry; every other type takes the else branch.
        if (messages.get(position).getType() == 2) {
            // The click looks the entry up by the holder's current adapter position, so it reads
            // the right message even if rows above were inserted or removed after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View selectedView) {
                    // Sends 2 when the text is exactly "Video Call" and 1 for any other call text.
                    listener.onSelected(messages.get(holder.getAdapterPosition()).getMessage().equals("Video Call") ? 2 : 1);
                }
            });
            if (messages.get(position).getMessage().equals("Video Call"))
                holder.txtMessage.setTextColor(Color.parseColor("#ee1d23"));
            else
                holder.txtMessage.setTextColor(Color.parseColor("#40b4e5"));
        } else {
            // A recycled holder may still carry a call entry's listener and colour, so plain
            // messages clear the listener and reset the colour.
            holder.itemView.setOnClickListener(null);
            holder.txtMessage.setTextColor(Color.parseColor("#6e6d72"));
        }
        holder.txtMessage.setText(messages.get(position).getMessage());
        holder.txtTime.setText(timeFormat.format(messages.get(position).getTime()));

        // The first row has no predecessor, so previousDate stays null and showDateHeader always
        // shows its header.
        Date previousDate = null;
        if (position > 0) {
            previousDate = messages.get(position - 1).getTime();
        }
        showDateHeader(messages.get(position).getTime(), previousDate, holder.txtDate);
    }

    /**
     * Shows the date above a row that starts a new calendar day and hides it otherwise. Days are
     * compared as Joda local dates in the default time zone, so messages at 23:50 and at 00:10 the
     * next morning get a header, while 09:00 and 17:30 on the same day do not.
     */
    private void showDateHeader(Date date, Date previousDate, TextView txtDate) {

        if (previousDate == null) {
            txtDate.setVisibility(View.VISIBLE);
            txtDate.setText(dateFormatter.print(new DateTime(date)));
            return;
        }

        if (new DateTime(date).toLocalDate().isEqual(new DateTime(previousDate).toLocalDate())) {
            txtDate.setVisibility(View.GONE);
            // Clearing the text as well as hiding it keeps a recycled view from holding an old
            // date.
            txtDate.setText("");
        } else {
            txtDate.setVisibility(View.VISIBLE);
            txtDate.setText(dateFormatter.print(new DateTime(date)));
        }
    }

    // 0: sent by the current user, 1: received
    @Override
    public int getItemViewType(int position) {
        // Falls back to "-1" when no id is stored under key_id_user.
        return messages.get(position).getFromUser().getUid().equals(Hawk.get("key_id_user", "-1")) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class ChatHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtMessage)
        TextView txtMessage;

        @BindView(R.id.txtTime)
        TextView txtTime;

        @BindView(R.id.txtDate)
        TextView txtDate;

        ChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // Receives 2 for a video call entry, 1 otherwise
    public interface CallTypeListener {
        /**
         * Called from a row click, and only for entries of type 2.
         */
        void onSelected(int position);
    }

}

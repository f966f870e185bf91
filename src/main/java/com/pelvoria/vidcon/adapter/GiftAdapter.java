/*
 * Shows gifts from a Realm collection as RecyclerView rows, each with an icon and a price. The
 * icon comes from a drawable resource id stored as text in the gift's url. A tap on any row calls
 * GiftClickListener.onGiftClicked without saying which gift was tapped.
 */
package com.pelvoria.vidcon.adapter;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.GiftModel;

import io.realm.OrderedRealmCollection;

public class GiftAdapter extends
        RecyclerView.Adapter<GiftAdapter.ChatHolder> {

    private Context context;
    private OrderedRealmCollection<GiftModel> gifts;
    private GiftClickListener listener;

    public GiftAdapter(Context context, OrderedRealmCollection<GiftModel> gifts, GiftClickListener listener) {
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    /**
     * One layout serves every row, so the view type passed in pos is ignored.
     */
    public ChatHolder createHolder(ViewGroup parent, final int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ChatHolder holder, final int position) {

        // A new listener is set on each bind; it ignores the position and only signals that some
        // gift was tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGiftClicked();
            }
        });
        // The gift's url holds a drawable resource id
        holder.imgGift.setImageDrawable(AppCompatResources.getDrawable(context, Integer.parseInt(gifts.get(position).getUrl())));
        // Concatenating with "" turns the price into a String before it reaches setText.
        holder.txtPrice.setText(gifts.get(position).getPrice() + "");
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class ChatHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgGift)
        ImageView imgGift;

        @BindView(R.id.txtPrice)
        TextView txtPrice;

        ChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callback for row taps; it receives neither a position nor a gift.
     */
    public interface GiftClickListener {
        void onGiftClicked();
    }

}

/*
 * Shows chat rooms as notification rows in a RecyclerView. onCreateViewHolder inflates item_notif
 * into a NotifHolder, whose views ButterKnife binds, and onBindViewHolder fills it from the
 * ChatRoomModel at that position: picture, name, last message coloured by room type, and a
 * relative time. A tap on a row reports the holder's current adapter position to the
 * PositionListener, and setChatRooms swaps the whole list and redraws every row.
 */
package com.pelvoria.vidcon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.listener.PositionListener;
import com.pelvoria.vidcon.model.ChatRoomModel;
import com.pelvoria.vidcon.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;

public class NotifListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind and by getItemCount; replaced only by the constructor or
     * setChatRooms.
     */
    List<ChatRoomModel> chatRooms;
    Context context;
    PositionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a NotifHolder, whatever the
        // viewType.
        bindNotifHolder((NotifHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNotifHolder(parent, viewType);
    }

    public NotifListAdapter(Context context, List<ChatRoomModel> chatRooms, PositionListener listener) {
        this.context = context;
        this.chatRooms = chatRooms;
        this.listener = listener;
    }

    public NotifHolder createNotifHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notif, parent, false);
        return new NotifHolder(view);
    }

    public void bindNotifHolder(final NotifHolder holder, int position) {
        holder.loadPicture(chatRooms.get(position).getPicUrl());
        holder.txtName.setText(chatRooms.get(position).getFullName());
        holder.txtRecent.setText(chatRooms.get(position).getLastChat());
        // type 2 rows are highlighted: red for a video call, blue otherwise
        if(chatRooms.get(position).getType() == 2) {
            if(chatRooms.get(position).getLastChat().equals("Video Call")) {
                holder.txtRecent.setTextColor(Color.parseColor("#ee1d23"));
            } else {
                holder.txtRecent.setTextColor(Color.parseColor("#40b4e5"));
            }
        } else {
            // Each branch sets a colour because recycled holders keep the colour from their
            // previous bind.
            holder.txtRecent.setTextColor(Color.parseColor("#6e6d72"));
        }
        // The text is a span relative to now, such as "5 minutes ago", so it only updates when the
        // row is bound again.
        DateTime dateTime = new DateTime(chatRooms.get(position).getDate());
        holder.txtTime.setText(DateUtils.getRelativeTimeSpanString(context, dateTime));
        // A new click listener replaces the old one on each bind; it reads getAdapterPosition at
        // click time instead of capturing position, so the index stays right after rows move.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositionSelected(holder.getAdapterPosition());
            }
        });
    }

    public List<ChatRoomModel> getChatRooms() {
        return chatRooms;
    }

    public void setChatRooms(List<ChatRoomModel> chatRooms) {
        this.chatRooms = chatRooms;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chatRooms.size();
    }

    /**
     * Inner, not static, so it can use the adapter's context when loading pictures.
     */
    public class NotifHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtName)
        TextView txtName;

        @BindView(R.id.txtRecent)
        TextView txtRecent;

        @BindView(R.id.txtTime)
        TextView txtTime;

        @BindView(R.id.imgFoto)
        CircleImageView imgFoto;

        @BindView(R.id.layoutItem)
        PercentRelativeLayout layoutItem;

        public NotifHolder(View itemView) {
            super(itemView);
            // Fills the five @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        void loadPicture(String picUrl) {
            // The load gets the URL, the default profile drawable as placeholder and full disk
            // caching; the custom target below keeps imgFoto invisible while loading and shows it
            // on success or failure.
            ImageLoader.with(context)
                    .load(picUrl)
                    .placeholder(AppCompatResources
                            .getDrawable(
                                    context,
                                    R.drawable.ic_profile_default))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new ImageViewTarget<Object>(imgFoto) {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            super.onResourceReady(resource, transition);
                            imgFoto.setVisibility(View.VISIBLE);
                        }

                        @Override
                        protected void setResource(Object resource) {
                            // The resource arrives untyped and is cast to Drawable, so the load
                            // has to produce one.
                            setDrawable((Drawable) resource);
                        }

                        protected void setDrawable(Drawable drawable) {
                            imgFoto.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // super shows the placeholder, but the view stays hidden until the
                            // load succeeds or fails.
                            imgFoto.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            imgFoto.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }
}

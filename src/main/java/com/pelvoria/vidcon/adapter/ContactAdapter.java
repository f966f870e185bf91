/*
 * Shows a list of users as contact cards, each with a name, a picture and a voice or a video call
 * button chosen by mode. bindHolder decides for each user between a busy state, with a blurred
 * picture and an on-call mark, and a normal state, in which ContactHolder.bindUser loads the
 * picture while a loading indicator spins. Card taps go to the PositionListener with the holder's
 * position, and setUsers swaps the whole list and redraws every row.
 */
package com.pelvoria.vidcon.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.listener.PositionListener;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.util.AppUtils;
import com.pelvoria.vidcon.util.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.List;

public class ContactAdapter extends
        RecyclerView.Adapter<ContactAdapter.ContactHolder> {

    private Context context;
    private List<User> users;
    private PositionListener listener;
    /**
     * Picks which call button each card shows: 2 shows video, 1 shows voice, and any other value
     * hides both.
     */
    private int mode;

    public ContactAdapter(Context context, List<User> users, PositionListener listener, int mode) {
        this.context = context;
        this.listener = listener;
        this.users = users;
        this.mode = mode;
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged, so every visible row is rebound and
     * no per-item change animations run.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public ContactAdapter.ContactHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    /**
     * One layout serves every row, so the view type passed in pos is ignored.
     */
    public ContactHolder createHolder(ViewGroup parent, final int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactAdapter.ContactHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final ContactHolder holder, int position) {

        // Reads the position being bound; the holder's adapter position can be NO_POSITION while
        // the list has pending changes.
        final User user = users.get(position);

        // A null entry is skipped and its views are left as they were.
        if (user != null) {

            holder.txtName.setText(user.getFullName());
            // The listener reads the holder's position at click time rather than the bound
            // position, so it stays correct after rows move.
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPositionSelected(holder.getAdapterPosition());
                }
            });
            holder.wrapVideo.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            holder.wrapVoice.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            // Users who are busy (other than the current user) get a blurred picture
            if (!user.isCallAvailable() && !Hawk.get("key_id_user", "-1").equals(user.getUid())) {
                // Both branches set the visibility of all four views, since a recycled holder may
                // arrive from either state.
                holder.imgContactBlur.setVisibility(View.VISIBLE);
                holder.imgOnCall.setVisibility(View.VISIBLE);
                holder.wrapIndicator.setVisibility(View.GONE);
                holder.imgContact.setVisibility(View.GONE);

                // The busy picture loads straight into imgContactBlur with a BlurTransformation
                // and without the loading indicator.
                ImageLoader.with(holder.imgContactBlur).load(user.getPicUrl())
                        .apply(AppUtils.defaultProfileOptions(context, new BlurTransformation()))
                        .into(holder.imgContactBlur);
            } else {
                holder.imgContactBlur.setVisibility(View.GONE);
                holder.imgOnCall.setVisibility(View.GONE);
                holder.wrapIndicator.setVisibility(View.VISIBLE);
                holder.imgContact.setVisibility(View.VISIBLE);
                holder.bindUser(user);
            }
        }
    }

    /**
     * Returns the held list itself, so callers can map a position from PositionListener back to a
     * User.
     */
    public List<User> getUsers() {
        return users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    class ContactHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgContact)
        ImageView imgContact;

        @BindView(R.id.indicatorView)
        AVLoadingIndicatorView indicatorView;

        @BindView(R.id.wrap_voice)
        LinearLayout wrapVoice;

        @BindView(R.id.wrapIndicator)
        LinearLayout wrapIndicator;

        @BindView(R.id.wrap_video)
        LinearLayout wrapVideo;

        @BindView(R.id.txtName)
        TextView txtName;

        @BindView(R.id.imgContactBlur)
        ImageView imgContactBlur;

        @BindView(R.id.imgOnCall)
        ImageView imgOnCall;

        @BindView(R.id.layoutItem)
        ConstraintLayout layoutItem;

        ContactHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Loads the user's picture into imgContact through a custom ImageViewTarget, so the image
         * can be hidden and the indicator shown while loading. A started load hides the image and
         * shows the indicator, and both a ready and a failed load hide the indicator and show the
         * image again, so the view does not stay invisible once a load ends.
         */
        void bindUser(User user) {

            ImageLoader.with(imgContact)
                    .load(user.getPicUrl())
                    .apply(AppUtils.defaultProfileOptions(context, null))
                    .into(new ImageViewTarget<Drawable>(imgContact) {
                        @Override
                        protected void setResource(Drawable result) {
                            applyDrawable(result);
                        }

                        protected void applyDrawable(Drawable result) {
                            imgContact.setImageDrawable(result);
                        }

                        @Override
                        public void onLoadStarted(Drawable prefill) {
                            super.onLoadStarted(prefill);
                            // INVISIBLE rather than GONE keeps the picture's space in the layout,
                            // so the card does not shift while the indicator shows.
                            imgContact.setVisibility(View.INVISIBLE);
                            indicatorView.smoothToShow();
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            indicatorView.smoothToHide();
                            imgContact.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Drawable err) {
                            super.onLoadFailed(err);
                            // The image is shown again after a failure so that whatever drawable
                            // the request options supply for errors is visible.
                            imgContact.setVisibility(View.VISIBLE);
                            indicatorView.smoothToHide();
                        }
                    });

        }
    }
}

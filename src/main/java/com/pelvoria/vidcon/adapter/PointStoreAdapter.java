/*
 * Lists point packages from a Realm collection in a RecyclerView, one item_point row per entry
 * showing the point amount, the price and a buy button. Pressing buy hands the row's current
 * adapter position to the PositionListener, and getPoints lets the caller fetch the chosen
 * PointStore at that position.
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

import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.listener.PositionListener;
import com.pelvoria.vidcon.model.PointStore;
import com.pelvoria.vidcon.util.AppUtils;

import io.realm.OrderedRealmCollection;

public class PointStoreAdapter extends RecyclerView.Adapter {

    /**
     * Size and values are read from it at each call; the adapter itself never sends change
     * notifications.
     */
    OrderedRealmCollection<PointStore> points;
    Context context;
    PositionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPointHolder((PointHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPointHolder(parent, viewType);
    }

    public PointStoreAdapter(Context context, OrderedRealmCollection<PointStore> points, PositionListener listener) {
        this.context = context;
        this.points = points;
        this.listener = listener;
    }

    /**
     * viewType is ignored; every row uses the same layout and holder, which the cast in
     * onBindViewHolder relies on.
     */
    public PointHolder createPointHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_point, parent, false);
        return new PointHolder(view);
    }

    public void bindPointHolder(final PointHolder holder, int position) {
        // The position is read at click time, so it tracks where the row is now rather than where
        // it was bound.
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositionSelected(holder.getAdapterPosition());
            }
        });
        holder.txtPoint.setText(AppUtils.formatRupiah(points.get(position).getPoint(), "0"));
        holder.txtPrice.setText(AppUtils.formatRupiahOrZero(points.get(position).getPrice()));
    }

    public OrderedRealmCollection<PointStore> getPoints() {
        return points;
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public class PointHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtPoint)
        TextView txtPoint;

        @BindView(R.id.txtPrice)
        TextView txtPrice;

        @BindView(R.id.btnBuy)
        TextView btnBuy;

        public PointHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

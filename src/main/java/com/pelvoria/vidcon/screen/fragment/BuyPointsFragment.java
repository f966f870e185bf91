/*
 * Lists purchasable point packs from the server in a RecyclerView backed by Realm. initViews
 * builds an adapter over a live query of all PointStore rows and then calls fetchPoints.
 * fetchPoints replaces those rows with the server list in an async transaction and refreshes the
 * adapter. A tap sends a detached copy of the row to the host's PurchaseListener. Users who are
 * not logged in are asked to log in, and operators get no action.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.PointStoreAdapter;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.ListPointResponse;
import com.pelvoria.vidcon.listener.PositionListener;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.PointStore;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;
import com.pelvoria.vidcon.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmModel;

public class BuyPointsFragment extends BaseFragment {

    /**
     * The host activity must implement this; it receives purchase requests and login prompts from
     * list taps.
     */
    public interface PurchaseListener {
        void onLoginRequired();

        void onPurchase(PointStore data);
    }

    @BindView(R.id.listPoint)
    RecyclerView listPoint;

    PurchaseListener listener;
    PointStoreAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without PurchaseListener fails at once with a RuntimeException.
        if (context instanceof PurchaseListener)
            listener = (PurchaseListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement PurchaseListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The request is sent on every initViews call, and the stored list is replaced only on a
     * successful response.
     */
    private void fetchPoints() {
        apiClient.request(
                RetrofitClient
                        .createApiService(ApiVidCon.class)
                        .getListPoint(),
                new ResultListener<ListPointResponse>() {
                    @Override
                    public void onResult(final ListPointResponse response) {
                        if (response.isSuccess()) {
                            // Nothing is written when the adapter has not been built or the
                            // fragment's Realm is missing or closed.
                            if (adapter != null) {
                                if (realm != null && !realm.isClosed()) {
                                    realm.executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // All stored packs are deleted before the new ones are
                                            // added, so packs missing from the response disappear.
                                            // An empty response leaves the list empty.
                                            realm.delete(PointStore.class);
                                            for (ListPointResponse.PointData data : response.getData()) {
                                                PointStore p = new PointStore();
                                                p.setSku(data.getSku_item());
                                                // Long.parseLong throws on a non-numeric point
                                                // value, which aborts the whole transaction and runs
                                                // the error callback, so the delete is rolled back
                                                // too.
                                                p.setPoint(Long.parseLong(data.getPoint_value()));
                                                // The price shown comes from the response's
                                                // point_name field.
                                                p.setPrice(data.getPoint_name());
                                                p.setSku_name(data.getSku_name());
                                                realm.copyToRealmOrUpdate(p);
                                            }
                                        }
                                    }, new Realm.Transaction.OnSuccess() {
                                        @Override
                                        public void onSuccess() {
                                            // The adapter is refreshed only after the transaction
                                            // commits.
                                            adapter.notifyDataSetChanged();
                                        }
                                    }, new Realm.Transaction.OnError() {
                                        @Override
                                        public void onError(Throwable error) {
                                            Crashlytics.logException(error);
                                            // Errors are logged, then passed to onStringResult,
                                            // which does nothing.
                                            onStringResult(null);
                                        }
                                    });
                                }
                            }
                        } else {
                            onStringResult(null);
                        }
                    }

                    @Override
                    public void onStringResult(String json) {
                    }
                }
        );
    }

    @Override
    public void initViews(View v) {
        // The host is cast to MainActivity, so this fragment only works inside that activity.
        final AppBarLayout appBar = ((MainActivity) getActivity()).appBar;
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        appBar.setLayoutParams(params);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Buy Tomatoes");
        adapter = new PointStoreAdapter(
                getContext(),
                realm.where(PointStore.class).findAll(),
                new PositionListener() {
                    @Override
                    public void onPositionSelected(int position) {
                        // Taps are gated by the Hawk login flag, defaulting to not logged in.
                        if (Hawk.get("key_flag_login", false)) {
                            // When AppUtils.isOperator() returns true, the tap is ignored.
                            if (AppUtils.isOperator())
                                return;
                            // copyFromRealm gives an unmanaged copy, so the listener can keep it
                            // after this Realm closes or use it on another thread.
                            PointStore point = (PointStore) realm.copyFromRealm((RealmModel) adapter.getPoints().get(position));
                            listener.onPurchase(point);
                        } else {
                            listener.onLoginRequired();
                        }
                    }
                }
        );
        listPoint.setLayoutManager(new LinearLayoutManager(getContext()));
        listPoint.setAdapter(adapter);
        // Fetching after the adapter is set lets the refresh callback find a non-null adapter.
        fetchPoints();

    }

    @Override
    public int getLayoutId() {
        return R.layout.content_buy_point;
    }
}

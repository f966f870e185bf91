/*
 * Shows a pull-to-refresh list of contacts read from the local Realm store, refreshes it from the
 * server, and turns a tap on a contact into a video or voice call. When the views are set up, the
 * code picks a query for the list and builds the adapter, then starts a fetch. The same fetch also
 * runs on resume, on swipe, on a tap on the reload text, and when the adapter reports a negative
 * position. A successful response hides the other stored users and then writes the fetched ones
 * with their order. The host activity must implement ListContactListener, which handles the login
 * and buy-point requests.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.ContactAdapter;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.LoginResponse;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.listener.ActionListener;
import com.pelvoria.vidcon.listener.PositionListener;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.activity.VideoVoiceActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;
import com.pelvoria.vidcon.screen.dialog.GenericDialog;
import com.pelvoria.vidcon.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmResults;

public class ListContactFragment extends BaseFragment {

    @BindView(R.id.listContact)
    RecyclerView listContact;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.txtReload)
    TextView txtReload;
    ContactAdapter adapter;
    /**
     * Points at the host activity from onAttach until onDetach, and is null outside that window.
     */
    ListContactListener listener;
    /**
     * Holds the first query result; the adapter gets a detached copy of it, not this live result.
     */
    RealmResults<User> users;
    /**
     * Read from the arguments with a default of 0, and passed both to the adapter and to the call
     * screen.
     */
    int mode;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Rejects a host that lacks the interface, so the error shows at attach time and not at
        // the first tap.
        if (!(context instanceof ListContactListener)) {
            throw new RuntimeException(
                    context.toString() + " must implement ListContactListener");
        }

        listener = (ListContactListener) context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    /**
     * The framework re-creates fragments through this public no-argument constructor, so any setup
     * that must survive re-creation goes into the arguments bundle.
     */
    public ListContactFragment() {
        setTitle("Home");
    }
    /**
     * Stores the mode in the arguments bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static ListContactFragment showMembershipActive(int mode) {
        ListContactFragment fragment = new ListContactFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void initViews(View view) {

        // The arguments are null when the plain constructor is used; mode then keeps its default
        // of 0.
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", 0);
        }
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Home");
        // An operator sees only the stored record whose uid matches the saved user id; every other
        // user sees the result of User.getAllOp.
        if (AppUtils.isOperator()) {
            users = realm.where(User.class).equalTo("uid", Hawk.get("key_id_user", "")).findAll();
        } else {
            users = User.getAllOp(realm);
        }
        // copyFromRealm hands the adapter plain objects that are not tied to this Realm instance.
        adapter = new ContactAdapter(getContext(), realm.copyFromRealm(users),
                new PositionListener() {
                    @Override
                    public void onPositionSelected(int position) {


                        // A negative position does not pick a contact; it triggers a refetch.
                        if (position >= 0) {
                            if (Hawk.get("key_flag_login", false)) {
                                // Operators cannot place calls from this list, and nothing happens
                                // while there is no current user.
                                if (AppUtils.isOperator())
                                    return;
                                if (User.getCurrent() == null)
                                    return;
                                // Calls are blocked only for a user who is not new and has no
                                // points left: with 0 points and not new, the dialog appears; with
                                // 0 points and new, the call starts.
                                if (User.getCurrent().getPoints() <= 0 && !User.getCurrent().isNewUser()) {
                                    final GenericDialog dialog = new GenericDialog();
                                    dialog.setMessage("You have insufficient point to call\nPlease top up your point");
                                    dialog.setLeftBackgroundColor(R.color.colorPrimary);
                                    dialog.setLeftTextColor(android.R.color.black);
                                    dialog.setLeftButton("BUY POINT", new ActionListener() {
                                        @Override
                                        public void onAction() {
                                            dialog.dismiss();
                                            listener.onBuyPointRequested();
                                        }
                                    });
                                    dialog.show(getFragmentManager(), "buy_point");
                                } else {
                                    // The position indexes the adapter's current list, which
                                    // setUsers may have replaced after a fetch.
                                    startVideoCall(mode, adapter.getUsers().get(position));
                                }
                            } else {
                                listener.onLoginRequired();
                            }
                        } else {
                            fetchContacts();
                        }
                    }
                }, mode);
        listContact.setLayoutManager(new LinearLayoutManager(getContext()));
        listContact.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContacts();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Runs the first fetch; the isRequesting check keeps the fetch in onResume from
        // overlapping with this one.
        fetchContacts();
    }

    /**
     * Reloads the user list when the reload text is clicked.
     */
    @OnClick(R.id.txtReload)
    void listUserAction(View view) {
        switch (view.getId()) {
            case R.id.txtReload:
                fetchContacts();
                break;
        }
    }
    /**
     * Copies the chosen contact's OpenTok key, session id and logger token into the current user
     * in one write transaction, then launches the call screen with that contact's uid and the
     * mode.
     */
    private void startVideoCall(int mode, User user) {
        realm.beginTransaction();
        User current = User.getCurrent();
        current.setOpentokApiKey(user.getOpentokApiKey());
        current.setOpentokSessionId(user.getOpentokSessionId());
        current.setOpentokToken(user.getOpentokTokenLogger());
        realm.commitTransaction();

        Intent intent = new Intent(getContext(), VideoVoiceActivity.class);
        intent.putExtra("start","starting");
        intent.putExtra("userId",user.getUid());
        intent.putExtra("mode", mode);
        // FLAG_ACTIVITY_NEW_TASK starts the call screen in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void fetchContacts() {
        // Skips the fetch when there is no client or when a request is still running, so repeated
        // triggers do not overlap.
        if (apiClient == null)
            return;
        if (apiClient.isRequesting())
            return;
        swipeRefreshLayout.setRefreshing(true);
        // Sends the saved user id, or null when none is stored.
        apiClient.request(RetrofitClient.createApiService(ApiVidCon.class)
                        .getListUser(
                                (Hawk.get("key_id_user", "").length() > 0) ? Hawk.get("key_id_user", "") : null),
                new ResultListener<LoginResponse>() {
                    @Override
                    public void onResult(final LoginResponse response) {
                        try {
                            if (response.isSuccess()) {
                                if (realm == null || realm.isClosed())
                                    return;
                                // The transaction body runs off the main thread on its own Realm,
                                // which the parameter shadows; the success and error callbacks
                                // then come back to update the UI.
                                realm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Hide every other user, then store the fetched list in server order
                                        for (User user : realm.where(User.class).notEqualTo("uid", Hawk.get("key_id_user", "")).findAll()) {
                                            user.setShow(false);
                                        }
                                        // Ordering follows the server's order and starts at 1, so
                                        // a response of three users stores them as 1, 2 and 3.
                                        // copyToRealmOrUpdate updates users already stored and
                                        // inserts new ones.
                                        int ordering = 1;
                                        for (UserData userData : response.getData()) {
                                            User user = User.getUser(userData);
                                            user.setOrdering(ordering);
                                            realm.copyToRealmOrUpdate(user);
                                            ordering++;
                                        }
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        // The views may be unbound before the async write
                                        // finishes; in that case this returns without touching the
                                        // UI.
                                        if (swipeRefreshLayout == null)
                                            return;
                                        swipeRefreshLayout.setRefreshing(false);
                                        txtReload.setVisibility(View.GONE);
                                        // Operators get a live query for their own record, while
                                        // others get a detached copy of the getAllOp result.
                                        adapter.setUsers(AppUtils.isOperator() ? realm.where(User.class).equalTo("uid", Hawk.get("key_id_user", "")).findAll() : realm.copyFromRealm(User.getAllOp(realm)));
                                    }
                                }, new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        Crashlytics.logException(error);
                                        // Sends a write failure through the same finishing path as
                                        // a text response.
                                        onStringResult(null);
                                    }
                                });
                            } else {
                                // An unsuccessful response hides every user except the logged-in
                                // one, in a synchronous write on the current thread.
                                realm.beginTransaction();
                                for (User user : realm.where(User.class).notEqualTo("uid", Hawk.get("key_id_user", "")).findAll()) {
                                    user.setShow(false);
                                }
                                realm.commitTransaction();
                                txtReload.setText("No user available\nClick here for reload");
                                onStringResult(null);
                            }
                        } catch (Exception error) {
                            Crashlytics.logException(error);
                        }
                    }

                    @Override
                    public void onStringResult(String response) {
                        try {
                            txtReload.setText("Click here for reload");
                            if (adapter.getItemCount() == 0) {
                                txtReload.setVisibility(View.VISIBLE);
                            } else {
                                txtReload.setVisibility(View.GONE);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception error) {
                            Crashlytics.logException(error);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment comes back to the foreground.
        fetchContacts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_contact;
    }


    /**
     * The host activity implements this to handle taps that need a login or more points.
     */
    public interface ListContactListener {
        void onLoginRequired();

        void onBuyPointRequested();
    }
}

/*
 * Signs the user in with Facebook or Google, hands the provider credential to Firebase Auth, and
 * then logs the user in with the app's own backend. A button click clears earlier sessions and
 * starts the provider flow. The provider result, plus a gender read from the Graph API or the
 * People API when available, becomes a Firebase credential. The Firebase auth state listener,
 * registered from onStart to onStop, builds userParams from the Firebase user and calls checkUser,
 * which logs in directly or shows GenderDialog first. A successful backend login stores the user
 * in Realm, sets Hawk keys and notifies the host LoginListener.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.BaseResponse;
import com.pelvoria.vidcon.http.model.LoginResponse;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;
import com.pelvoria.vidcon.screen.dialog.GenderDialog;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.OnViewInflateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements GenderDialog.GenderSelectListener {

    /**
     * Created and shown by setupThanksDialog at the start of each provider flow. It is dismissed
     * by the auth state listener or by a failed Facebook Firebase sign-in.
     */
    ProgressDialog progressDialog;

    /**
     * Holds the one-step showcase. The close and content click handlers in setupShowcaseContent
     * act on it.
     */
    FancyShowCaseQueue showcaseSequence;

    @BindView(R.id.l_fl_gender)
    FrameLayout lFlGender;

    @BindView(R.id.wrap_sc_1)
    View wrapSc1;

    @BindColor(R.color.bg_showcase)
    int colorBgShowcase;

    private GoogleApiClient googleApiClient;
    private CallbackManager callbackManager;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;

    /**
     * Gender taken from the provider profile; null means unknown. It is reset to null by
     * setupConfirmDialog before each attempt, and while null, a user the backend does not find is
     * shown GenderDialog.
     */
    String gender;
    /**
     * Form fields sent to doLogin. They are rebuilt by the auth state listener, and
     * onGenderSelected adds "gender" to them.
     */
    HashMap<String, String> userParams;

    /**
     * Tab position passed in by MembershipFragment under "action"; it is -1 when the key is
     * absent.
     */
    int action;

    /**
     * Set in onAttach only when the host implements LoginListener, and cleared in onDetach. It is
     * called once the user row is saved.
     */
    LoginListener listener;

    /**
     * A phone number handed on by the profile page; sent with the login request when set.
     */
    String phoneNumber;

    @Override
    public int getLayoutId() {
        return R.layout.f_login;
    }

    /**
     * setupConfirmDialog runs before initGoogleSignIn, so on a first call googleApiClient is still
     * null and only the Firebase and Facebook sessions are cleared.
     */
    @Override
    public void initViews(View view) {
        if (getArguments() != null) {
            action = getArguments().getInt("action", -1);
        }

        setupConfirmDialog();
        initFirebaseAuth();
        initFacebookLogin();
        initGoogleSignIn();
        showShowcase();
    }

    private void showShowcase() {
        // The showcase appears only while no login is recorded; showOnce in buildShowcase also
        // limits it to one showing per id.
        Boolean mIsUserLogin = Hawk.get("key_flag_login", false);
        if (mIsUserLogin) return;

        try {
            showcaseSequence = new FancyShowCaseQueue()
                    .add(buildShowcase("login_sc1", wrapSc1, R.layout.v_sc_login_1, 1d));

            showcaseSequence.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds a focus-circle overlay around mView using the shared v_sc_base layout, with mLayout
     * inflated into its content area once the overlay inflates. Any exception is logged and null
     * is returned.
     */
    private FancyShowCaseView buildShowcase(String mId, View mView, final int mLayout, final double _radius) {
        try {
            return new FancyShowCaseView.Builder(getActivity())
                    .focusOn(mView)
                    .closeOnTouch(false)
                    .fitSystemWindows(true)
                    .focusCircleRadiusFactor(_radius)
                    .backgroundColor(colorBgShowcase)
                    .customView(R.layout.v_sc_base, new OnViewInflateListener() {
                        @Override
                        public void onViewInflated(View view) {
                            setupShowcaseContent(mLayout, view);
                        }
                    })
                    .showOnce(mId)
                    .build();
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * The close button cancels the whole queue, while tapping the content hides only the current
     * step.
     */
    private void setupShowcaseContent(int mLayout, View mView) {
        ViewGroup mViewGroup = mView.findViewById(R.id.s_content);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(mLayout, mViewGroup);

        mView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcaseSequence.cancel(true);
            }
        });
        mViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcaseSequence.getCurrent().hide();
            }
        });
    }

    /**
     * Resets per-attempt state: gender becomes null and userParams a new empty map. When no login
     * is recorded, it also signs out of Firebase, Facebook and, if connected, Google, so the new
     * attempt starts from no provider session.
     */
    private void setupConfirmDialog() {
        gender = null;
        userParams = new HashMap<>();

        Boolean mIsUserLogin = Hawk.get("key_flag_login", false);
        if (!mIsUserLogin) {
            // Signing out fires the auth state listener with no current user, which only logs
            // "Logout".
            FirebaseAuth.getInstance().signOut();
            LoginManager.getInstance().logOut();

            // The Google call is skipped while googleApiClient is null or isConnected() is false.
            // The returned status is ignored.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                            }
                        });
            }
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and overwrites the field. The dialog covers
     * the provider, Firebase and backend steps.
     */
    private void setupThanksDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Both buttons share this handler. The Facebook result returns through callbackManager and the
     * Google result through request code 9001, both via onActivityResult.
     */
    @OnClick({R.id.wrap_fb, R.id.wrap_google})
    void loginAction(View mView) {
        setupConfirmDialog();
        switch (mView.getId()) {
            case R.id.wrap_fb:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;
            case R.id.wrap_google:
                // The 9001 request code must match the check in onActivityResult; any other code
                // is forwarded to Facebook's callbackManager.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 9001);
                break;
        }
    }

    /**
     * Asks the backend whether a user with this social token and provider type exists. Only a
     * success with reason "FOUND" (any case) logs in at once. Every other reply takes the
     * onStringResult path: if gender is known it logs in, otherwise GenderDialog is shown and
     * onGenderSelected finishes the login.
     */
    private void checkUser(String token, String type) {
        apiClient.request(RetrofitClient.createApiService(ApiVidCon.class).doUserCheck(token, type),
                new ResultListener<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse mData) {
                        if (mData.isSuccess() && mData.getReason().equalsIgnoreCase("FOUND")) {
                            doLogin2(userParams);
                        } else {
                            onStringResult(null);
                        }
                    }

                    @Override
                    public void onStringResult(String mData) {
                        if (gender != null) {
                            doLogin2(userParams);
                        } else {
                            // The tag is the dialog's simple class name, which is what
                            // onGenderSelected looks up.
                            getChildFragmentManager().beginTransaction().replace(lFlGender.getId(), new GenderDialog(), GenderDialog.class.getSimpleName()).commit();
                            lFlGender.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Posts mParams to the login endpoint. A success saves the first returned user. A failed reply
     * shows the backend's reason, and a string result shows a generic message.
     */
    private void doLogin2(HashMap<String, String> mParams) {
        apiClient.request(RetrofitClient.createApiService(ApiVidCon.class).doLogin(mParams),
                new ResultListener<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse mData) {
                        if (mData.isSuccess()) {
                            // Expects at least one entry in the returned data list.
                            UserData userData = mData.getData().get(0);
                            saveUserAndSignIn(userData);
                        } else {
                            Toast.makeText(getContext(), mData.getReason(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStringResult(String mData) {
                        Toast.makeText(getContext(), "Login Failed", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Writes the user in a background Realm transaction. Hawk keys and the listener call happen
     * only in onSuccess, so a failed write leaves no login recorded.
     */
    private void saveUserAndSignIn(final UserData userData) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate overwrites an existing row with the same primary key instead
                // of adding a duplicate.
                realm.copyToRealmOrUpdate(User.getUser(userData, true));
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // showShowcase, setupConfirmDialog, the auth state listener and
                // MembershipFragment all read this flag.
                Hawk.put("key_flag_login", true);
                // Stored user id and role for later screens.
                Hawk.put("key_id_user", userData.getUid());
                Hawk.put("key_role_user", userData.getRole());
                listener.onUserLoggedIn();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Crashlytics.logException(error);
                Toast.makeText(getContext(), "Login Failed", Toast.LENGTH_LONG).show();
            }
        });
    }


    /*
    Firebase Auth
 */

    private void initFirebaseAuth() {
        firebaseAuth = FirebaseAuth.getInstance();
        // Firebase calls this on each auth change while it is registered, including when it is
        // added in onStart. Provider sign-ins only reach the backend through here.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                Log.d("LOGINFB", "onAuthStateChanged: ");
                Boolean mIsUserLogin = Hawk.get("key_flag_login", false);
                // Once a login is recorded, auth changes are ignored, so an existing session does
                // not restart the backend flow.
                if (!mIsUserLogin) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (user != null) {
                        String nama1 = "";
                        String nama2 = "";
                        if (user.getDisplayName() != null && user.getDisplayName() != null) {
                            // The name is split on runs of whitespace. For example, "Ana Maria
                            // Lopez" gives firstname "Ana" and lastname "Maria Lopez", while a
                            // single word becomes firstname with lastname "".
                            String[] banyaknama = user.getDisplayName().split("\\s+");
                            if (banyaknama.length == 1) {
                                nama1 = user.getDisplayName();
                            } else {
                                nama1 = banyaknama[0];
                                for (int i = 1; i < banyaknama.length; i++) {
                                    if (nama2.length() == 0) {
                                        nama2 = banyaknama[i];
                                    } else {
                                        nama2 += " " + banyaknama[i];
                                    }
                                }
                            }
                        }

                        // A new map replaces the one from setupConfirmDialog; gender and msisdn
                        // are added only when known.
                        userParams = new HashMap<>();
                        // The first provider id with ".com" removed and uppercased gives the type:
                        // "facebook.com" becomes "FACEBOOK" and "google.com" becomes "GOOGLE".
                        userParams.put("type", user.getProviders().get(0).replace(".com", "").toUpperCase());
                        userParams.put("firstname", nama1);
                        userParams.put("lastname", nama2);
                        if (user.getEmail() != null) {
                            userParams.put("email", user.getEmail());
                        }
                        // The Firebase uid serves as the social token, both for the login form and
                        // for checkUser.
                        userParams.put("sosmed_token", user.getUid());
                        if (gender != null) {
                            userParams.put("gender", gender);
                        }
                        if (phoneNumber != null) {
                            userParams.put("msisdn", phoneNumber);
                        }
                        // The FCM token stored in Hawk, or "" if none is stored.
                        userParams.put("token", Hawk.get("key_token_fcm", ""));
                        checkUser(userParams.get("sosmed_token"), userParams.get("type"));
                    } else {
                        Log.d("LOGINFB", "Logout");
                    }
                }
            }
        };
    }

    /*
        Login With Facebook
*/

    private void initFacebookLogin() {
        // Facebook activity results forwarded from onActivityResult reach the callback registered
        // below through this manager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // On Facebook success a Graph "me" request reads the gender, and Firebase sign-in
                // starts in its completion callback, whether or not a gender was read.
                setupThanksDialog();

                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        try {
                            // getString throws JSONException when "gender" is absent; the catch
                            // below leaves gender unchanged, and sign-in still follows.
                            if (response.getJSONObject().getString("gender") != null) {
                                gender = response.getJSONObject().getString("gender");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        firebaseAuthWithFacebook(loginResult.getAccessToken());

                        Log.d("LOGINFB", "onCompleted: " + response.toString());
                    }
                });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,gender");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();

            }

            @Override
            public void onCancel() {
                Toast.makeText(getContext(), "Login Cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException e) {
                Crashlytics.logException(e);
                e.printStackTrace();

                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only failure is handled here: it dismisses the progress dialog, logs and shows a toast.
     * Success is picked up by the auth state listener.
     */
    private void firebaseAuthWithFacebook(AccessToken token) {
        final AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("LOGINFB", "signInWithCredential:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Crashlytics.logException(task.getException());
                            Toast.makeText(getContext(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initGoogleSignIn() {
        // The ID token feeds the Firebase credential, and the server auth code is exchanged in
        // FetchGendersTask for People API access. Both use the web client id.
        GoogleSignInOptions siginOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestServerAuthCode(getString(R.string.default_web_client_id))
                .requestProfile()
                .requestEmail()
                .build();

        try {
            // An existing client is reused. A new one is built only when it is null or isConnected()
            // is false.
            if (googleApiClient == null || !googleApiClient.isConnected()) {
                googleApiClient = new GoogleApiClient.Builder(getActivity())
                        .enableAutoManage(getActivity(), 1, new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult mData) {
                                Crashlytics.log(mData.getErrorMessage());
                                Toast.makeText(getContext(), "Login Failed", Toast.LENGTH_LONG).show();
                            }
                        })
                        .addApi(Auth.GOOGLE_SIGN_IN_API, siginOptions)
                        .build();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Only the Google ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Crashlytics.logException(task.getException());
                            Toast.makeText(getContext(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Started from onActivityResult. In the background it exchanges the account's server auth code
     * for tokens and reads the genders of "people/me" from the People API. Any IOException is
     * printed and leaves the list empty. On the main thread it stores the first gender and starts
     * the Firebase Google sign-in either way.
     */
    class FetchGendersTask extends AsyncTask<GoogleSignInAccount, Void, List<Gender>> {

        GoogleSignInAccount account;

        public FetchGendersTask(GoogleSignInAccount account) {
            this.account = account;
        }

        /**
         * Works from the account field set in the constructor.
         */
        protected List<Gender> fetchGenders(GoogleSignInAccount... accounts) {
            List<Gender> list = new ArrayList<>();
            try {
                NetHttpTransport transport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

                // Exchange the account's server auth code for tokens
                GoogleTokenResponse tokenResponse =
                        new GoogleAuthorizationCodeTokenRequest(transport, jsonFactory, getString(R.string.default_web_client_id), getString(R.string.server_client_secret), account.getServerAuthCode(), "urn:ietf:wg:oauth:2.0:oob").execute();

                // setup credential
                GoogleCredential credential = new GoogleCredential.Builder()
                        .setClientSecrets(getString(R.string.default_web_client_id), getString(R.string.server_client_secret))
                        .setTransport(transport)
                        .setJsonFactory(jsonFactory)
                        .build();
                // Gives the credential the exchanged access and refresh tokens, which authorize
                // the PeopleService calls below.
                credential.setFromTokenResponse(tokenResponse);

                PeopleService people = new PeopleService.Builder(transport, jsonFactory, credential).setApplicationName(getString(R.string.app_name)).build();
                Person mPeopleResult;
                try {
                    // Only the genders field is requested; a person with none yields null, so the
                    // list stays empty.
                    mPeopleResult = people.people().get("people/me").setPersonFields("genders").execute();
                    if (mPeopleResult.getGenders() != null) {
                        list.addAll(mPeopleResult.getGenders());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected List<Gender> doInBackground(GoogleSignInAccount... accounts) {
            return fetchGenders(accounts);
        }

        @Override
        protected void onPostExecute(List<Gender> genders) {
            onGendersFetched(genders);
        }

        protected void onGendersFetched(List<Gender> genders) {
            super.onPostExecute(genders);
            if (genders != null && genders.size() > 0) {
                // The first gender's value, for example "male", replaces any earlier gender.
                gender = genders.get(0).getValue();
            }
            firebaseAuthWithGoogle(account);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mData) {
        super.onActivityResult(requestCode, resultCode, mData);

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(mData);
            if (result.isSuccess()) {

                GoogleSignInAccount account = result.getSignInAccount();
                setupThanksDialog();

                new FetchGendersTask(account).execute();

            } else {
                Crashlytics.log("onActivityResult: " + result.getStatus().getStatusCode());
                Toast.makeText(getContext(), "Login Failed", Toast.LENGTH_LONG).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, mData);
        }
    }

    /**
     * Must be set before the auth state listener builds userParams for "msisdn" to be sent.
     */
    public void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    /**
     * Called by GenderDialog. It removes the dialog, hides its container and adds the chosen
     * gender to the listener-built params before logging in. The gender field itself is left
     * unchanged.
     */
    public void onGenderSelected(String mGender) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(GenderDialog.class.getSimpleName());
        if (fragment != null && fragment instanceof GenderDialog) {
            getChildFragmentManager().popBackStack();
        }
        lFlGender.setVisibility(View.GONE);
        userParams.put("gender", mGender);
        doLogin2(userParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so auth changes that happen while the fragment is
        // stopped are not seen.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginListener) {
            listener = (LoginListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * onPause, onDestroyView and onStop each stop auto-manage and disconnect only while connected,
     * so later calls do nothing. The BaseActivity cast and any failure are caught and logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.stopAutoManage((BaseActivity) getContext());
                googleApiClient.disconnect();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.stopAutoManage((BaseActivity) getContext());
                googleApiClient.disconnect();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
        try {
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.stopAutoManage((BaseActivity) getContext());
                googleApiClient.disconnect();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Implemented by the host to learn that the user was stored and the login keys were written.
     */
    public interface LoginListener {
        void onUserLoggedIn();
    }
}

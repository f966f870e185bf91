/*
 * Shows the signed-in user's profile, lets the user edit their name and photo, handles sign-in and
 * sign-out, and forwards add-point taps to the host activity. refreshProfile is the one place that
 * fills the views. It picks the signed-out or the profile layout from a stored login flag and the
 * current Realm user. onResume first reloads the user from the server and then ends in that
 * refresh. A photo change runs as a chain: the dialog starts the camera or the gallery,
 * onActivityResult passes the image to a fixed-ratio crop, and the crop result is uploaded. Name
 * and photo edits post multipart updates and write the values the server returns into Realm.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.LoginResponse;
import com.pelvoria.vidcon.http.model.UpdateProfileResponse;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;
import com.pelvoria.vidcon.util.AppUtils;
import com.pelvoria.vidcon.util.ImageLoader;
import com.pelvoria.vidcon.view.SquarePercentRelativeLayout;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfileFragment extends BaseFragment {

    @BindView(R.id.txtSignIn)
    TextView txtSignIn;
    @BindView(R.id.layoutProfile)
    PercentRelativeLayout layoutProfile;

    @BindView(R.id.layoutFoto)
    SquarePercentRelativeLayout layoutFoto;

    @BindView(R.id.imgFoto)
    CircleImageView imgFoto;

    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.txtId)
    TextView txtId;
    @BindView(R.id.txtPoint)
    TextView txtPoint;
    @BindView(R.id.txtFreeCall)
    TextView txtFreeCall;
    @BindView(R.id.layoutMember)
    LinearLayout layoutMember;

    /**
     * The host activity, set in onAttach and cleared in onDetach; used only for the add-point tap.
     */
    ProfileListener listener;
    /**
     * The temp file the camera writes to. Only the Take Photo path sets it; it is read when the
     * capture returns and deleted once cropping returns.
     */
    private Uri photoUri;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ProfileListener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof ProfileListener) {
            this.listener = (ProfileListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ProfileListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_profile;
    }

    @Override
    public void initViews(View view) {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Profile");
        refreshProfile();
    }

    public void refreshProfile() {
        // The stored login flag chooses the layout. It defaults to false, so a missing flag shows
        // the signed-out state.
        if (Hawk.get("key_flag_login", false)) {
            // Cek Kondisi Null
            if (txtSignIn == null) return;
            if (User.getCurrent() == null) return;

            // Setup Data
            txtName.setText(User.getCurrent().getFullName());
            txtId.setText(User.getCurrent().getUserName());
            // An image load failure is logged rather than thrown, so the remaining fields still
            // get filled.
            try {
                ImageLoader.with(this)
                        .load(User.getCurrent().getPicUrl())
                        .placeholder(AppCompatResources.getDrawable(getContext(), R.drawable.ic_profile_default))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgFoto);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            txtPoint.setText("" + User.getCurrent().getPoints());

            // Setup UI
            txtSignIn.setVisibility(View.GONE);
            layoutProfile.setVisibility(View.VISIBLE);
            // The free-call note shows only for a new user who is not a member, and the member
            // layout is hidden for members.
            txtFreeCall.setVisibility(User.getCurrent().isNewUser() && !AppUtils.isMember() ? View.VISIBLE : View.GONE);
            layoutMember.setVisibility(AppUtils.isMember() ? View.GONE : View.VISIBLE);
        } else {
            // Cek Kondisi Null
            if (txtSignIn == null) return;

            // Setup Data
            txtName.setText("");
            txtId.setText("");
            txtPoint.setText("");
            imgFoto.setImageDrawable(null);

            // Setup UI
            txtSignIn.setVisibility(View.VISIBLE);
            layoutProfile.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.layoutFoto, R.id.txtSignIn, R.id.txtSignOut, R.id.imgEdit, R.id.imgAddPoint})
    void profileAction(View v) {
        switch (v.getId()) {
            case R.id.layoutFoto:
                setupConfirmDialog();
                break;

            case R.id.txtSignIn:
                startScreenWithBundle(LoginActivity.class, null);
                break;

            case R.id.txtSignOut:
                ApiVidCon api = RetrofitClient.createApiService(ApiVidCon.class);
                // Logout sends the stored user id, which defaults to an empty string.
                apiClient.request(api.doLogout(Hawk.get("key_id_user", "")), new ResultListener<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse response) {
                        // On success the activity logs out, and refreshProfile then rereads the
                        // login flag to pick the layout. A failure reason goes through the same
                        // toast as a transport error.
                        if (response.isSuccess()) {
                            ((MainActivity) getActivity()).logout();
                            refreshProfile();
                        } else {
                            onStringResult(response.getReason());
                        }
                    }

                    @Override
                    public void onStringResult(String message) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
                break;

            case R.id.imgEdit:
                // imgEdit toggles edit mode. Enabling focuses the name, selects all of it and
                // opens the keyboard; disabling saves it.
                txtName.setEnabled(!txtName.isEnabled());
                if (txtName.isEnabled()) {
                    txtName.requestFocus();
                    txtName.selectAll();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtName, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // The comparison ignores case, so changing "ann lee" to "Ann Lee" sends no
                    // request and only clears the focus.
                    if (!User.getCurrent().getFullName().equalsIgnoreCase(txtName.getText().toString()))
                        updateFullName(txtName.getText().toString());
                    else {
                        txtName.clearFocus();
                        txtName.setSelection(0);
                    }
                }
                break;

            case R.id.imgAddPoint:
                // Members get no add-point action.
                if (!AppUtils.isMember())
                    listener.onAddPointClicked();
                break;
        }
    }

    // Confirm Dialog
    private void setupConfirmDialog() {
        final CharSequence[] items = {"Take Photo",
                "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their label text, so these strings must equal the labels in
                // items.
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // The camera writes its full-size picture into this file through
                        // EXTRA_OUTPUT, and photoUri keeps it for onActivityResult. Any failure
                        // here is logged and shown as a toast.
                        File file = createImageFile("picture", ".jpg");
                        photoUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 112);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    // Request code 113 marks a gallery pick; the picked image's Uri comes back as
                    // the result intent's data.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(
                            intent, "Select File"), 113);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates a uniquely named temp file in a "PelvoRia" folder on external storage. Any failure is
     * logged and null is returned, so callers must expect null rather than an exception.
     */
    private File createImageFile(String prefix, String extends_name) throws Exception {
        try {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "PelvoRia");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            return File.createTempFile(prefix, extends_name, mediaStorageDir);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled results are ignored, and any exception while handling a result is logged and
        // shown as a toast.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Camera result: the picture is in the file at photoUri, not in the result intent.
                if (requestCode == 112) {
                    try {
                        startCrop(photoUri);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Toast.makeText(getContext(),
                                "Failed to load", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 113) {
                    try {
                        startCrop(result.getData());
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Toast.makeText(getContext(),
                                "Failed to change photo", Toast.LENGTH_LONG).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // Only the camera path sets photoUri, so this deletes just the camera temp
                    // file after cropping and leaves gallery originals alone.
                    if (photoUri != null) {
                        new File(photoUri.getPath()).delete();
                        photoUri = null;
                    }

                    // UCrop returns the cropped file's Uri. That file is read as a bitmap for
                    // display and also uploaded as a file.
                    Uri uri = UCrop.getOutput(result);
                    if (uri != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = 10;
                        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);
                        uploadPhoto(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri), uri);
                    } else {
                        Toast.makeText(getContext(),
                                "Failed to change photo 2", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getContext(),
                        "Failed to change photo", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Start Crop
    private void startCrop(Uri imageUri) {
        // The output name joins the stored user id and the current milliseconds, so each crop
        // writes a new file in the cache directory.
        String fileName = Hawk.get("key_id_user", "") + System.currentTimeMillis();
        // The crop is locked to a 2:1 aspect ratio, with the result capped at 720 by 370 pixels.
        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(getContext().getCacheDir(), fileName)))
                .withAspectRatio(2, 1)
                .withMaxResultSize(720, 370);
        uCrop = applyCropOptions(uCrop);
        uCrop.start(getContext(), this);
    }

    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);
        // Freestyle cropping is off, so the user cannot change the 2:1 ratio set in startCrop. The
        // output is PNG at quality 100.
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        return uCrop.withOptions(options);
    }

    // Update Name
    private void updateFullName(String fullName) {
        String frontname = "";
        String lastName = "";

        // Splits on runs of whitespace. The first word becomes the front name and the remaining
        // words, joined by single spaces, become the last name. For example, "Ann  Marie Lee"
        // gives "Ann" and "Marie Lee". A single word leaves the last name empty. Leading spaces
        // are dropped first, so they give no empty first word.
        String[] splits = fullName.trim().split("\\s+");
        // A single word keeps the untrimmed input. So " Ann " is sent with its spaces, a
        // whitespace-only input sends those spaces, and an empty input sends an empty front name.
        if (splits.length == 1)
            frontname = fullName;
        else {
            frontname = splits[0];
            for (int i = 1; i < splits.length; i++) {
                if (lastName.length() == 0) {
                    lastName = splits[i];
                } else {
                    lastName = lastName + " " + splits[i];
                }
            }
        }


        // The fields go as text parts keyed id, frontname and lastname. The image part is null, so
        // only the name changes.
        RequestBody id = toTextBody(Hawk.get("key_id_user", ""));
        RequestBody frontNameBody = toTextBody(frontname);
        RequestBody lastNameBody = toTextBody(lastName);
        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("id", id);
        partMap.put("frontname", frontNameBody);
        partMap.put("lastname", lastNameBody);

        ApiVidCon api = RetrofitClient.createApiService(ApiVidCon.class);
        apiClient.request(api.updateProfile(partMap, null), new ResultListener<UpdateProfileResponse>() {
            @Override
            public void onResult(final UpdateProfileResponse response) {
                if (response.isSuccess()) {
                    // Realm stores the names the server returns, not the local split, and the
                    // write runs synchronously on this thread.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            User current = User.getCurrent();
                            current.setFrontname(response.getData().getFrontname());
                            current.setLastname(response.getData().getLastname());
                        }
                    });
                    txtName.clearFocus();
                    txtName.setSelection(0);
                } else {
                    // On rejection or transport failure the field reverts to the stored full name.
                    txtName.setText(User.getCurrent().getFullName());
                    Toast.makeText(getContext(),
                            response.getReason(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStringResult(String message) {
                txtName.setText(User.getCurrent().getFullName());
                Toast.makeText(getContext(),
                        "Failed to change name", Toast.LENGTH_LONG).show();
            }
        });
    }

    // Update Photo
    private void uploadPhoto(final Bitmap bitmap, Uri uri) {
        final File file = new File(uri.getPath());
        // Returns without a request or a message if the cropped file is missing.
        if (!file.exists() || !file.isFile()) return;
        MultipartBody.Part body = toImagePart(file);
        RequestBody id = toTextBody(Hawk.get("key_id_user", ""));
        Map<String, RequestBody> partMap = new HashMap<>();
        partMap.put("id", id);

        ApiVidCon api = RetrofitClient.createApiService(ApiVidCon.class);
        apiClient.request(api.updateProfile(partMap, body), new ResultListener<UpdateProfileResponse>() {
            @Override
            public void onResult(final UpdateProfileResponse response) {
                if (response.isSuccess()) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Only the returned picture name is stored. The view shows the local
                            // cropped bitmap instead of reloading it from the server.
                            User.getCurrent().setPicname(response.getData().getPicname());
                        }
                    });
                    imgFoto.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(getContext(),
                            response.getReason(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStringResult(String message) {
                Toast.makeText(getContext(),
                        "Failed to change photo", Toast.LENGTH_LONG).show();
            }
        });
    }

    private RequestBody toTextBody(String message) {
        // Sends the string as a multipart form text body.
        return RequestBody.create(MultipartBody.FORM, message);
    }

    private MultipartBody.Part toImagePart(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // Sent as the form field picname. The crop output name has no extension, so ".jpg" is
        // appended to form the upload name.
        return MultipartBody.Part.createFormData("picname", file.getName() + ".jpg", requestBody);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the profile from the server before the views are refreshed.
        setupThanksDialog();
    }

    // Reloads the current user's profile from the server into Realm, then refreshes the views
    private void setupThanksDialog() {
        if (User.getCurrent() != null) {
            ApiVidCon api = RetrofitClient.createApiService(ApiVidCon.class);
            // This call runs through executeInBackground. Every path, including failure, ends in
            // refreshProfile, so the views always get refreshed.
            apiClient.requestSilently(api.getProfileUser(User.getCurrent().getUid()), new ResultListener<LoginResponse>() {
                @Override
                public void onResult(final LoginResponse response) {
                    // A failed response still refreshes the views from the local data already
                    // stored.
                    if (!response.isSuccess()) {
                        onStringResult(null);
                        return;
                    }

                    // Without an open Realm the method returns before writing and before
                    // refreshing.
                    if (realm == null || realm.isClosed())
                        return;

                    // The write runs on Realm's background thread with its own Realm instance.
                    // Only the first user in the response is stored, and it is inserted or
                    // replaces the existing record by primary key. Success and error both end in
                    // refreshProfile, and errors are logged first.
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(User.getUser(response.getData().get(0), true));
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            onStringResult(null);
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            Crashlytics.logException(error);
                            onStringResult(null);
                        }
                    });

                }

                @Override
                public void onStringResult(String message) {
                    refreshProfile();
                }

            });
        } else refreshProfile();
    }

    // Interface
    public interface ProfileListener {
        /**
         * Implemented by the host activity; called when a non-member taps the add-point icon.
         */
        void onAddPointClicked();
    }
}

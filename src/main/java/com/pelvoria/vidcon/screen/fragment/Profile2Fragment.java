/*
 * Shows the signed-in user's profile with name, photo and points. For operator accounts it also
 * shows phone and bank fields, an availability switch and a withdraw button, and when logged out
 * it shows a login fragment instead. The Hawk login flag and the Realm current User drive
 * refreshProfile, which maps them onto the views and is where fetchProfile ends after each
 * onResume. A photo change runs from the camera or gallery through onActivityResult and startCrop
 * to uploadPhoto, while edits are toggled by setupThanksDialog and sent by updateProfileData. A
 * withdrawal passes withdrawPoint's checks, may first save changed bank data through
 * updateProfileData(true), and reaches requestWithdraw only through fetchProfile(true).
 */
package com.pelvoria.vidcon.screen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.adapter.SpinnerAdapter;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.BaseResponse;
import com.pelvoria.vidcon.http.model.CallAvailabilityResponse;
import com.pelvoria.vidcon.http.model.LoginResponse;
import com.pelvoria.vidcon.http.model.UpdateProfileResponse;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.pelvoria.vidcon.screen.base.BaseFragment;
import com.pelvoria.vidcon.util.AppUtils;
import com.pelvoria.vidcon.util.BankCompanies;
import com.pelvoria.vidcon.util.ImageLoader;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.OnCompleteListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The host activity must be a MainActivity that implements Profile2Listener: onAttach throws for
 * any context without the interface, and initViews and the sign-out handler cast getActivity() to
 * MainActivity.
 */
public class Profile2Fragment extends BaseFragment {

    @BindView(R.id.l_frame)
    FrameLayout lFrame;
    @BindView(R.id.layoutProfile)
    ConstraintLayout layoutProfile;

    @BindView(R.id.imgFoto)
    CircleImageView imgFoto;
    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.txtPoint)
    TextView txtPoint;

    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;

    //OPERATOR
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.wraP_card)
    CardView wraPCard;
    @BindView(R.id.p_et_phone)
    EditText pEtPhone;
    @BindView(R.id.p_et_bank_number)
    EditText pEtBankNumber;
    @BindView(R.id.p_et_bank_name)
    EditText pEtBankName;
    @BindView(R.id.p_sp_bank_company)
    Spinner pSpBankCompany;
    @BindView(R.id.imgEdit)
    ImageView imgEdit;
    @BindView(R.id.wrap_op)
    NestedScrollView wrapOp;

    /**
     * The operator and regular-user groups are swapped by refreshProfile, so exactly one of them
     * is visible once the profile has been filled.
     */
    @BindView(R.id.g_op)
    Group gOp;
    @BindView(R.id.g_user)
    Group gUser;

    @BindView(R.id.btnSwitch)
    AppCompatImageView btnSwitch;
    @BindView(R.id.btnWithdraw)
    AppCompatButton btnWithdraw;
    @BindView(R.id.txtSignOut)
    TextView txtSignOut;

    /**
     * The edit and check icons on imgEdit show whether the fields are in edit mode, and every path
     * that enters or leaves edit mode swaps them.
     */
    @BindDrawable(R.drawable.ic_edit)
    Drawable drawableEdit;
    @BindDrawable(R.drawable.ic_check_black_24dp)
    Drawable drawableDone;

    /**
     * Switch images for the operator's call availability, chosen from the stored User in
     * refreshProfile and after each toggle request.
     */
    @BindDrawable(R.drawable.ic_online_normal)
    Drawable bgSwitchOn;
    @BindDrawable(R.drawable.bg_switch_off)
    Drawable bgSwitchOff;

    /**
     * Background colour given to every showcase that buildShowcase builds.
     */
    @BindColor(R.color.bg_showcase)
    int colorBgShowcase;

    /**
     * Holds the tutorial queue last started. Each tutorial method replaces it, and the close and
     * tap handlers set up in setupShowcaseView act on whichever queue is stored here when they
     * fire.
     */
    FancyShowCaseQueue showcaseSequence;

    /**
     * Content URI of the camera's temporary file. It is set before the capture intent starts, read
     * when request 112 returns, and deleted and cleared once a crop result arrives.
     */
    private Uri photoUri;
    /**
     * Set in onAttach and cleared in onDetach, and it receives the points tap and the end of the
     * user tutorial.
     */
    Profile2Listener listener;

    /**
     * Each item comes from BankCompanies.getBankCodes() and is split on '|'. Index 1 of the split
     * is both the text shown and the value compared with and sent as the user's bank company, so
     * every item needs at least one '|'.
     */
    SpinnerAdapter<String> bankAdapter;

    @Override
    public void initViews(View view) {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Profile");
        AppBarLayout appBarLayout = ((MainActivity) getActivity()).appBar;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // A logged-in user gets a zero-height app bar, and a logged-out user gets a wrap-content
        // one that shows the login screen's bar.
        params.height = Hawk.get("key_flag_login", false) ? 0 : CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        appBarLayout.setLayoutParams(params);

        // Subclasses the adapter only to change the label shown for each item.
        bankAdapter = new SpinnerAdapter<String>(getContext(), Arrays.asList(BankCompanies.getBankCodes())){
            @Override
            public String getItemText(int position) {
                // Shows only the part after the first '|': an item "code|Name" is displayed as
                // "Name".
                return getItems().get(position).split("\\|")[1];
            }
        };


        pSpBankCompany.setAdapter(bankAdapter);
        // The bank spinner starts read-only and is enabled only while an operator is in edit mode.
        pSpBankCompany.setEnabled(false);

        // Fills the views from stored data before the login fragment is placed, so a logged-in
        // user sees the profile at once.
        refreshProfile();

        // The login fragment is always added into lFrame. refreshProfile hides the frame when the
        // user is logged in.
        getFragmentManager().beginTransaction()
                .replace(lFrame.getId(), new LoginFragment(), "login_fragment")
                .commit();
    }

    /**
     * Fills the screen from the login flag and the stored User. When logged in it sets name,
     * photo, points and either the operator or user controls, then hides the login frame. When
     * logged out it blanks the fields and shows the login frame. It returns early, changing
     * nothing, when lFrame is null or a logged-in state has no current User.
     */
    public void refreshProfile(){
        if (Hawk.get("key_flag_login", false)) {
            if (lFrame == null || User.getCurrent() == null) {
                return;
            }

            txtName.setText(User.getCurrent().getFullName());

            // The photo load is wrapped so a loader failure is only logged and the rest of the
            // profile is still filled.
            try {
                ImageLoader.with(this)
                        .load(User.getCurrent().getPicUrl())
                        .placeholder(AppCompatResources.getDrawable(getContext(), R.drawable.ic_profile_default))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgFoto);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // Points are shown with a " TOM" suffix, so 120 points display as "120 TOM".
            txtPoint.setText(User.getCurrent().getPoints() + " TOM");

            // Operators get the availability switch, bank fields and withdraw button, while
            // regular users get the user group and lose all three.
            if (AppUtils.isOperator()) {
                btnSwitch.setImageDrawable(User.getCurrent().isCallAvailable() ? bgSwitchOn : bgSwitchOff);
                btnSwitch.setVisibility(View.VISIBLE);

                gUser.setVisibility(View.GONE);
                gOp.setVisibility(View.VISIBLE);

                Log.d("AHAAAY", "switchLayout: " + User.getCurrent().getBank_company_name());
                pEtPhone.setText(User.getCurrent().getMsisdn());
                pEtBankNumber.setText(User.getCurrent().getBank_no_acc());
                pEtBankName.setText(User.getCurrent().getBank_name_acc());
                // Linear search for the item whose shown part equals the stored bank company name.
                // Without a match the spinner keeps its previous selection.
                for (int i = 0; i < bankAdapter.getItems().size(); i++) {
                    Log.d("AHAAAY", "getSpinner: " + bankAdapter.getItems().get(i) + " ; " + User.getCurrent().getBank_company_name());
                    if (bankAdapter.getItems().get(i).split("\\|")[1].equals(User.getCurrent().getBank_company_name())) {
                        pSpBankCompany.setSelection(i);
                        break;
                    }
                }
                btnWithdraw.setVisibility(View.VISIBLE);
            } else {
                btnSwitch.setVisibility(View.GONE);

                gUser.setVisibility(View.VISIBLE);
                gOp.setVisibility(View.GONE);

                btnWithdraw.setVisibility(View.GONE);
            }

            // The frame and profile layout swap visibility, so only one of the login and profile
            // views is shown at a time.
            lFrame.setVisibility(View.GONE);
            layoutProfile.setVisibility(View.VISIBLE);
        } else {
            if (lFrame == null) {
                return;
            }

            // Logged-out reset: every field is blanked and the spinner goes back to its first
            // item, so nothing from the previous user stays on screen.
            txtName.setText("");
            txtPoint.setText("");
            pEtBankName.setText("");
            pEtBankNumber.setText("");
            pEtPhone.setText("");
            pSpBankCompany.setSelection(0);
            imgFoto.setImageDrawable(null);

            lFrame.setVisibility(View.VISIBLE);
            layoutProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a tutorial from the user's state. A visible, non-operator user with exactly 0 points
     * gets the points showcase, whose completion calls onTutorialFinished. Any operator gets the
     * operator showcase, which has no completion callback. Every other case calls
     * onTutorialFinished at once. The outer catch logs anything these calls throw.
     */
    public void showTutorial(boolean isVisible) {
        try {
            if (isVisible && User.getCurrent() != null && User.getCurrent().getPoints() == 0 && !AppUtils.isOperator()) {
                showcaseSequence = new FancyShowCaseQueue();
                // showOnce keys make the showcase library skip a step it has already shown under
                // the same key, so this tutorial appears only on the first qualifying visit.
                showcaseSequence.add(buildShowcase("profile_sc1", txtPoint, R.layout.v_sc_profile_1, 1));
                showcaseSequence.setCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        listener.onTutorialFinished();
                    }
                });
                showcaseSequence.show();
            } else {
                if (AppUtils.isOperator()) {
                    try {
                        showcaseSequence = new FancyShowCaseQueue();
                        showcaseSequence.add(buildShowcase("profile_op_sc1", wrapOp, R.layout.v_sc_profile_op_1, 1));
                        showcaseSequence.show();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                } else {
                    listener.onTutorialFinished();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * For regular users this starts the photo showcase focused on the avatar, using a larger focus
     * circle (factor 2). Operators get nothing.
     */
    public void setupConfirmDialog() {
        if (!AppUtils.isOperator()) {
            try {
                showcaseSequence = new FancyShowCaseQueue();
                showcaseSequence.add(buildShowcase("profile_sc3", imgFoto, R.layout.v_sc_profile_3, 2));
                showcaseSequence.show();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Builds one tutorial step that focuses the target view and only closes through its own
     * controls, since closeOnTouch is false. The ratio scales the focus circle, and
     * setupShowcaseView fills the custom view. It returns null when building throws.
     */
    private FancyShowCaseView buildShowcase(String key, View target, final @LayoutRes int layoutResource, double ratio) {
        try {
            return new FancyShowCaseView.Builder(getActivity())
                    .focusOn(target)
                    .closeOnTouch(false)
                    .fitSystemWindows(true)
                    .focusCircleRadiusFactor(ratio)
                    .backgroundColor(colorBgShowcase)
                    .customView(R.layout.v_sc_base, view2 -> setupShowcaseView(layoutResource, view2))
                    .showOnce(key)
                    .build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Puts the step-specific layout inside the shared base layout's content area. The close button
     * cancels the whole queue, while tapping the content hides only the current step so the queue
     * can move on.
     */
    private void setupShowcaseView(@LayoutRes int layout, @NonNull View view) {
        ViewGroup targetLayout = view.findViewById(R.id.s_content);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layout, targetLayout);

        View btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view1 -> showcaseSequence.cancel(true));

        targetLayout.setOnClickListener(view1 -> showcaseSequence.getCurrent().hide());
    }

    /**
     * Single click handler for the profile controls, dispatched by view id.
     */
    @OnClick(value = {R.id.txtSignOut, R.id.imgFoto, R.id.imgEdit, R.id.btnWithdraw, R.id.btnSwitch, R.id.txtPoint})
    public void profileAction(View view) {
        switch (view.getId()) {
            case R.id.txtSignOut:
                // Logs out on the server with the stored user id, or "" when none is stored. Only
                // a successful response clears local state through MainActivity.logout and
                // redraws, and a refusal shows the server's reason as a toast.
                apiClient.request(
                        RetrofitClient.createApiService(ApiVidCon.class).doLogout(Hawk.get("key_id_user", "")),
                        new ResultListener<LoginResponse>() {
                            @Override
                            public void onResult(LoginResponse response) {
                                if (response.isSuccess()) {
                                    ((MainActivity) getActivity()).logout();
                                    refreshProfile();
                                } else {
                                    onStringResult(response.getReason());
                                }
                            }

                            @Override
                            public void onStringResult(String result) {
                                Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.imgEdit:
                setupThanksDialog();
                break;
            case R.id.imgFoto:
                showPhotoDialog();
                break;
            case R.id.btnWithdraw:
                withdrawPoint();
                break;
            case R.id.btnSwitch:
                toggleOperatorAvailability();
                break;
            case R.id.txtPoint:
                // Operators see points too, but only a regular user's tap is forwarded to the
                // listener.
                if(!AppUtils.isOperator())listener.onPointsClicked();
                break;
        }
    }

    /**
     * Toggles edit mode, using txtName's enabled state as the flag. Entering edit mode enables the
     * fields, focuses the name, shows the keyboard and swaps in the check icon. Leaving it
     * restores the edit icon and either saves or just locks the fields again. updateProfileData
     * also calls it after a refusal or failure, and because the name is disabled by then, that
     * call re-enters edit mode.
     */
    private void setupThanksDialog() {
        txtName.setEnabled(!txtName.isEnabled());

        if (txtName.isEnabled()) {
            txtName.requestFocus();
            txtName.selectAll();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(txtName, InputMethodManager.SHOW_IMPLICIT);
            imgEdit.setImageDrawable(drawableDone);
            if(AppUtils.isOperator())
            {
                pEtPhone.setEnabled(true);
                pEtBankNumber.setEnabled(true);
                pEtBankName.setEnabled(true);
                pSpBankCompany.setEnabled(true);
            }
        } else {
            imgEdit.setImageDrawable(drawableEdit);
            // Reduces to "operator, or name changed ignoring case". A regular user whose stored
            // name is "Alpha" and who leaves "alpha" sends no request, while an operator always
            // saves.
            if((!User.getCurrent().getFullName().equalsIgnoreCase(txtName.getText().toString()) && !AppUtils.isOperator()) || AppUtils.isOperator()) {
                Log.d("NAAAAAAH", "profileActionLayout: ");
                updateProfileData(false);
            }else {
                // Nothing changed, so edit mode ends locally without a network call.
                txtName.clearFocus();
                txtName.setSelection(0);
                if(AppUtils.isOperator())
                {
                    pEtPhone.setEnabled(false);
                    pEtBankNumber.setEnabled(false);
                    pEtBankName.setEnabled(false);
                    pSpBankCompany.setEnabled(false);
                }
            }

        }
    }

    /**
     * Offers camera, gallery or cancel. The handler matches on the label text, so a label and its
     * comparison must change together.
     */
    private void showPhotoDialog() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals("Take Photo")) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // The camera writes into a new temporary file exposed through the FileProvider
                    // authority, and its URI is kept in photoUri for the 112 result. Any exception
                    // in this block is logged and toasted, and the camera is not started.
                    File photo = createTempImageFile("picture", ".jpg");
                    photoUri = FileProvider.getUriForFile(getContext(), "com.pelvoria.vidcon.provider", photo);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    Profile2Fragment.this.startActivityForResult(intent, 112);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                }
            } else if (items[item].equals("Choose from Library")) {
                // The gallery pick goes through a chooser, and its result arrives as request 113
                // with the image URI in the intent data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                Profile2Fragment.this.startActivityForResult(Intent.createChooser(intent, "Select File"), 113);
            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Nullable
    private File createTempImageFile(String prefix, String extension) throws Exception {
        try {
            File targetDir = new File(Environment.getExternalStorageDirectory(), "PelvoRia");

            if (!targetDir.exists())
                targetDir.mkdirs();

            return File.createTempFile(prefix, extension, targetDir);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 112) {
                try {
                    startCrop(photoUri);
                } catch (Exception e) {
                    try {
                        Crashlytics.logException(e);
                        Toast.makeText(getContext(), "Failed to load", Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                        Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == 113) {
                try {
                    startCrop(data.getData());
                } catch (Exception e) {
                    try {
                        Crashlytics.logException(e);
                        Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                        Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                try {
                    // The temporary camera file is deleted once cropping has finished, through the
                    // FileProvider its content URI names. A gallery pick never sets photoUri, so
                    // nothing is deleted in that case.
                    if (photoUri != null) {
                        getContext().getContentResolver().delete(photoUri, null, null);
                        photoUri = null;
                    }

                    // The crop activity's result intent carries the URI of the cropped file.
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                        // the size fields of options.
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = 10;
                        BitmapFactory.decodeFile(new File(resultUri.getPath()).getAbsolutePath(), options);
                        // The full bitmap is read through the content resolver. uploadPhoto sends
                        // the file behind resultUri and uses this bitmap only to show the photo
                        // after success.
                        Bitmap primary = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                        uploadPhoto(primary, resultUri);
                    } else {
                        Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Crops into the app cache under the user id plus current milliseconds, with no extension.
     * User "u1" at 5000 ms gives "u15000". The output is fixed to a 2:1 aspect ratio and at most
     * 720 by 370 pixels.
     */
    private void startCrop(@NonNull Uri source) {
        String destinationFileName = Hawk.get("key_id_user", "") + System.currentTimeMillis();

        UCrop uCrop = UCrop.of(source, Uri.fromFile(new File(getContext().getCacheDir(), destinationFileName)));

        uCrop.withAspectRatio(2, 1).withMaxResultSize(720, 370);

        // Started with this fragment so the result comes back to this onActivityResult as
        // UCrop.REQUEST_CROP.
        applyCropOptions(uCrop).start(getContext(), this);
    }

    /**
     * Saves the crop as PNG, a lossless format for which Bitmap.compress ignores the quality
     * value. Bottom controls are hidden and free-style cropping is off, so the 2:1 ratio cannot be
     * changed.
     */
    private UCrop applyCropOptions(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setToolbarColor(ContextCompat.getColor(getContext(), android.R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        return uCrop.withOptions(options);
    }

    /**
     * Reads and checks the edit fields, splits the name, and sends a multipart profile update with
     * no photo. Success copies the server's values into the stored User and leaves edit mode.
     * isWithdraw makes an operator's successful save go on to withdrawPoint.
     */
    private void updateProfileData(boolean isWithdraw) {
        String name = txtName.getText().toString();
        String phone = pEtPhone.getText().toString();
        String bankName = pEtBankName.getText().toString();
        String bankNumber = pEtBankNumber.getText().toString();
        // The selected spinner item is reduced to its shown part, the text after '|', before it is
        // sent.
        String bankCompany = ((String) pSpBankCompany.getSelectedItem()).split("\\|")[1];


        // The empty-name dialog goes with a setupThanksDialog call that puts the screen back into
        // edit mode, because the tap that led here has already disabled the name field.
        if (name.isEmpty()) {
            new MaterialDialog.Builder(getContext()).title("Data Profil").content("Isi nama Anda terlebih dahulu").positiveText("OK").show();
            setupThanksDialog();
            return;
        }

        // Operators must also fill in phone, account name and account number before anything is
        // sent.
        if (AppUtils.isOperator() && (phone.isEmpty() || bankName.isEmpty() || bankNumber.isEmpty())) {
            new MaterialDialog.Builder(getContext()).title("Data Bank").content("Lengkapi data akun bank Anda ").positiveText("OK").show();
            setupThanksDialog();
            Log.d("NAAAAAAH", "changeProfileData: ");
            return;
        }

        // The first word is sent as the front name, the remaining words as the last name
        String[] nameSplit = name.trim().split("\\s+");
        StringBuilder lastNameBuilder = new StringBuilder();

        // "Alpha Beta Gamma" becomes front name "Alpha" and last name "Beta Gamma". Extra spaces
        // are dropped by trim and the \s+ split.
        if (nameSplit.length != 1) {
            name = nameSplit[0];

            for (int i = 1; i < nameSplit.length; i++) {
                if (lastNameBuilder.length() == 0)
                    lastNameBuilder = new StringBuilder(nameSplit[i]);
                else
                    lastNameBuilder.append(" ").append(nameSplit[i]);
            }
        }

        // A one-word name such as "Alpha" is sent as both the front name and the last name.
        String lastName = lastNameBuilder.length() != 0 ? lastNameBuilder.toString() : name;

        // The user id is read from Hawk, with "" when none is stored.
        RequestBody idBody = toTextBody(Hawk.get("key_id_user", ""));
        RequestBody frontNameBody = toTextBody(name);
        RequestBody lastnameBody = toTextBody(lastName);
        RequestBody phoneBody = toTextBody(phone);
        RequestBody bankNameBody = toTextBody(bankName);
        RequestBody bankNumberBody = toTextBody(bankNumber);
        RequestBody bankCompanyBody = toTextBody(bankCompany);

        // Regular users send only id and both name parts. Operators add the phone as "msisdn", the
        // account name and number, and the spinner's company under "bank_name".
        HashMap<String, RequestBody> paramsMap = new HashMap<>();
        paramsMap.put("id", idBody);
        paramsMap.put("frontname", frontNameBody);
        paramsMap.put("lastname", lastnameBody);
        if(AppUtils.isOperator()) {
            paramsMap.put("msisdn", phoneBody);
            paramsMap.put("bank_name_acc", bankNameBody);
            paramsMap.put("bank_no_acc", bankNumberBody);
            paramsMap.put("bank_name", bankCompanyBody);
        }

        // Passing null as the file part sends the update without a photo.
        apiClient.request(
                RetrofitClient.createApiService(ApiVidCon.class).updateProfile(paramsMap, null),
                new ResultListener<UpdateProfileResponse>() {
                    @Override
                    public void onResult(UpdateProfileResponse response) {
                        if (response.isSuccess()) {
                            // This Realm write is synchronous, so the stored User already holds
                            // the server's values when the views are locked below.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm db) {
                                    final User user = User.getCurrent();
                                    user.setFrontname(response.getData().getFrontname());
                                    user.setLastname(response.getData().getLastname());
                                    user.setMsisdn(response.getData().getMsisdn());
                                    user.setBank_name_acc(response.getData().getBank_name_acc());
                                    user.setBank_no_acc(response.getData().getBank_no_acc());
                                    user.setBank_company_name(response.getData().getBankName());
                                }
                            });

                            // The save succeeded, so the screen leaves edit mode.
                            txtName.clearFocus();
                            txtName.setSelection(0);
                            txtName.setEnabled(false);
                            imgEdit.setImageDrawable(drawableEdit);

                            if(AppUtils.isOperator())
                            {
                                pEtPhone.setEnabled(false);
                                pEtBankNumber.setEnabled(false);
                                pEtBankName.setEnabled(false);
                                pSpBankCompany.setEnabled(false);
                                // On a save made for a withdrawal, withdrawPoint runs again. The
                                // stored fields now match the inputs, so it continues to
                                // fetchProfile(true).
                                btnWithdraw.setVisibility(View.VISIBLE);
                                if(isWithdraw)
                                    withdrawPoint();
                            }

                        } else {
                            // On a refusal the fields are already disabled, so this call re-opens
                            // edit mode for a retry before the reason is shown.
                            setupThanksDialog();
                            Toast.makeText(getContext(), response.getReason(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStringResult(String result) {
                        // On failure the inputs are reset to the stored values, and edit mode is
                        // re-opened before the toast.
                        txtName.setText(User.getCurrent().getFullName());
                        if(AppUtils.isOperator()) {
                            pEtPhone.setText(User.getCurrent().getMsisdn());
                            pEtBankNumber.setText(User.getCurrent().getBank_no_acc());
                            pEtBankName.setText(User.getCurrent().getBank_name_acc());
                            for (int i = 0; i < bankAdapter.getItems().size(); i++) {
                                if (bankAdapter.getItems().get(i).split("\\|")[1].equals(User.getCurrent().getBank_company_name())) {
                                    pSpBankCompany.setSelection(i);
                                    break;
                                }
                            }
                        }

                        setupThanksDialog();
                        Toast.makeText(getContext(), "Failed to change name", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Only uploads when the URI's path names an existing regular file, and otherwise does nothing
     * and shows nothing. On success the returned picture name is stored and the local bitmap is
     * shown without reloading.
     */
    private void uploadPhoto(Bitmap bitmap, @NonNull Uri uri) {
        File file = new File(uri.getPath());
        if (file.exists() && file.isFile()) {
            MultipartBody.Part filePart = buildPhotoPart(file);
            RequestBody idBody = toTextBody(Hawk.get("key_id_user", ""));

            HashMap<String, RequestBody> paramsMap = new HashMap<>();
            paramsMap.put("id", idBody);

            apiClient.request(
                    RetrofitClient.createApiService(ApiVidCon.class).updateProfile(paramsMap, filePart),
                    new ResultListener<UpdateProfileResponse>() {
                        @Override
                        public void onResult(UpdateProfileResponse response) {
                            if (response.isSuccess()) {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm db) {
                                        User.getCurrent().setPicname(response.getData().getPicname());
                                    }
                                });

                                imgFoto.setImageBitmap(bitmap);
                            } else {
                                Toast.makeText(getContext(), response.getReason(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onStringResult(String result) {
                            Toast.makeText(getContext(), "Failed to change photo", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * Withdrawal is only for a current operator. Zero points gives a toast, and fewer than 500
     * gives a dialog, so 499 is refused while 500 continues. Empty bank fields stop it too.
     * Otherwise edited bank data is saved first, and unchanged data goes straight to a profile
     * refresh that ends in requestWithdraw.
     */
    private void withdrawPoint() {
        if (User.getCurrent() != null && AppUtils.isOperator()) {
            if(User.getCurrent().getPoints() == 0)
            {
                Toast.makeText(getContext(), "Gagal melakukan withdraw", Toast.LENGTH_SHORT).show();
                return;
            }
            if(User.getCurrent().getPoints() < 500)
            {
                new MaterialDialog.Builder(getContext()).title("Gagal Tukar Point").content("Minimal 500 Tom untuk Tukar Point").positiveText("OK").show();
                return;
            }
            String phone = pEtPhone.getText().toString();
            String bankName = pEtBankName.getText().toString();
            String bankNumber = pEtBankNumber.getText().toString();

            if (AppUtils.isOperator() && (phone.isEmpty() || bankName.isEmpty() || bankNumber.isEmpty())) {
                new MaterialDialog.Builder(getContext()).title("Data Bank").content("Lengkapi data akun bank Anda").positiveText("OK").show();
                Log.d("NAAAAAAH", "withdrawPoint: ");
                return;
            }

            // Any difference, ignoring case, between the inputs and the stored phone or bank
            // fields saves them first with isWithdraw set. That save calls this method again
            // afterwards.
            if(AppUtils.isOperator() && (!User.getCurrent().getMsisdn().equalsIgnoreCase(phone) ||  !User.getCurrent().getBank_name_acc().equalsIgnoreCase(bankName) || !User.getCurrent().getBank_no_acc().equalsIgnoreCase(bankNumber))){
                Log.d("NAAAAAAH", "withdrawPoint2: ");
                updateProfileData(true);
            }
            else
            {
                // Refreshes the stored profile from the server before withdrawing. fetchProfile
                // calls requestWithdraw only after the refreshed user is written.
                fetchProfile(true);
            }

        } else {
            Toast.makeText(getContext(), "Gagal melakukan withdraw", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the withdrawal for the stored user id, or "-1" when none is stored. Success shows a
     * confirmation and locks the fields. A refusal goes to onStringResult, which ignores the
     * message and shows a fixed toast.
     */
    final void requestWithdraw() {
        apiClient.request(
                RetrofitClient.createApiService(ApiVidCon.class).doWithdraw(Hawk.get("key_id_user", "-1")),
                new ResultListener<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        if (response.isSuccess()) {
                            new MaterialDialog.Builder(getContext()).title("Withdraw Point").content("Withdraw sukses, silahkan tunggu beberapa saat").positiveText("OK").show();
                            txtName.clearFocus();
                            txtName.setSelection(0);
                            txtName.setEnabled(false);
                            imgEdit.setImageDrawable(drawableEdit);

                            if(AppUtils.isOperator())
                            {
                                pEtPhone.setEnabled(false);
                                pEtBankNumber.setEnabled(false);
                                pEtBankName.setEnabled(false);
                                pSpBankCompany.setEnabled(false);
                            }
                        } else {
                            onStringResult(response.getMsg());
                        }
                    }

                    @Override
                    public void onStringResult(String result) {
                        Toast.makeText(getContext(), "Gagal melakukan withdraw, coba beberapa saat lagi", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private RequestBody toTextBody(@NonNull String value) {
        // Every text field of the multipart request is sent as a plain form part.
        return RequestBody.create(MultipartBody.FORM, value);
    }

    @NonNull
    private MultipartBody.Part buildPhotoPart(@NonNull File photo) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), photo);
        String filename = photo.getName() + ".jpg";
        return MultipartBody.Part.createFormData("picname", filename, body);
    }

    /**
     * Asks the server for the opposite of the stored availability. Success stores the status the
     * server returns and redraws the switch, and a refusal redraws it unchanged.
     */
    private void toggleOperatorAvailability() {
        apiClient.request(
                RetrofitClient.createApiService(ApiVidCon.class).setOperatorAvailability(
                        Hawk.get("key_id_user", ""),
                        User.getCurrent().isCallAvailable() ? "NOT AVAILABLE" : "AVAILABLE"),
                new ResultListener<CallAvailabilityResponse>() {
                    @Override
                    public void onResult(CallAvailabilityResponse response) {
                        if (response.isSuccess()) {
                            // The write uses a manual begin and commit around the stored User, and
                            // only the first element of the returned data is read.
                            realm.beginTransaction();
                            User.getCurrent().setCall_status(response.getData().get(0).getLatest_call_status());
                            realm.commitTransaction();
                            onStringResult(response.getData().get(0).getLatest_call_status());
                        } else {
                            onStringResult(null);
                        }
                    }

                    @Override
                    public void onStringResult(String result) {
                        // The switch shows the stored status, so a failed or refused call leaves
                        // it as it was.
                        btnSwitch.setImageDrawable(User.getCurrent().isCallAvailable() ? bgSwitchOn : bgSwitchOff);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchProfile(false);
    }

    /**
     * Quietly fetches the current user's profile by uid. When the response succeeds and the Realm
     * is open, it replaces the stored user asynchronously, then redraws, starts the tutorial for a
     * logged-in user and withdraws if asked. Without a current User it only redraws.
     */
    private void fetchProfile(boolean isWithdraw){

        if (User.getCurrent() != null) {
            apiClient.requestSilently(
                    RetrofitClient.createApiService(ApiVidCon.class).getProfileUser(User.getCurrent().getUid()),
                    new ResultListener<LoginResponse>() {
                        @Override
                        public void onResult(LoginResponse response) {
                            if (response.isSuccess()) {
                                // The async transaction is skipped when the Realm is missing or
                                // realm.isClosed() is true. The view is still refreshed through
                                // onStringResult only on the other failure paths.
                                if (realm == null || realm.isClosed()) {
                                    return;
                                }

                                realm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm db) {
                                        // The whole stored user is replaced with the server copy.
                                        // refreshProfile then reads the new values through
                                        // onStringResult(null).
                                        db.copyToRealmOrUpdate(User.getUser(response.getData().get(0), true));
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        // After the async write, the redraw reads the values just
                                        // stored.
                                        onStringResult(null);

                                        // The tutorial only starts when the login flag is still
                                        // set after the refresh.
                                        if (Hawk.get("key_flag_login", false)) {
                                            showTutorial(true);
                                        }

                                        // The withdrawal is requested only after the refreshed
                                        // user, with its current points, has been stored.
                                        if(isWithdraw) requestWithdraw();
                                    }
                                }, new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        // A failed Realm write is logged and the screen is still
                                        // redrawn from whatever is stored.
                                        Crashlytics.logException(error);
                                        onStringResult(null);
                                    }
                                });

                            } else {
                                onStringResult(null);
                            }
                        }

                        @Override
                        public void onStringResult(String result) {
                            // Every outcome, success, error or no user, ends in refreshProfile, so
                            // the layout always matches the login flag.
                            refreshProfile();
                        }
                    });
        } else {
            refreshProfile();
        }

    }

    /**
     * Passes a phone number to the login fragment that initViews registered under
     * "login_fragment". It does so only while logged out and when that tag holds a LoginFragment.
     */
    public void forwardToLogin(String number) {
        Fragment loginFragment = getFragmentManager().findFragmentByTag("login_fragment");
        if (loginFragment != null && !Hawk.get("key_flag_login", false) && loginFragment instanceof LoginFragment) {
            ((LoginFragment) loginFragment).setPhoneNumber(number);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Profile2Listener) {
            listener = (Profile2Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Profile2Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity reference is dropped so the fragment keeps none after it is detached.
        listener = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_profile_2;
    }

    /**
     * Callbacks to the host: onPointsClicked for a regular user's points tap, and
     * onTutorialFinished when the user tutorial completes or is skipped.
     */
    public interface Profile2Listener {
        void onPointsClicked();
        void onTutorialFinished();
    }
}

/*
 * Abstract content fragment. onCreateView opens a Realm, creates an ApiRequester, inflates and
 * binds the subclass layout and sets up a Saripaar validator that reports through
 * validateForm-style callbacks. onViewCreated builds a shared SpannableStringBuilder, a bold
 * typeface span and the confirm and thanks dialogs before handing off to initViews.
 * confirmMembership checks stored Hawk flags, shows a styled confirmation and sends the membership
 * request on confirm. On success it updates the flags and shows the thanks dialog through
 * showMembershipActive. Both dialogs reuse the one builder and span.
 */
package com.pelvoria.vidcon.screen.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiRequester;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.GenericResponse;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.listener.ActionListener;
import com.pelvoria.vidcon.listener.CompletionListener;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.screen.dialog.GenericDialog;

import io.realm.Realm;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public abstract class BaseFragment extends Fragment {

    public Validator validator;
    /**
     * Read only by the validator's success listener; nothing in this class assigns it, so a
     * subclass must set it before validating.
     */
    CompletionListener validationCallback;
    private String title;

    public Realm realm;
    public ApiRequester apiClient;
    private Unbinder unbinder;

    /**
     * Built once per view creation; the right button and message are replaced on every
     * confirmMembership call.
     */
    GenericDialog confirmDialog;
    GenericDialog thanksDialog;
    /**
     * Shared by both dialogs and cleared before each message is built, so only one message is held
     * at a time.
     */
    SpannableStringBuilder spannableBuilder;
    CalligraphyTypefaceSpan typefaceSpan;

    /**
     * Kept from the confirmMembership call until the request succeeds, then set back to null.
     */
    public UserData userData;

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    /**
     * The Realm and ApiRequester are created before inflation, and the validator after binding.
     * onDestroyView undoes these steps on every view creation.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        realm = Realm.getDefaultInstance();
        apiClient = new ApiRequester(getContext());
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        setupValidator();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spannableBuilder = new SpannableStringBuilder();
        // Loads the bold font file from the app assets; the span is applied to the membership name
        // in each dialog message.
        typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "fonts/Sofia-Bold.otf"));

        // Both dialogs exist before initViews runs, so subclass setup code may use them.
        setupThanksDialog();
        setupConfirmDialog();

        initViews(view);
    }

    protected void startScreenWithBundle(Class<?> klass, Bundle bundle) {
        ((BaseActivity) getActivity()).startScreenWithBundle(klass, bundle);
    }

    /**
     * The host activity must be a BaseActivity, since its onAfterStart hook is called after every
     * start made from this fragment.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        ((BaseActivity)getActivity()).onAfterStart();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void setupValidator() {
        // Same white tint as in BaseActivity; the bounds are set because setError with a drawable
        // needs them.
        final Drawable warningIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_warning);
        int color = Color.parseColor("#FFFFFF");
        if (warningIcon != null) {
            warningIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            warningIcon.setBounds(0, 0, warningIcon.getIntrinsicWidth(), warningIcon.getIntrinsicHeight());
        }

        validator = new Validator(this);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                validationCallback.onComplete();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // Each error is handled on its own: an EditText gets the inline error with the
                // icon, and any other view gets a long toast.
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(getContext());
                    if (view instanceof EditText) {
                        ((EditText) view).setError(message, warningIcon);
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void setupConfirmDialog() {
        confirmDialog = new GenericDialog();
        confirmDialog.setTitle("Confirmation");
        // Only the cancel action is fixed here; confirmMembership installs the confirm action.
        confirmDialog.setLeftButton("CANCEL", new ActionListener() {
            @Override
            public void onAction() {
                confirmDialog.dismiss();
            }
        });
    }

    private void setupThanksDialog() {
        thanksDialog = new GenericDialog();
        thanksDialog.setTitle("THANK YOU!");
        thanksDialog.setLeftButton("OK", new ActionListener() {
            @Override
            public void onAction() {
                thanksDialog.dismiss();
            }
        });
    }

    public void confirmMembership(final int membershipType, final UserData userData) {
        // A missing Hawk flag counts as false. Type 0 stops here when the gold flag is set, and
        // type 1 stops when the platinum flag is set.
        if (Hawk.get("flag_gold", false) && membershipType == 0) {
            Toast.makeText(getContext(), "You already a gold member", Toast.LENGTH_LONG).show();
            return;
        }
        if (Hawk.get("flag_platinum", false) && membershipType == 1) {
            Toast.makeText(getContext(), "You already a platinum member", Toast.LENGTH_LONG).show();
            return;
        }

        // A null argument keeps whatever userData was stored earlier.
        if (userData != null) this.userData = userData;

        String member = "", message = "";
        spannableBuilder.clear();

        switch (membershipType) {
            case 0:
                member = "Gold Member";
                message = "You will charged Rp100.000 to buy " + member;
                break;

            case 1:
                member = "Silver Member";
                message = "You will charged Rp150.000 to buy " + member;
                break;

            default:
                break;
        }

        // The confirm action is replaced on each call so it captures this call's membershipType.
        confirmDialog.setRightButton("CONFIRM", new ActionListener() {
            @Override
            public void onAction() {
                ApiVidCon apiVidCon = RetrofitClient.createApiService(ApiVidCon.class);
                // Type 0 sends "gold" and any other value sends "platinum", together with the
                // stored user id and the held user's uid, each defaulting to an empty string.
                apiClient.request(apiVidCon.doMembership(membershipType == 0 ? "gold" : "platinum",
                        Hawk.get("key_id_user", ""), BaseFragment.this.userData != null ? BaseFragment.this.userData.getUid() : ""), new ResultListener<GenericResponse>() {
                            @Override
                            public void onResult(GenericResponse result) {
                                // A null status fails this check, so only an explicit true counts
                                // as success.
                                if (Boolean.TRUE.equals(result.getStatus())) {
                                    if (BaseFragment.this.userData != null) BaseFragment.this.userData = null;

                                    // The two flags are kept exclusive: buying one tier clears the
                                    // other.
                                    if (membershipType == 0) {
                                        Hawk.put("flag_gold", true);
                                        Hawk.put("flag_platinum", false);
                                    } else {
                                        Hawk.put("flag_platinum", true);
                                        Hawk.put("flag_gold", false);
                                    }

                                    confirmDialog.dismiss();
                                    showMembershipActive(membershipType);
                                } else {
                                    // A non-true status ends in the same failure toast as a string
                                    // result.
                                    onStringResult(null);
                                }
                            }

                            @Override
                            public void onStringResult(String message) {
                                Toast.makeText(getContext(), "Failed to buy membership", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });

        spannableBuilder.append(message);
        // For type 0 the message is "You will charged Rp100.000 to buy Gold Member". The member
        // name starts at index 34, so the span covers 34 to 45, the whole name.
        spannableBuilder.setSpan(typefaceSpan, message.indexOf(member), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        confirmDialog.setStyledMessage(spannableBuilder);
        confirmDialog.show(getFragmentManager(), "member_conf");
    }

    /**
     * Builds the thanks message and icon in the shared builder; it is called only after a
     * successful purchase, once the confirm dialog is dismissed.
     */
    private void showMembershipActive(int membershipType) {
        String memberType = "";
        int resId_icon = -1;

        spannableBuilder.clear();

        switch (membershipType) {
            case 0:
                memberType = "Gold Member";
                resId_icon = R.drawable.img_gold_member;
                break;

            case 1:
                memberType = "Silver Member";
                resId_icon = R.drawable.img_platinum_member;
                break;

            default:
                break;
        }

        String message = "Your " + memberType + " Active Now";
        spannableBuilder.append(message);
        // For type 0 the message is "Your Gold Member Active Now", so the span covers 5 to 16, the
        // name only.
        spannableBuilder.setSpan(typefaceSpan, message.indexOf(memberType), message.indexOf(memberType) + memberType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        thanksDialog.setStyledMessage(spannableBuilder);
        thanksDialog.setIconResId(resId_icon);
        thanksDialog.show(getFragmentManager(), "member_finish");
    }

    @Override
    public void onDestroyView() {
        // Closes the Realm and releases the bindings from onCreateView, so each new view creation
        // starts fresh.
        super.onDestroyView();
        realm.close();
        unbinder.unbind();
    }
}

/*
 * Abstract base screen that every subclass builds on: onCreate opens the default Realm and creates
 * an ApiRequester. It then builds two permission dialogs, inflates and binds the layout through
 * initLayout, and only then creates the form validator. Runtime permissions go from
 * checkPermissions to the rationale dialog, then to a Dexter request. Its listener ends in
 * onPermissionsGranted or the denied dialog, and either way the stored PermissionCallback gets the
 * result. Form checks go from validateForm to the Saripaar validator, which calls the stored
 * CompletionListener on success or marks each failed field. Overridden startActivity and finish
 * call the onAfterStart and onAfterFinish hooks, and onDestroy closes the Realm.
 */
package com.pelvoria.vidcon.screen.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.http.ApiRequester;
import com.pelvoria.vidcon.http.ApiVidCon;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.listener.CompletionListener;
import com.pelvoria.vidcon.util.AppPermissions;

import io.realm.Realm;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Subclasses supply the outer layout, an optional inner content layout (-1 for none) and
 * setupViews, which initLayout calls once the views are bound.
 */
public abstract class BaseActivity extends AppCompatActivity {

    static {AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);}

    /**
     * The toolbar binding is optional, so this stays null when the layout has no R.id.toolbar;
     * initLayout checks for that before installing an action bar.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.appBar)
    public AppBarLayout appBar;

    /**
     * Created in setupValidator, which onCreate calls after initLayout, so it is still null while
     * a subclass's setupViews runs.
     */
    public Validator validator;
    /**
     * Set by validateForm just before each validation run and read only when validation succeeds.
     */
    CompletionListener validationCallback;

    /**
     * One Realm per activity instance, opened in onCreate and closed in onDestroy.
     */
    public Realm realm;
    public ApiRequester apiClient;
    /**
     * Only assigned when getContentLayoutId() is not -1; otherwise it stays null.
     */
    public RelativeLayout contentLayout;
    CoordinatorLayout coordinatorLayout;

    /**
     * Rebuilt on every checkPermissions call and used by requestDexterPermissions when the
     * rationale dialog is confirmed.
     */
    private MultiplePermissionsListener permissionListener;
    /**
     * Holds the caller from the latest checkPermissions call; each later call replaces it, and
     * only that caller gets a result.
     */
    private PermissionCallback permissionCallback;
    private MaterialDialog rationaleDialog;
    private MaterialDialog deniedDialog;

    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();
        apiClient = new ApiRequester(this);

        // Built once here and shown again on each check; pressing OK is the only path that starts
        // the Dexter permission request.
        rationaleDialog = new MaterialDialog.Builder(this)
                .title("Need Permission")
                .content("Need permission for video and voice call")
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        requestDexterPermissions();
                    }
                })
                .build();

        // Pressing OK reports false to the stored callback, so a denial reaches the caller only
        // after the user closes this dialog.
        deniedDialog =  new MaterialDialog.Builder(this)
                .title("Permission Denied")
                .content("There\'s some denied permission")
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        permissionCallback.onPermissionResult(false);
                    }
                })
                .build();

        // The layout must be bound first; setupValidator runs afterwards, once the views its rules
        // apply to exist.
        initLayout();
        setupValidator();
    }

    /**
     * Every finish, including the one from the Up button, a back press and launchScreen, runs
     * onAfterFinish after the system finish.
     */
    @Override
    public void finish() {
        super.finish();
        onAfterFinish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        onAfterStart();
    }

    /**
     * No-op by default; a subclass overrides it to run code right after each start made through
     * startActivity.
     */
    protected void onAfterStart() {}

    /**
     * No-op by default; a subclass overrides it to run code right after each finish.
     */
    protected void onAfterFinish() {}

    /**
     * The callback is stored before any dialog or check runs, because the paths below reach it
     * later through onPermissionsGranted or the denied dialog's OK button.
     */
    public void checkPermissions(PermissionCallback callback) {
        permissionCallback = callback;

        permissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    onPermissionsGranted();
                } else {
                    deniedDialog.show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Logs how many permissions need a rationale, then lets the request go on without
                // showing another explanation.
                Log.d("PERMISSIONME", "onPermissionRationaleShouldBeShown : " + permissions.size());
                token.continuePermissionRequest();
            }
        };

        // Below Android M, permissions are granted at install time, so success is reported at
        // once; from M on, the user sees the rationale dialog only when at least one permission is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasAllPermissions()) {
                onPermissionsGranted();
            } else {
                rationaleDialog.show();
            }
        } else {
            onPermissionsGranted();
        }
    }

    /**
     * Returns false at the first permission not yet granted; an empty permission list yields true.
     */
    private boolean hasAllPermissions() {
        for (String perms : AppPermissions.permissions) {
            if (ContextCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Relies on permissionListener, which checkPermissions assigns before it can show the
     * rationale dialog that leads here.
     */
    private void requestDexterPermissions() {
        Dexter.withActivity(this)
                .withPermissions(AppPermissions.permissions)
                .withListener(permissionListener)
                .check();
    }

    /**
     * Signs out of Firebase and the Facebook login SDK and resets the stored login flags,
     * membership flags, role and user id. It then calls onResume directly, so whatever a subclass
     * does there runs again with the cleared values.
     */
    public void logout() {
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();

        Hawk.put("key_flag_login", false);
        Hawk.put("flag_gold", false);
        Hawk.put("flag_platinum", false);
        Hawk.put("key_role_user", "");
        Hawk.put("key_id_user", "");

        onResume();
    }

    /**
     * Reached from all three success paths: pre-M devices, permissions already held, and a Dexter
     * report with everything granted.
     */
    public void onPermissionsGranted() {
        permissionCallback.onPermissionResult(true);
    }

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity pick up its font
     * settings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public abstract int getLayoutId();

    public abstract int getContentLayoutId();

    public abstract void setupViews();

    /**
     * The outer layout is set first, the subclass content is inflated into it, and only then are
     * the fields bound, so bindings in both layouts resolve.
     */
    public void initLayout() {
        setContentView(getLayoutId());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorParent);
        // With -1 the outer layout is used alone; otherwise the inner layout is inflated straight
        // into layoutContent as a child.
        if (getContentLayoutId() != -1) {
            contentLayout = (RelativeLayout) findViewById(R.id.layoutContent);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(getContentLayoutId(), contentLayout);
        }
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Every screen except the one using content_main shows an Up arrow, which
            // onOptionsItemSelected handles by finishing.
            if (getContentLayoutId() != R.layout.content_main) {
                assert getSupportActionBar() != null;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // Called last, after binding and the toolbar setup, so subclass code can use the bound
        // views but not the validator.
        setupViews();
    }

    public void startScreenWithBundle(Class<?> klass, Bundle bundle) {
        launchScreen(klass, false, bundle);
    }

    public void startScreen(Class<?> klass) {
        launchScreen(klass, false, null);
    }

    /**
     * CLEAR_TOP means that if the target is already in the task, the activities above it are
     * removed. For example, startScreen(X) becomes launchScreen(X, false, null): no extras and no
     * finish. With finishAfterStart true, this screen finishes after the start, so onAfterStart
     * runs before onAfterFinish.
     */
    public void launchScreen(Class<?> klass, boolean finishAfterStart, Bundle bundle) {
        final Intent intent = new Intent(this, klass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
        if (finishAfterStart) {
            finish();
        }
    }

    private void setupValidator() {
        // The warning icon is tinted white. Its bounds are set because
        // EditText.setError(CharSequence, Drawable) needs a drawable with bounds already set; a
        // missing drawable is passed on as null.
        final Drawable warningIcon = AppCompatResources.getDrawable(this, R.drawable.ic_warning);
        int color = Color.parseColor("#FFFFFF");
        if (warningIcon != null) {
            warningIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            warningIcon.setBounds(0, 0, warningIcon.getIntrinsicWidth(), warningIcon.getIntrinsicHeight());
        }

        final Context context = this;
        validator = new Validator(this);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                validationCallback.onComplete();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // Each failed rule is handled on its own: an EditText shows the collated message
                // inline with the icon, and any other view gets its own long toast.
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(context);
                    if (view instanceof EditText) {
                        ((EditText) view).setError(message, warningIcon);
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The callback must be stored before validate(), because the success listener reads it.
     */
    public void validateForm(CompletionListener callback) {
        validationCallback = callback;
        validator.validate();
    }

    /**
     * Fires the event request through the shared ApiRequester and registers no result handler, so
     * nothing is done with the outcome.
     */
    public void sendEvent2(String category, String action, String label) {
        ApiVidCon apiVidCon = RetrofitClient.createApiService(ApiVidCon.class);
        apiClient.requestWithoutCallback(apiVidCon.sendEvent(category,action,label));
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the Up arrow that initLayout enables; it finishes this screen and
        // consumes the event.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the Realm opened in onCreate, after the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}

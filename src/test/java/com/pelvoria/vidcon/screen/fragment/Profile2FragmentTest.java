/*
 * Robolectric tests for the profile page on MainActivity's tab 3, found by the pager tag
 * android:switcher:<pager id>:3. They cover the logged-out login frame, the showcase hints,
 * editing the name and operator bank data, replacing the photo from camera or gallery through
 * uCrop, the operator's availability switch and withdrawal, and sign-out. The test plays any
 * screen the page starts for a result with answer() and feeds its result back. It then reads
 * changes from the backend, User.getCurrent() and the page's views. DeviceMedia lets pictures the
 * test writes reach the page with their real sizes.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.MainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics, a fixed screen and the DeviceMedia shadow let bitmap sizes be checked as real
 * numbers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Profile2FragmentTest.DeviceMedia.class)
public class Profile2FragmentTest {
    /** The host's picture store decodes the picture (Robolectric's own returns a blank 100x100). */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMedia {
        /**
         * Every MediaStore.Images.Media.getBitmap call in these tests decodes the stream the
         * resolver holds for the uri. The page therefore gets the picture's real dimensions, and
         * the stream is closed afterwards.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private BackendServer backend;
    /**
     * The controller is kept so a test can pause and resume the activity to make the page reload.
     */
    private ActivityController<MainActivity> host;
    private MainActivity main;
    private View page;

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        AppHost.grantCallPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("signin.account");
    }

    /**
     * A null uid opens logged out. A non-null storedPoints overwrites that user's points in Realm
     * before launch. For example, opening user 1 with 7 stored points and then seeing 650 TOM
     * proves the page refreshed from the backend.
     */
    private void open(String uid, String storedPoints) {
        if (uid != null) AppHost.signIn(backend, uid);
        if (storedPoints != null) {
            Realm.getDefaultInstance().executeTransaction(db ->
                    db.where(User.class).equalTo("uid", uid).findFirst().setPoints(Long.parseLong(storedPoints)));
        }
        host = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("moveToTab", 3)).setup();
        main = host.get();
        AppHost.settle();
        // The pager page at position 3 is looked up by its android:switcher tag. Its root view is
        // kept for all later lookups.
        page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":3").getView();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        AppHost.settle();
    }

    private EditText field(int id) {
        return page.findViewById(id);
    }

    /**
     * Joins every text in the window, overlays included, so a hint can be found anywhere on
     * screen.
     */
    private String screen() {
        return String.join("|", AppHost.texts(main.getWindow().getDecorView()));
    }

    private String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so contains checks on it simply fail.
        return d != null && d.isShowing() ? String.join("|", AppHost.texts(d.getWindow().getDecorView())) : "";
    }

    @Test
    public void loggedOutShowsLoginThenSignedInProfile() {
        open(null, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.l_frame).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layoutProfile).getVisibility());
        System.setProperty("signin.account", "Budi Santoso|budi@mail.example|male");
        tap(R.id.wrap_google);
        // Google sign-in from the page is played the same way as a result screen.
        answer(com.google.android.gms.auth.api.signin.SignInHubActivity.class);
        AppHost.waitFor(() -> page.findViewById(R.id.layoutProfile).isShown());
        assertEquals("Budi Santoso", field(R.id.txtName).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.l_frame).getVisibility());
    }

    @Test
    public void profileRefreshedWithPictureAndOperatorHint() {
        open("1", "7");
        assertEquals("Sinta Dewi", field(R.id.txtName).getText().toString());
        assertEquals("650 TOM", ((TextView) page.findViewById(R.id.txtPoint)).getText().toString());
        // The loaded profile picture is 160 pixels wide, and user 1 gets the availability-switch
        // hint.
        assertEquals(160, shown().getWidth());
        assertTrue(screen().contains("Switch here to set yourself available for calls"));
    }

    @Test
    public void zeroPointsHintThenPhotoHint() {
        // User 5 has no points, so the first hint is about buying points. Tapping its content
        // replaces it with the photo hint.
        open("5", null);
        assertTrue(screen().contains("Tap your points to buy more tomatoes"));
        main.getWindow().getDecorView().findViewById(R.id.s_content).performClick();
        AppHost.settle();
        assertFalse(screen().contains("Tap your points"));
        assertTrue(screen().contains("Tap the picture to change your photo"));
    }

    @Test
    public void editName() {
        open("4", null);
        // imgEdit toggles edit mode. An empty name keeps the field editable and shows a dialog.
        tap(R.id.imgEdit);
        assertTrue(field(R.id.txtName).isEnabled());
        field(R.id.txtName).setText("");
        tap(R.id.imgEdit);
        assertTrue(dialog().contains("Isi nama Anda terlebih dahulu"));
        assertTrue(field(R.id.txtName).isEnabled());
        // The double space tests the split: the backend stores everything after the first word as
        // lastname, and the full name has single spaces.
        field(R.id.txtName).setText("Budi  Hartono Putra");
        tap(R.id.imgEdit);
        assertFalse(field(R.id.txtName).isEnabled());
        assertEquals("Hartono Putra", backend.user("4").get("lastname").getAsString());
        assertEquals("Budi Hartono Putra", User.getCurrent().getFullName());
    }

    @Test
    public void editOperatorBankData() {
        open("1", null);
        tap(R.id.imgEdit);
        field(R.id.p_et_bank_name).setText("");
        tap(R.id.imgEdit);
        assertTrue(dialog().contains("Lengkapi data akun bank Anda"));
        assertTrue(field(R.id.p_et_phone).isEnabled());
        field(R.id.p_et_bank_name).setText("Sinta D");
        field(R.id.p_et_phone).setText("0812999");
        ((Spinner) page.findViewById(R.id.p_sp_bank_company)).setSelection(4);
        tap(R.id.imgEdit);
        assertEquals("BRI", User.getCurrent().getBank_company_name());
        assertEquals("0812999", User.getCurrent().getMsisdn());
        assertFalse(field(R.id.p_et_phone).isEnabled());
        // With the backend stopped, the next save fails. The phone field goes back to the last
        // saved number and stays editable.
        backend.stop();
        tap(R.id.imgEdit);
        field(R.id.p_et_phone).setText("0");
        tap(R.id.imgEdit);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to change name", ShadowToast.getTextOfLatestToast());
        assertEquals("0812999", field(R.id.p_et_phone).getText().toString());
        assertTrue(field(R.id.p_et_phone).isEnabled());
    }

    @Test
    public void photoFromCameraAndGallery() throws Exception {
        open("4", null);
        tap(R.id.imgFoto);
        // Item 0 of the source dialog is the camera. The test writes a 1600x1200 JPEG to the
        // output uri the page passed, then returns RESULT_OK.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = main.getContentResolver().openOutputStream(shot)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        answer(UCropActivity.class);
        // After the upload, the PelvoRia folder on external storage must be empty. The picture
        // name stored on the backend must end in .png and match the local user.
        assertArrayEquals(new String[0], new File(Environment.getExternalStorageDirectory(), "PelvoRia").list());
        String picname = backend.user("4").get("picname").getAsString();
        assertTrue(picname.endsWith(".png"));
        assertEquals(picname, User.getCurrent().getPicname());
        // The cropped shot is shown at 720x360.
        AppHost.waitFor(() -> shown().getWidth() == 720 && shown().getHeight() == 360);
        tap(R.id.imgFoto);
        // Item 1 is the gallery. A 400x400 PNG is registered under a content uri before the result
        // arrives, so DeviceMedia can decode it. It is shown at 400x200 under a new picture name.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        answer(UCropActivity.class);
        AppHost.waitFor(() -> shown().getWidth() == 400 && shown().getHeight() == 200);
        assertNotEquals(picname, User.getCurrent().getPicname());
    }

    private Bitmap shown() {
        // Assumes imgFoto holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgFoto)).getDrawable()).getBitmap();
    }

    /**
     * Builds the screen the page started for a result from that same Intent and lets it set up.
     * Its code and data are then returned to the host, and the test settles.
     */
    private void answer(Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(screen, request.intent).setup().get();
        shadowOf(main).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppHost.settle();
    }

    @Test
    public void operatorSwitchAndWithdraw() {
        open("1", null);
        // Each tap flips the backend's call_status. The first tap takes user 1 from AVAILABLE to
        // NOT AVAILABLE.
        tap(R.id.btnSwitch);
        assertEquals("NOT AVAILABLE", backend.user("1").get("call_status").getAsString());
        assertFalse(User.getCurrent().isCallAvailable());
        tap(R.id.btnSwitch);
        assertEquals("AVAILABLE", backend.user("1").get("call_status").getAsString());
        // An empty bank number refuses withdrawal with a dialog. With the number filled in, the
        // withdrawal stores the account and sets the backend points to 0.
        field(R.id.p_et_bank_number).setText("");
        tap(R.id.btnWithdraw);
        assertTrue(dialog().contains("Lengkapi data akun bank Anda"));
        field(R.id.p_et_bank_number).setText("999");
        tap(R.id.btnWithdraw);
        assertTrue(dialog().contains("Withdraw sukses"));
        assertEquals("999", backend.user("1").get("bank_no_acc").getAsString());
        assertEquals("0", backend.user("1").get("point").getAsString());
        // Pausing and resuming reloads the points as 0 TOM. A further withdrawal then fails with a
        // toast.
        host.pause().resume();
        AppHost.settle();
        assertEquals("0 TOM", ((TextView) page.findViewById(R.id.txtPoint)).getText().toString());
        tap(R.id.btnWithdraw);
        assertEquals("Gagal melakukan withdraw", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawRefusedBelow500() {
        // User 2 has 120 points, below the 500 minimum. The withdrawal is refused and the points
        // stay unchanged.
        open("2", null);
        tap(R.id.btnWithdraw);
        assertTrue(dialog().contains("Minimal 500 Tom untuk Tukar Point"));
        assertEquals("120", backend.user("2").get("point").getAsString());
    }

    @Test
    public void pointsOpenBuyPageAndSignOut() {
        open("4", null);
        // Tapping the points leaves the profile page, so it is no longer shown.
        tap(R.id.txtPoint);
        assertFalse(page.isShown());
        // Signing out clears the login flag, removes the backend's firebaseId and brings back the
        // login frame.
        tap(R.id.txtSignOut);
        assertFalse(Hawk.get("key_flag_login", true));
        assertFalse(backend.user("4").has("firebaseId"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.l_frame).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layoutProfile).getVisibility());
    }
}

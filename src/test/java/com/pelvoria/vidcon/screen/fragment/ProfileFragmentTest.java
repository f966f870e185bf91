/*
 * Robolectric tests for ProfileFragment, added straight into MainActivity's layoutContent under
 * the tag profile rather than through the pager. The fragment shows a signed-in user's details,
 * with the free-call text and member row only when no membership flag is set. It edits the name,
 * replaces the photo through camera and uCrop, and signs in or out, checked against the backend
 * and User.getCurrent(). The DeviceMedia shadow from Profile2FragmentTest decodes pictures the
 * test writes.
 */
package com.pelvoria.vidcon.screen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.R;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.screen.activity.LoginActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reuses Profile2FragmentTest.DeviceMedia so pictures decode at their real size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Profile2FragmentTest.DeviceMedia.class)
public class ProfileFragmentTest {
    private BackendServer backend;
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
    }

    private void open(String uid) {
        if (uid != null) AppHost.signIn(backend, uid);
        host = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = host.get();
        // commit() does not run at once, so the test settles before the fragment's view is looked
        // up.
        main.getSupportFragmentManager().beginTransaction().add(R.id.layoutContent, new ProfileFragment(), "profile").commit();
        AppHost.settle();
        page = main.getSupportFragmentManager().findFragmentByTag("profile").getView();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        AppHost.settle();
    }

    private boolean shows(int id) {
        // isShown is true only when the view and every ancestor are visible and attached.
        return page.findViewById(id).isShown();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgFoto)).getDrawable()).getBitmap();
    }

    @Test
    public void newUserSeesProfileFreeCallAndMemberRowAndAddsPoints() {
        open("5");
        assertEquals("Andi Wijaya", ((EditText) page.findViewById(R.id.txtName)).getText().toString());
        assertTrue(AppHost.texts(page).containsAll(java.util.List.of("081300000005", "0")));
        // User 5 has no membership, so the free-call text and member row show. Adding points goes
        // to pager page 2.
        assertTrue(shows(R.id.txtFreeCall));
        assertTrue(shows(R.id.layoutMember));
        tap(R.id.imgAddPoint);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":2").getView().isShown());
    }

    @Test
    public void memberSeesPictureWithoutFreeCallOrMemberRow() {
        // With flag_gold set, both rows are hidden and adding points goes to pager page 0.
        Hawk.put("flag_gold", true);
        open("1");
        // Waits until the picture has loaded at 160 pixels wide.
        AppHost.waitFor(() -> shown().getWidth() == 160);
        assertFalse(shows(R.id.txtFreeCall));
        assertFalse(shows(R.id.layoutMember));
        tap(R.id.imgAddPoint);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainPager + ":0").getView().isShown());
    }

    @Test
    public void editNameAndPhoto() throws Exception {
        open("4");
        tap(R.id.imgEdit);
        ((EditText) page.findViewById(R.id.txtName)).setText("Budi Hartono Putra");
        tap(R.id.imgEdit);
        assertEquals("Hartono Putra", backend.user("4").get("lastname").getAsString());
        assertEquals("Budi Hartono Putra", User.getCurrent().getFullName());
        tap(R.id.layoutFoto);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // Here the camera's output uri is written as a plain file path. A 1200x1600 portrait shot
        // still comes back cropped to 720x360.
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        shadowOf(main).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppHost.settle();
        assertEquals(backend.user("4").get("picname").getAsString(), User.getCurrent().getPicname());
        assertEquals(720, shown().getWidth());
        assertEquals(360, shown().getHeight());
    }

    @Test
    public void signInAndOut() {
        open(null);
        tap(R.id.txtSignIn);
        // Logged out, the sign-in link starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Signing in behind the page and then pausing and resuming makes the fragment show the
        // profile. Sign-out removes the backend's firebaseId and brings the sign-in link back.
        AppHost.signIn(backend, "4");
        host.pause().resume();
        AppHost.settle();
        assertTrue(shows(R.id.layoutProfile));
        tap(R.id.txtSignOut);
        assertFalse(backend.user("4").has("firebaseId"));
        assertTrue(shows(R.id.txtSignIn));
        assertFalse(shows(R.id.layoutProfile));
    }
}

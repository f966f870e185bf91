package com.pelvoria.vidcon;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.http.RetrofitClient;
import com.pelvoria.vidcon.http.model.UserData;
import com.pelvoria.vidcon.model.User;
import com.pelvoria.vidcon.util.AppPermissions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.realm.Realm;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side, for the tests and the start command: the backend replacement, screens started as
 * the system starts them, time passing, and what a screen shows.
 */
public final class AppHost {

    /**
     * Static helpers only.
     */
    private AppHost() {
    }

    /** Starts a fresh backend replacement and points the app's two base URLs at it. */
    public static BackendServer startBackend() {
        // On a device Retrofit finds the Android platform and answers on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer backend = new BackendServer().start();
        // API and push requests go to the same server, so the tests can read every push from
        // backend.messages().
        System.setProperty("vidcon.api.url", backend.baseUrl());
        System.setProperty("vidcon.fcm.url", backend.baseUrl());
        // Empties the stored data so each test starts blank; store and signIn refill it.
        Realm.getDefaultInstance().deleteAll();
        return backend;
    }

    /** Stores the backend's user as the app stores a user from a server answer. */
    public static User store(BackendServer backend, String uid) {
        // Goes through the same JSON-to-UserData-to-User conversion as a server answer.
        User user = User.getUser(new Gson().fromJson(backend.user(uid), UserData.class));
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(user));
        return user;
    }

    /** Stores the backend's user and its login keys as LoginFragment does when it signs in. */
    public static void signIn(BackendServer backend, String uid) {
        UserData data = new Gson().fromJson(backend.user(uid), UserData.class);
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(User.getUser(data, true)));
        Hawk.put("key_flag_login", true);
        Hawk.put("key_id_user", uid);
        Hawk.put("key_role_user", data.getRole());
    }

    public static void grantCallPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(AppPermissions.permissions);
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; settle then lets the requests started there finish
        // before the screen is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the screen the given one asked for last, as the system would, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // Each call takes the intent off the list, so a started screen is followed once; the next
        // call returns a later one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            // Only intents that name a component class can be followed.
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, as requests and posted work finish. */
    public static void waitFor(BooleanSupplier condition) {
        // Fails the test after 10 s of wall time instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Runs work posted to the main thread; the sleep gives OkHttp's background threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Runs the main looper until no request is in flight and nothing more is posted. */
    public static void settle() {
        // Settled means five rounds in a row (about 100 ms) with no request running or queued. A
        // callback may start a new request, which resets the count. Unlike waitFor, reaching 10 s
        // returns without failing.
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requestsInFlight() == 0 ? quiet + 1 : 0;
            sleep();
        }
    }

    private static int requestsInFlight() {
        try {
            // Reads RetrofitClient's private static builder by name; renaming that field makes
            // this throw IllegalStateException.
            Field field = RetrofitClient.class.getDeclaredField("clientBuilder");
            field.setAccessible(true);
            // The built client shares the builder's Dispatcher, so these counts cover the app's
            // calls too.
            OkHttpClient client = ((OkHttpClient.Builder) field.get(null)).build();
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set rather than swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, parent before children, so the list follows the view tree's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out size; a root that has not been laid out has width 0, and createBitmap
        // rejects that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Checks how the screen's API client runs a request. While the request runs it shows a wait dialog
 * tagged loading_dialog, and it removes the dialog once the answer arrives. It hands the listener
 * either the parsed answer or a numbered message, and it reports a missing network both to the
 * listener and in a snackbar. Each test gets a fresh backend replacement and an intro screen
 * launched with an empty intent. Answers from both listener methods land in one list in arrival
 * order.
 */
package com.pelvoria.vidcon.http;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvoria.vidcon.AppHost;
import com.pelvoria.vidcon.http.model.ListPointResponse;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.screen.activity.IntroActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
    private BackendServer backend;
    private IntroActivity screen;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        backend = AppHost.startBackend();
        screen = AppHost.launch(IntroActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void requestPoints() {
        request(RetrofitClient.createApiService(ApiVidCon.class).getListPoint());
    }

    private void request(Call<ListPointResponse> call) {
        screen.apiClient.request(call,
                new ResultListener<ListPointResponse>() {
                    @Override
                    public void onResult(ListPointResponse result) {
                        answers.add(result);
                    }

                    @Override
                    public void onStringResult(String message) {
                        answers.add(message);
                    }
                });
    }

    private DialogFragment waitDialog() {
        // Pending fragment transactions are committed first, so a dialog shown or dismissed by the
        // request is visible to the tag lookup.
        screen.getFragmentManager().executePendingTransactions();
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("loading_dialog");
    }

    @Test
    public void showsTheWaitDialogWhileTheRequestRuns() {
        requestPoints();
        assertNotNull(waitDialog());
        AppHost.settle();
        // The backend replacement's point list has four entries, and the dialog is gone once the
        // request has settled.
        assertEquals(4, ((ListPointResponse) answers.get(0)).getData().size());
        assertNull(waitDialog());
    }

    @Test
    public void overlappingRequestsAndOneThatCannotStartEachCloseTheirDialog() throws Exception {
        requestPoints();
        requestPoints();
        AppHost.settle();
        assertEquals(2, answers.size());
        assertNull(waitDialog());
        // Executing the call synchronously uses it up, because a Retrofit call runs only once.
        // Handed over again, it cannot start, yet it must still close its own dialog and answer
        // with the [99] message, which is the third answer after the first two.
        Call<ListPointResponse> used = RetrofitClient.createApiService(ApiVidCon.class).getListPoint();
        used.execute();
        request(used);
        AppHost.settle();
        assertEquals("Terjadi kesalahan pada aplikasi. Silahkan coba beberapa saat lagi [99]", answers.get(2));
        assertNull(waitDialog());
    }

    @Test
    public void withoutANetworkTellsTheCallerAndShowsTheSnackbar() {
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer arrives before request returns, so it is checked
        // without settling the looper.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        requestPoints();
        assertEquals("Koneksi internet tidak tersedia. [10]", answers.get(0));
        assertTrue(AppHost.texts(screen.getCoordinatorLayout()).contains("Koneksi internet tidak tersedia."));
    }

    @Test
    public void aServerErrorOrAFailedCallGivesTheCallerItsMessage() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Points the app's API base URL, the same property startBackend sets, at a server that
        // answers every path with 500 and no body.
        System.setProperty("vidcon.api.url", "http://127.0.0.1:" + failing.getAddress().getPort());
        requestPoints();
        AppHost.settle();
        // With the server stopped, the next call fails to connect, and the client reports that
        // with the no-connection message [10].
        failing.stop(0);
        requestPoints();
        AppHost.settle();
        assertEquals("Terjadi kesalahan pada server. Silahkan coba beberapa saat lagi [11]", answers.get(0));
        assertEquals("Koneksi internet tidak tersedia. [10]", answers.get(1));
    }
}

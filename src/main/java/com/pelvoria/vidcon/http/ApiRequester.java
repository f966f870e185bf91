/*
 * Runs Retrofit calls for a screen and turns each outcome into a ResultListener callback: onResult
 * with the body on success, otherwise onStringResult with a user-facing message ending in a
 * bracketed code. Before enqueueing it checks connectivity, optionally shows a non-cancelable
 * WaitDialogFragment, sets requesting and records the call in pendingCalls, and each completion
 * path undoes those steps. The context must be a BaseActivity, because the dialog and the offline
 * Snackbar are attached through it. The three public methods differ only in whether the dialog is
 * shown and whether a listener is passed.
 */
package com.pelvoria.vidcon.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;

import com.crashlytics.android.Crashlytics;
import com.pelvoria.vidcon.listener.ResultListener;
import com.pelvoria.vidcon.screen.base.BaseActivity;
import com.pelvoria.vidcon.screen.dialog.WaitDialogFragment;
import com.pelvoria.vidcon.util.AppUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequester {

    private Context context;

    /**
     * One flag for every call made through this instance: true on enqueue, false as soon as any
     * call finishes, fails or is refused.
     */
    private boolean requesting = false;

    /**
     * Calls enqueued and not yet finished; every callback and error path removes its call.
     */
    private List<Call> pendingCalls = new ArrayList<>();

    public ApiRequester(Context context) {
        this.context = context;
    }

    private WaitDialogFragment showLoadingDialog() {
        WaitDialogFragment loadingDialog = new WaitDialogFragment();
        loadingDialog.setCancelable(false);
        // A context that is not a BaseActivity makes this cast throw, which the catch in
        // executeRequest reports as code [99].
        loadingDialog.show(((BaseActivity) context).getFragmentManager(), "loading_dialog");
        return loadingDialog;
    }

    public boolean isRequesting() {
        return requesting;
    }

    private <T>void executeRequest(final Call<T> request, final ResultListener<? super T> listener, final boolean showLoading) {

        // Each request dismisses the dialog it showed itself, so requests that overlap each close
        // their own.
        WaitDialogFragment shownDialog = null;
        try {
            // Offline, nothing is enqueued and no dialog is shown; the else branch reports code
            // [10].
            if (AppUtils.isNetworkConnected(context)) {

                if (showLoading) {
                    shownDialog = showLoadingDialog();
                }
                final WaitDialogFragment loadingDialog = shownDialog;
                requesting = true;

                pendingCalls.add(request);

                request.enqueue(new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> call, Response<T> response) {

                        pendingCalls.remove(call);

                        requesting = false;
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        // isSuccessful means a 2xx status; any other code is logged and reported
                        // as [11] without reading the body.
                        if (response.isSuccessful()) {
                            if (listener != null) {
                                listener.onResult(response.body());
                            }
                        } else {
                            Crashlytics.log("doRequestAPI: " + response.code());
                            if (listener != null) {
                                listener.onStringResult("Terjadi kesalahan pada server. Silahkan coba beberapa saat lagi [11]");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        Crashlytics.logException(t);

                        pendingCalls.remove(call);

                        String message;

                        requesting = false;
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }

                        // Order matters: SocketTimeoutException is an IOException, so checking
                        // IOException first would report timeouts as [10] instead of [12].
                        if (t instanceof SocketTimeoutException) {
                            message = "Terjadi kesalahan pada aplikasi. Silahkan coba beberapa saat lagi [12]";
                        } else if (t instanceof IOException) {
                            message = "Koneksi internet tidak tersedia. [10]";
                        } else if (t instanceof IllegalStateException) {
                            message = "Terjadi kesalahan pada aplikasi. Silahkan coba beberapa saat lagi [90]";
                        } else {
                            message = "Terjadi kesalahan pada aplikasi. Silahkan coba beberapa saat lagi [99]";
                        }

                        if (listener != null) {
                            listener.onStringResult(message);
                        }
                    }
                });
            } else {

                // Nothing was added on this path, so remove finds no entry and leaves the list
                // unchanged.
                pendingCalls.remove(request);

                requesting = false;
                // With no listener, as from requestWithoutCallback, no Snackbar is shown either; a
                // Snackbar that fails to show is only logged.
                if (listener != null) {
                    listener.onStringResult("Koneksi internet tidak tersedia. [10]");

                    try {
                        Snackbar.make(((BaseActivity) context).getCoordinatorLayout(), "Koneksi internet tidak tersedia.", Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                }
            }
        } catch (Exception e) {
            // Reached when the connectivity check, showing the dialog or enqueueing throws; state
            // is reset as on the other paths and the listener gets [99].
            pendingCalls.remove(request);

            requesting = false;
            if (shownDialog != null) {
                // Its show is still pending on the main thread, so it is dismissed after that.
                new Handler(Looper.getMainLooper()).post(shownDialog::dismiss);
            }
            Crashlytics.logException(e);
            if (listener != null) {
                listener.onStringResult("Terjadi kesalahan pada aplikasi. Silahkan coba beberapa saat lagi [99]");
            }
        }
    }

    public <T> void request(final Call<T> request, final ResultListener<? super T> listener) {
        executeRequest(request, listener, true);
    }

    public <T> void requestSilently(final Call<T> request, final ResultListener<? super T> listener) {
        executeRequest(request, listener, false);
    }

    public <T>void requestWithoutCallback(Call<T> call) {
        executeRequest(call, null, false);
    }
}

// Stand-in for the connectivity monitor library: watches the default network and reports its strength.
package com.b.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class a {
    /** The app names this type com.b.a.a.a, which Java cannot hold beside the class com.b.a.a. */
    public interface ConnectionListener {
        void a(com.b.a.b.a event);
    }

    private static final a INSTANCE = new a();

    private final Handler main = new Handler(Looper.getMainLooper());
    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback callback;
    private ConnectionListener listener;
    private com.b.a.b.b last;
    private boolean keepLast;

    private a() {}

    public static a a() {
        return INSTANCE;
    }

    /** For a recreated activity: the strength its previous instance heard is not reported again. */
    public void a(Context context, Bundle savedInstanceState) {
        keepLast = true;
    }

    /** Registers for default network changes; the listener hears each new strength on the main thread. */
    public void a(Context context, ConnectionListener listener) {
        a(context);
        if (!keepLast) last = null;
        keepLast = false;
        this.listener = listener;
        manager = context.getSystemService(ConnectivityManager.class);
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                report(com.b.a.b.a.of(capabilities));
            }

            @Override
            public void onLost(Network network) {
                report(com.b.a.b.a.lost());
            }
        };
        manager.registerDefaultNetworkCallback(callback);
    }

    /** Unregisters; reports still queued are dropped. */
    public void a(Context context) {
        if (callback != null) manager.unregisterNetworkCallback(callback);
        callback = null;
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private void report(final com.b.a.b.a event) {
        main.post(() -> {
            if (listener != null && event.b() != last) {
                last = event.b();
                listener.a(event);
            }
        });
    }
}

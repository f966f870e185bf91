// Stand-in for the connectivity monitor library ConnectionBuddy: watches the default network and reports its strength.
package com.zplesac.connectionbuddy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;
import com.zplesac.connectionbuddy.models.ConnectivityStrength;

public final class ConnectionBuddy {
    private static final ConnectionBuddy INSTANCE = new ConnectionBuddy();

    private final Handler main = new Handler(Looper.getMainLooper());
    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback callback;
    private ConnectivityChangeListener listener;
    private ConnectivityStrength last;
    private boolean keepLast;

    private ConnectionBuddy() {}

    public static ConnectionBuddy getInstance() {
        return INSTANCE;
    }

    /** For a recreated activity: the strength its previous instance heard is not reported again. */
    public void keepLastStrength(Context context, Bundle savedInstanceState) {
        keepLast = true;
    }

    /** Registers for default network changes; the listener hears each new strength on the main thread. */
    public void registerForConnectivityEvents(Context context, ConnectivityChangeListener listener) {
        unregisterFromConnectivityEvents(context);
        if (!keepLast) last = null;
        keepLast = false;
        this.listener = listener;
        manager = context.getSystemService(ConnectivityManager.class);
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                report(ConnectivityEvent.of(capabilities));
            }

            @Override
            public void onLost(Network network) {
                report(ConnectivityEvent.lost());
            }
        };
        manager.registerDefaultNetworkCallback(callback);
    }

    /** Unregisters; reports still queued are dropped. */
    public void unregisterFromConnectivityEvents(Context context) {
        if (callback != null) manager.unregisterNetworkCallback(callback);
        callback = null;
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private void report(final ConnectivityEvent event) {
        main.post(() -> {
            if (listener != null && event.getStrength() != last) {
                last = event.getStrength();
                listener.onConnectionChange(event);
            }
        });
    }
}

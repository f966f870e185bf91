// Stand-in for the connectivity monitor library ConnectionBuddy: the event telling a listener the connection strength.
package com.zplesac.connectionbuddy.models;

import android.net.NetworkCapabilities;

public final class ConnectivityEvent {
    private final ConnectivityStrength strength;

    private ConnectivityEvent(ConnectivityStrength strength) {
        this.strength = strength;
    }

    public static ConnectivityEvent lost() {
        return new ConnectivityEvent(ConnectivityStrength.NONE);
    }

    public static ConnectivityEvent of(NetworkCapabilities capabilities) {
        return new ConnectivityEvent(ConnectivityStrength.of(capabilities));
    }

    public ConnectivityStrength getStrength() {
        return strength;
    }
}

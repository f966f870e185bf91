// Stand-in for the connectivity monitor library ConnectionBuddy: connection strength levels, getValue() giving the level.
package com.zplesac.connectionbuddy.models;

import android.net.NetworkCapabilities;

public enum ConnectivityStrength {
    NONE(-1), POOR(0), MODERATE(1), GOOD(2), EXCELLENT(3);

    private final int level;

    ConnectivityStrength(int level) {
        this.level = level;
    }

    public int getValue() {
        return level;
    }

    /** Graded by the downstream bandwidth the network reports; a network reporting none counts as good. */
    static ConnectivityStrength of(NetworkCapabilities capabilities) {
        int kbps = capabilities.getLinkDownstreamBandwidthKbps();
        if (kbps <= 0) return GOOD;
        if (kbps < 150) return POOR;
        if (kbps < 550) return MODERATE;
        if (kbps < 2000) return GOOD;
        return EXCELLENT;
    }
}

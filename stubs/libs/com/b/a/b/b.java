// Stand-in for the connectivity monitor library: connection strength levels, a() giving the level.
package com.b.a.b;

import android.net.NetworkCapabilities;

public enum b {
    NONE(-1), POOR(0), MODERATE(1), GOOD(2), EXCELLENT(3);

    private final int level;

    b(int level) {
        this.level = level;
    }

    public int a() {
        return level;
    }

    /** Graded by the downstream bandwidth the network reports; a network reporting none counts as good. */
    static b of(NetworkCapabilities capabilities) {
        int kbps = capabilities.getLinkDownstreamBandwidthKbps();
        if (kbps <= 0) return GOOD;
        if (kbps < 150) return POOR;
        if (kbps < 550) return MODERATE;
        if (kbps < 2000) return GOOD;
        return EXCELLENT;
    }
}

// Stand-in for the connectivity monitor library: the event telling a listener the connection strength.
package com.b.a.b;

import android.net.NetworkCapabilities;

public final class a {
    private final b strength;

    private a(b strength) {
        this.strength = strength;
    }

    public static a lost() {
        return new a(b.NONE);
    }

    public static a of(NetworkCapabilities capabilities) {
        return new a(b.of(capabilities));
    }

    public b b() {
        return strength;
    }
}

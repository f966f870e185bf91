// Stand-in for Google Play services: ConnectionResult, told to a client's connection-failed listener.
package com.google.android.gms.common;

public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    public String e() {
        return message;
    }
}

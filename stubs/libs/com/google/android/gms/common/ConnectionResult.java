// Stand-in for Google Play services: ConnectionResult, told to a client's connection-failed listener.
package com.google.android.gms.common;

public class ConnectionResult {
    private final String message;

    public ConnectionResult(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}

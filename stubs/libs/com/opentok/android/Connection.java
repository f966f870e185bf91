// Stand-in for the OpenTok SDK: one session's connection to the service (who sent a signal or owns a stream).
package com.opentok.android;

public class Connection {
    private final String connectionId;

    Connection(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }
}

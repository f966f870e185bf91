// Stand-in for the OpenTok SDK: a session on the video service. Sessions of one id in this process
// (one application) see each other's streams and signals; listeners are told on the main looper.
package com.opentok.android;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<Session>> CONNECTED = new HashMap<>();
    private static Application registryApp;

    private final String sessionId;
    private SessionListener sessionListener;
    private SignalListener signalListener;
    private Connection connection;
    private PublisherKit publisher;

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public static class Builder {
        private final String sessionId;

        /**
         * The context and API key are dropped, and only the session id is kept, whereas the
         * OpenTok SDK needs the key to reach the service.
         */
        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    // The connected sessions of this id; the registry starts empty for each new application (test).
    private static synchronized List<Session> peers(String sessionId) {
        if (registryApp != ActivityThread.currentApplication()) {
            CONNECTED.clear();
            registryApp = ActivityThread.currentApplication();
        }
        return CONNECTED.computeIfAbsent(sessionId, id -> new ArrayList<>());
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    // The stand-in's link never drops, so there is no reconnection to report.
    public void setReconnectionListener(ReconnectionListener listener) {
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    public Connection getConnection() {
        return connection;
    }

    public void connect(String token) {
        // Only a missing id or an empty token fails here, while the OpenTok SDK checks the token
        // with the service before it reports a connection.
        if (sessionId == null || token == null || token.isEmpty()) {
            OpentokError error = new OpentokError(OpentokError.ErrorCode.ConnectionFailed, "Invalid session id or token");
            post(() -> sessionListener.onError(this, error));
            return;
        }
        connection = new Connection(UUID.randomUUID().toString());
        List<Stream> existing = new ArrayList<>();
        List<Session> peers = peers(sessionId);
        for (Session peer : peers) {
            if (peer.publisher != null) {
                existing.add(peer.publisher.stream);
            }
        }
        peers.add(this);
        post(() -> {
            sessionListener.onConnected(this);
            for (Stream stream : existing) {
                sessionListener.onStreamReceived(this, stream);
            }
        });
    }

    public void publish(PublisherKit publisherKit) {
        if (connection == null) {
            OpentokError error = new OpentokError(OpentokError.ErrorCode.NotConnected, "The session is not connected");
            post(() -> publisherKit.listener.onError(publisherKit, error));
            return;
        }
        Stream stream = new Stream(publisherKit.name, publisherKit.audioTrack, publisherKit.videoTrack);
        publisherKit.stream = stream;
        publisher = publisherKit;
        if (publisherKit.listener != null) {
            post(() -> publisherKit.listener.onStreamCreated(publisherKit, stream));
        }
        for (Session peer : peers(sessionId)) {
            if (peer != this && peer.sessionListener != null) {
                post(() -> peer.sessionListener.onStreamReceived(peer, stream));
            }
        }
    }

    public void unpublish(PublisherKit publisherKit) {
        if (publisher != publisherKit) {
            return;
        }
        Stream stream = publisherKit.stream;
        publisher = null;
        publisherKit.stream = null;
        if (publisherKit.listener != null) {
            post(() -> publisherKit.listener.onStreamDestroyed(publisherKit, stream));
        }
        for (Session peer : peers(sessionId)) {
            if (peer != this && peer.sessionListener != null) {
                post(() -> peer.sessionListener.onStreamDropped(peer, stream));
            }
        }
    }

    public void subscribe(SubscriberKit subscriberKit) {
        // The subscriber is told at once that it is connected and has data, but unlike OpenTok no
        // audio or video actually reaches it.
        post(subscriberKit::onSubscribed);
    }

    // The subscriber receives nothing after this anyway: media are only reported once, on subscribing.
    public void unsubscribe(SubscriberKit subscriberKit) {
    }

    public void sendSignal(String type, String data) {
        if (connection == null) {
            return;
        }
        Connection from = connection;
        for (Session peer : peers(sessionId)) {
            if (peer.signalListener != null) {
                post(() -> peer.signalListener.onSignalReceived(peer, type, data, from));
            }
        }
    }

    public void disconnect() {
        if (connection == null) {
            return;
        }
        if (publisher != null) {
            unpublish(publisher);
        }
        peers(sessionId).remove(this);
        connection = null;
        post(() -> sessionListener.onDisconnected(this));
    }

    // No media flow through the stand-in, so there is nothing to pause or resume.
    public void onPause() {
    }

    public void onResume() {
    }
}

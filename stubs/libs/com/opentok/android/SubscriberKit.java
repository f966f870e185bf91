// Stand-in for the OpenTok SDK: the base of a subscriber to another party's stream; its view is a
// plain View. Once subscribed it reports connected, then video data (video stream) and audio
// stats (audio stream).
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {
    private final Stream stream;
    private final View view;
    private SubscriberListener subscriberListener;
    private VideoListener videoListener;
    private AudioStatsListener audioStatsListener;

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    public interface StreamListener {
        void onDisconnected(SubscriberKit subscriber);

        void onReconnected(SubscriberKit subscriber);
    }

    public interface AudioStatsListener {
        void onAudioStats(SubscriberKit subscriber, SubscriberAudioStats stats);
    }

    public static class SubscriberAudioStats {
        public final long audioPacketsReceived;
        public final long audioBytesReceived;

        SubscriberAudioStats(long audioPacketsReceived, long audioBytesReceived) {
            this.audioPacketsReceived = audioPacketsReceived;
            this.audioBytesReceived = audioBytesReceived;
        }
    }

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        view = new View(context);
    }

    void onSubscribed() {
        if (subscriberListener != null) {
            subscriberListener.onConnected(this);
        }
        if (stream.hasVideo && videoListener != null) {
            videoListener.onVideoDataReceived(this);
        }
        if (stream.hasAudio && audioStatsListener != null) {
            // One report standing for the first second of audio (50 packets of 160 bytes).
            audioStatsListener.onAudioStats(this, new SubscriberAudioStats(50, 50 * 160));
        }
    }

    public Stream getStream() {
        return stream;
    }

    public View getView() {
        return view;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        subscriberListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setAudioStatsListener(AudioStatsListener listener) {
        audioStatsListener = listener;
    }

    // The stand-in's link never drops, so there is no stream interruption to report.
    public void setStreamListener(StreamListener listener) {
    }

    // Nothing is held beyond the view, which the caller removes from its layout.
    public void destroy() {
    }
}

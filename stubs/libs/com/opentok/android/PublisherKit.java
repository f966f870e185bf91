// Stand-in for the OpenTok SDK: the base of a publisher; its camera view is a plain View.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {
    final String name;
    final boolean audioTrack;
    final boolean videoTrack;
    private final View view;
    private boolean publishAudio = true;
    PublisherListener listener;
    Stream stream;

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    PublisherKit(Context context, String name, boolean audioTrack, boolean videoTrack) {
        this.name = name;
        this.audioTrack = audioTrack;
        this.videoTrack = videoTrack;
        view = new View(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void setPublishAudio(boolean publishAudio) {
        // Only stores the flag here; in OpenTok, turning it off also stops publishing the audio.
        this.publishAudio = publishAudio;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    // Nothing is held beyond the view, which the caller removes from its layout.
    public void destroy() {
    }
}

// Stand-in for the OpenTok SDK: the camera publisher and its builder; cycling the camera switches
// between camera 0 and 1 and tells the camera listener.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    private CameraListener cameraListener;
    private int camera;

    public interface CameraListener {
        void onCameraChanged(Publisher publisher, int camera);

        void onCameraError(Publisher publisher, OpentokError error);
    }

    public static class Builder {
        private final Context context;
        private String name;
        private boolean audioTrack = true;
        private boolean videoTrack = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder audioTrack(boolean audioTrack) {
            this.audioTrack = audioTrack;
            return this;
        }

        public Builder videoTrack(boolean videoTrack) {
            this.videoTrack = videoTrack;
            return this;
        }

        public Publisher build() {
            return new Publisher(context, name, audioTrack, videoTrack);
        }
    }

    private Publisher(Context context, String name, boolean audioTrack, boolean videoTrack) {
        super(context, name, audioTrack, videoTrack);
    }

    public void setCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void cycleCamera() {
        // onCameraError is never called here, whatever cameras the device has.
        camera = 1 - camera;
        if (cameraListener != null) {
            int current = camera;
            Session.post(() -> cameraListener.onCameraChanged(this, current));
        }
    }

    // The plain view shows no picture, so there is no preview to start or style to apply.
    public void startPreview() {
    }

    public void setStyle(String key, String value) {
    }
}

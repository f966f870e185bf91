// Stand-in for the OpenTok SDK: holds the audio device used for calls.
package com.opentok.android;

public class AudioDeviceManager {
    private static final BaseAudioDevice DEVICE = new BaseAudioDevice();

    public static BaseAudioDevice getAudioDevice() {
        return DEVICE;
    }
}

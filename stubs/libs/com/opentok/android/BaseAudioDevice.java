// Stand-in for the OpenTok SDK: the audio device, keeping its output mode (speaker or handset).
package com.opentok.android;

public class BaseAudioDevice {
    private OutputMode outputMode = OutputMode.SpeakerPhone;

    public enum OutputMode {
        SpeakerPhone,
        Handset
    }

    public OutputMode getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(OutputMode outputMode) {
        this.outputMode = outputMode;
    }
}

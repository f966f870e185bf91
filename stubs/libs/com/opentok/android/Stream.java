// Stand-in for the OpenTok SDK: a published stream (its publisher's name and tracks).
package com.opentok.android;

public class Stream {
    private final String name;
    final boolean hasAudio;
    final boolean hasVideo;

    Stream(String name, boolean hasAudio, boolean hasVideo) {
        this.name = name;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
    }

    public String getName() {
        return name;
    }
}

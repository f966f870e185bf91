// Stand-in for the countdown timer library: formats a remaining time as mm:ss.
package io.countdown.timer.core;

import android.content.Context;

import java.util.Locale;

public final class TimeFormatter {
    private TimeFormatter() {}

    public static String format(long millis, Context context) {
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

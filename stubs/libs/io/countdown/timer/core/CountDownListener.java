// Stand-in for the countdown timer library: told each tick (with the remaining time as text) and at the end.
package io.countdown.timer.core;

public interface CountDownListener {
    void onTick(long millisUntilFinished, String text);

    void onFinish();

    String formatTime(long millis);
}

// Stand-in for the countdown timer library: makes handles counting down its current duration.
package io.countdown.timer.core;

public class CountDownFactory {
    private long durationMillis;

    public CountDownFactory(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    /** Handles already made use the new duration from their next start. */
    public void setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    long getDuration() {
        return durationMillis;
    }

    public CountDownHandle create(CountDownListener listener) {
        return new CountDownHandle(this, listener);
    }
}

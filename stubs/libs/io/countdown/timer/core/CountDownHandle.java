// Stand-in for the countdown timer library: a countdown ticking every second on the main looper.
package io.countdown.timer.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownHandle {
    private static final long TICK_MILLIS = 1000;

    private final CountDownFactory factory;
    private final CountDownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                listener.onFinish();
            } else {
                listener.onTick(left, listener.formatTime(left));
                handler.postDelayed(this, Math.min(TICK_MILLIS, left));
            }
        }
    };

    CountDownHandle(CountDownFactory factory, CountDownListener listener) {
        this.factory = factory;
        this.listener = listener;
    }

    /** Starts from the factory's full duration, restarting if already running; the first tick comes at once. */
    public void start() {
        handler.removeCallbacks(tick);
        endTime = SystemClock.uptimeMillis() + factory.getDuration();
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}

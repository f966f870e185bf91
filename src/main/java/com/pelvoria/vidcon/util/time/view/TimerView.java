/*
 * Counts elapsed time on the main thread. start records a boot-relative start time and posts a
 * tick one second later. Each tick reports the elapsed milliseconds to the listener and reposts
 * itself, and stop cancels the pending tick.
 */
package com.pelvoria.vidcon.util.time.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Counts up once started, telling its listener the elapsed milliseconds every second.
 */
public class TimerView extends View {

    public interface OnTimerTickListener {
        void onTimerTick(TimerView timerView, long elapsed);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimerTickListener listener;
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimerTick(TimerView.this, SystemClock.elapsedRealtime() - startTime);
            }
            // The tick reposts itself even when there is no listener, so ticks continue until
            // stop. The first report comes one second after start and reads about 1000.
            handler.postDelayed(this, 1000);
        }
    };

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimerTickListener(OnTimerTickListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // A start while running is ignored, so the start time stays and no second tick chain is
        // posted.
        if (running) return;
        running = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}

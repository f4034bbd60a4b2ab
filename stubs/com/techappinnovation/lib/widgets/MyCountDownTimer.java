// Stand-in for the client library's (com.techappinnovation.lib) pausable countdown, handing on to
// android.os.CountDownTimer.
package com.techappinnovation.lib.widgets;

import android.os.CountDownTimer;
import android.os.SystemClock;

public class MyCountDownTimer {
    public interface Listener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final long interval;
    private final Listener listener;
    private long millisLeft, endTime;
    private CountDownTimer timer;
    private boolean running, paused;

    public MyCountDownTimer(long millisInFuture, long interval, Listener listener) {
        this.millisLeft = millisInFuture;
        this.interval = interval;
        this.listener = listener;
    }

    public void start() {
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        running = true;
        paused = false;
        timer = new CountDownTimer(millisLeft, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                running = false;
                listener.onFinish();
            }
        }.start();
    }

    public void pause() {
        cancel();
        millisLeft = endTime - SystemClock.elapsedRealtime();
        paused = true;
    }

    public void resume() {
        start();
    }

    public void cancel() {
        timer.cancel();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }
}

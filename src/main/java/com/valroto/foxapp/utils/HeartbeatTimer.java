package com.valroto.foxapp.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeats a callback on a background thread until exit().
 */
public class HeartbeatTimer {

    public interface OnScheduleListener {
        void onSchedule();
    }

    private Timer timer;
    private OnScheduleListener listener;

    public void setOnScheduleListener(OnScheduleListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or restarts) the ticks: the first after delay ms, then one every period ms.
     */
    public synchronized void startTimer(long delay, long period) {
        exit();
        timer = new Timer("HeartbeatTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                OnScheduleListener l = listener;
                if (l != null) {
                    l.onSchedule();
                }
            }
        }, delay, period);
    }

    public synchronized void exit() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

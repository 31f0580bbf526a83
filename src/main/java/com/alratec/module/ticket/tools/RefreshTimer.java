/*
 * Shared countdown that posts a RefreshEvent on EventBus each time its interval runs out, then
 * starts over. tickTask sends handler one empty message and reposts itself a second later, and
 * each message takes one second off remainingSeconds. The chain keeps going while isRunning()
 * returns false. stop() removes the pending tick, and reset() refills the count and starts a new
 * chain at once.
 */
package com.alratec.module.ticket.tools;

import android.os.Handler;
import android.os.Message;

import com.alratec.module.ticket.bean.RefreshEvent;

public class RefreshTimer {

    private static RefreshTimer instance;
    /**
     * 剩余的秒数
     */
    public int remainingSeconds = 15 * 60;

    /**
     * 时间间隔（秒）
     */
    private int intervalSeconds = 15 * 60;

    /**
     * 是否已停止计时
     */
    private boolean running = false;

    private int mode = 1;

    public static RefreshTimer getInstance() {
        if (instance == null) {
            instance = new RefreshTimer();
        }
        return instance;
    }

    /**
     * Built on the first getInstance() call, so it binds to that thread's Looper. Example: with a
     * 900-second interval, the 900th message brings the count to 0, posts one RefreshEvent and
     * sets it back to 900.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            remainingSeconds -= 1;
            if (remainingSeconds <= 0) {
                remainingSeconds = intervalSeconds;
                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
            }
        }
    };

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 是否已停止计时
     *
     * @return 是否停止
     */
    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tickTask);
    }

    public void reset() {
        remainingSeconds = intervalSeconds;
        running = false;
        handler.removeCallbacks(tickTask);
        // Running the task directly sends the first decrement at once rather than after a second.
        tickTask.run();
    }

    /**
     * 设置时间间隔（秒）
     *
     * @param minutes 时间（分钟）
     */
    public void setIntervalMinutes(int minutes) {
        // Minutes of 0 or less fall back to 900 seconds; e.g. 2 gives 120. The new value is used
        // at the next refill or reset.
        intervalSeconds = minutes * 60;
        if (intervalSeconds < 10) {
            intervalSeconds = 15 * 60;
        } else if (intervalSeconds < 15) {
            intervalSeconds = 15;
        }
    }

    /**
     * tick任务
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (!isRunning()) {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, 1000);
            }
        }
    };
}

/*
 * Base for jobs that repeat on an Android Handler: a subclass implements run(), handler must be
 * set, and the Runnable from getRunnable() is what gets posted. Each time that Runnable fires, it
 * queues itself again after periodTime milliseconds (default 5000) and then calls run(), so the
 * cycle goes on while handler is non-null.
 */
package com.obnotia.acs.sdk.common.timertask;

import android.os.Handler;

/**
 * 定时器时钟TASK
 */
public abstract class TimerTask {
    /**
     * 延时一段时间执行任务的标志位
     */
    public static int LATERTASK = 0;

    /**
     * 周期性任务标志位
     */
    public static int CYCLETASK = 0;

    /**
     * 用于定时投递任务的Handler
     */
    protected Handler handler = null;

    /**
     * 任务种类
     */
    private int mType = 0;

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            /**
             * 执行后再发送一次
             */
            if (handler != null) {
                // The next run is queued before run() is called, so a period set with
                // setPeriodTime applies from the next repost.
                handler.postDelayed(mRunnable, periodTime);
            }

            TimerTask.this.run();
        }
    };

    protected int periodTime = 5000;

    public abstract void run();

    public TimerTask() {
        mType = CYCLETASK;
        periodTime = 5000;
    }

    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
    }

    /**
     * @return the mType
     */
    public int getType() {
        return mType;
    }

    /**
     * @return the mRunnable
     */
    public Runnable getRunnable() {
        return mRunnable;
    }

    /**
     * @return the periodTime
     */
    public int getPeriodTime() {
        return periodTime;
    }
}

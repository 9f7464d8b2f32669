/*
 * Shows a stopwatch. base holds the elapsedRealtime of the last start, and updateTime shows the
 * gap from base in whole seconds. The clock runs only while two flags are both true: started, set
 * by start and stop, and visible, set by window visibility changes and detaching. updateRunning
 * compares that pair with running, and on each change it either queues message code 2 on the tick
 * handler or removes it.
 */
package com.miletor.medilio.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text view that shows the time elapsed since start as mm:ss. It ticks through
 * ChronometerTickHandler only while started and shown in a visible window.
 */
public class Chronometer extends TextView {

    /**
     * This is the elapsedRealtime value at the last start. That clock keeps counting through deep
     * sleep, so the shown time includes time the device slept.
     */
    private long base;
    private boolean visible;
    private boolean started;
    /**
     * This is package-visible and holds the last state updateRunning applied. Comparing against it
     * means a repeated start, or a repeated visibility event, never queues a second tick.
     */
    boolean running;
    private ChronometerListener listener;
    private final Handler handler = new ChronometerTickHandler(this);

    public Chronometer(Context context) {
        super(context);
        init();
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // base equals the current time here, so the view starts out showing 00:00.
        base = SystemClock.elapsedRealtime();
        updateTime(base);
    }

    public void setOnChronometerTickListener(ChronometerListener listener) {
        this.listener = listener;
    }

    /**
     * Counts from zero again on every start.
     */
    public void start() {
        // base is reset before updateRunning, which draws the first text from it.
        base = SystemClock.elapsedRealtime();
        started = true;
        updateRunning();
    }

    public void stop() {
        started = false;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view counts as hidden, so the queued tick is cancelled and no message
        // outlives the window.
        visible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        updateRunning();
    }

    void updateTime(long now) {
        // Only whole seconds are shown. For example, 75,400 ms since base gives 75 s, shown as
        // 01:15. Past an hour, an hours field is added in front.
        setText(DateUtils.formatElapsedTime((now - base) / 1000));
    }

    void dispatchTick() {
        if (listener != null) {
            listener.onTick(this);
        }
    }

    private void updateRunning() {
        boolean shouldRun = visible && started;
        if (shouldRun != running) {
            running = shouldRun;
            if (shouldRun) {
                // On turning on, the text and the listener are brought up to date at once, and the
                // next tick is queued 100 ms later.
                updateTime(SystemClock.elapsedRealtime());
                dispatchTick();
                handler.sendMessageDelayed(Message.obtain(handler, 2), 100L);
            } else {
                // On turning off, only the queued tick is dropped, and the text keeps the last
                // time shown.
                handler.removeMessages(2);
            }
        }
    }
}

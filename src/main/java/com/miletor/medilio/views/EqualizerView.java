/*
 * Animates a bar graph by posting itself. start posts this view as a Runnable, and each run fills
 * levels with fresh random heights, invalidates, and posts itself again after FRAME_MILLIS while
 * running stays true. onDraw turns levels into rectangles inside the padded area. stop and
 * detaching clear the flag and the queued frame.
 */
package com.miletor.medilio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miletor.medilio.R;

import java.util.Random;

/**
 * Row of bars that jump while an audio attachment plays; start and stop switch the animation.
 */
public class EqualizerView extends View implements Runnable {

    private static final int BARS = 5;
    private static final long FRAME_MILLIS = 120L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Bar heights are kept as fractions of the padded height, from 0.2 up to just under 1.0.
     */
    private final float[] levels = new float[BARS];
    private boolean running;

    public EqualizerView(Context context) {
        super(context);
        init();
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(getResources().getColor(R.color.green));
        for (int i = 0; i < BARS; i++) {
            // This is the resting level, so before the first frame the bars show at a fifth of the
            // height.
            levels[i] = 0.2f;
        }
    }

    public void start() {
        // The guard keeps a second start from posting a parallel chain of frames, which would
        // double the frame rate.
        if (!running) {
            running = true;
            post(this);
        }
    }

    public void stop() {
        running = false;
        // Both the flag and the queued callback are cleared, so no further frame runs after stop.
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (running) {
            for (int i = 0; i < BARS; i++) {
                levels[i] = 0.2f + 0.8f * random.nextFloat();
            }
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here ensures no frame stays posted for a view that has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // bars and gaps share the width equally
        float slot = width / (float) (BARS * 2 - 1);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BARS; i++) {
            // The width is split into 9 equal slots, and bar i starts at slot 2i. For example, a
            // padded width of 90 gives a slot of 10 and bars starting at 0, 20, 40, 60 and 80.
            float left = getPaddingLeft() + i * 2 * slot;
            // For example, a level of 0.5 in a padded height of 40 draws a bar from 20 above the
            // bottom down to the bottom.
            canvas.drawRect(left, bottom - levels[i] * height, left + slot, bottom, paint);
        }
    }
}

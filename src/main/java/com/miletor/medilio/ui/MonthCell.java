/*
 * Public-field holder for one day cell of a month view. Its date is kept both as millis and as a
 * Date, its scheduler count starts at zero, and it starts visible.
 */
package com.miletor.medilio.ui;

import android.widget.FrameLayout;

import java.util.Date;

public class MonthCell {
    public int day;
    public long dateMillis;
    public Date dateTime;
    public int schedulerCounter = 0;
    /**
     * An Integer rather than an int, so the position can stay null until it is set.
     */
    public Integer position;
    public FrameLayout layout;
    public boolean visible = true;

    @Override
    public String toString() {
        return "MonthCell{" +
                "day=" + day +
                ", date=" + dateMillis +
                ", dt=" + dateTime +
                ", schedulerCounter=" + schedulerCounter +
                ", pos=" + position +
                ", layout=" + layout +
                ", isVisible=" + visible +
                '}';
    }
}

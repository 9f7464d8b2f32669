/*
 * Callback that receives a picked year, month and day, or a reset of the date.
 */
package com.miletor.medilio.callbacks;

public interface DateSetListener {
    void onSet(int yyyy, int mm, int dd);

    void onReset();
}

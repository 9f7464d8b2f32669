/*
 * Callback interface that receives the day of month chosen in a day grid.
 */
package com.miletor.medilio.adapters;

public interface DaySelectionListener {

	public void onDaySelected(int day);
}

package com.miletor.medilio.activities;

/**
 * Scrolls the month day list so the selected day sits near the top.
 */
class ScrollToSelectionTask implements Runnable {
	final DailyAgendaActivity activity;
	final int position;

	ScrollToSelectionTask(DailyAgendaActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		// Example: position 10 gives index 9, then 7. Position 4 gives index 3, which is left as
		// is.
		int index = position - 1;
		// Keep a few preceding days visible before the selected one
		if (index > 3) {
			index += -2;
		}
		activity.monthDaysList.setSelection(index);
	}
}

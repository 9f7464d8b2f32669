/*
 * On confirmation, deletes a medicament along with its scheduler entry, that entry's repetitions
 * and the reminder record, then leaves the screen. Cancel does nothing.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class MedicamentRemoveConfirmListener implements SelectionListener {
	final MedicamentActivity activity;
	MedicamentRemoveConfirmListener(MedicamentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSelect() {
		// Repetitions are removed by the scheduler entry's id before the medicament, the entry
		// itself and the record are deleted.
		activity.databaseHelper.getSchedulerRepetitionDao().deleteForSchedule(
			activity.reminderRepetition.getId());
		activity.databaseHelper.getMedicamentDao().deleteMedicament(activity.medicament);
		activity.databaseHelper.getSchedulerDao().delete(activity.reminderRepetition);
		activity.databaseHelper.getRecordDao().delete(activity.reminder);
		activity.goBack();
	}	
}

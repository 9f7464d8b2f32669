package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Deletes the medicament and its schedule once the user confirms.
 */
class MedicamentSaveConfirmListener implements SelectionListener {
	final MedicamentActivity activity;
	MedicamentSaveConfirmListener(MedicamentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSelect() {
		// Repetitions for the schedule are removed before the schedule itself.
		activity.accountStore.getSchedulerRepetitionDao().deleteForSchedule(
			activity.reminderRepetition.getId());
		activity.accountStore.getMedicamentDao().deleteMedicament(activity.medicament);
		activity.accountStore.getSchedulerDao().delete(activity.reminderRepetition);
		activity.accountStore.getRecordDao().delete(activity.reminder);
		activity.goBack();
	}	
}

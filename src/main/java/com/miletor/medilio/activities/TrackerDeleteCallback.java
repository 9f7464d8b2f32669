package com.miletor.medilio.activities;

import com.miletor.common.log.Logger;
import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Confirms the removal of an existing tracker entry: deletes its record
 * and the tracker itself from the repository, then navigates back.
 */
class TrackerDeleteCallback implements SelectionListener {


    final TrackerActivity _owner;


    TrackerDeleteCallback(TrackerActivity owner) {
        _owner = owner;
    }

    @Override
    public void onSelect() {
        // Only an already stored tracker may be removed here.
        Logger.check(!_owner.tracker.isNew(), "Illegal object state");

        // The record is deleted before the tracker itself.
        _owner.databaseHelper.getRecordDao().delete(_owner.tracker.loadRecord(_owner.databaseHelper));

        _owner.databaseHelper.getTrackerDao().delete(_owner.tracker);

        // The screen is left only once both rows are gone.
        _owner.navigateBack();
    }


    /**
     * Cancelling keeps both the tracker and its record.
     */
    @Override
    public void onCancel() {
    }
}

package com.miletor.medilio.activities;

import com.miletor.common.log.Logger;
import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Confirms the update of an existing tracker entry: updates its person
 * and the tracker itself in the repository, then navigates back.
 */
class TrackerSaveCallback implements SelectionListener {


    final TrackerActivity _owner;


    TrackerSaveCallback(TrackerActivity owner) {
        _owner = owner;
    }

    @Override
    public void onSelect() {
        // Only an already stored tracker may be updated here.
        Logger.check(!_owner.tracker.isNew(), "Illegal object state");

        // The person is updated before the tracker itself.
        _owner.accountStore.persons().update(_owner.tracker.getPerson(_owner.accountStore));

        _owner.accountStore.trackers().update(_owner.tracker);

        _owner.navigateBack();
    }


    @Override
    public void onCancel() {
    }
}

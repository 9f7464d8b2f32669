/*
 * On confirmation, finds the onLabel view in the scheduler layout, casts it to a TextView and
 * gives it the bold font loaded for the owner's activity; cancelling changes nothing.
 */
package com.miletor.medilio.activities;

import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.callbacks.SelectionListener;
import com.miletor.medilio.util.FontLoader;

/**
 * Applies the bold font to the "on" label of the scheduler form.
 */
class SchedulerTypefaceCallback implements SelectionListener {


    final SchedulerActivity _owner;


    SchedulerTypefaceCallback(SchedulerActivity owner) {
        _owner = owner;
    }

    @Override
    public void onSelect() {
        TextView header = (TextView) _owner.findViewById(R.id.onLabel);
        header.setTypeface(FontLoader.getBoldFont(_owner.activity));
    }


    @Override
    public void onCancel() {
    }
}

/*
 * Click handler for the missing-blood-group tip: it keeps the person id and, on click, opens
 * PersonEditActivity exactly as BirthDateListener does, with value 1 and false.
 */
package com.miletor.medilio.chart;

import android.view.View;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.PersonEditActivity;
import com.miletor.medilio.model.Person;

class BloodGroupListener implements View.OnClickListener {

    final TipsWidget widget;
    final BaseActionBarActivity activity;
    final int personId;

    BloodGroupListener(TipsWidget widget, int personId, BaseActionBarActivity activity) {
        this.personId = personId;
        this.widget = widget;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh Person carrying just the id is passed on; no other field is filled in here.
        Person p = new Person();
        p.setId(personId);
        PersonEditActivity.start(activity, 1, p, false);
    }
}

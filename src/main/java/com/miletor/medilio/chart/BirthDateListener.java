/*
 * Click handler for the missing-birth-date tip: it keeps the person id given by TipsWidget and, on
 * click, opens PersonEditActivity for that id with value 1 and false.
 */
package com.miletor.medilio.chart;

import android.view.View;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.PersonEditActivity;
import com.miletor.medilio.model.Person;

class BirthDateListener implements View.OnClickListener {

    final TipsWidget widget;
    final BaseActionBarActivity activity;
    final int personId;

    BirthDateListener(TipsWidget widget, int personId, BaseActionBarActivity activity) {
        this.personId = personId;
        this.widget = widget;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the id is set here, so the editor receives this new Person rather than a record
        // read from the database.
        Person p = new Person();
        p.setId(personId);
        PersonEditActivity.start(activity, 1, p, false);
    }
}

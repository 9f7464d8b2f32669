/*
 * Shows activity readings by handing the tracker list cached in GraphListFragment to an
 * ActivityTableAdapter, which becomes this fragment's view.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

public class ActivityListFragment extends GraphListFragment {

    @Override
    protected ReadingTable createAdapter() {
        List<Tracker> graphList = getGraphList();
        return new ActivityTableAdapter(this, activity, graphList);
    }

}

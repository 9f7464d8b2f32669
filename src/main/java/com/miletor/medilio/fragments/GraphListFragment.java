/*
 * Base for fragments whose whole view is a ReadingTable built by the subclass in createAdapter.
 * The table is fed from the items of the hosting activity, which onAttach stores for the helpers
 * below.
 */
package com.miletor.medilio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletor.medilio.activities.BaseListActivity;
import com.miletor.medilio.activities.GraphActivity;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;
import java.util.Vector;

public abstract class GraphListFragment extends Fragment {

    protected BaseListActivity activity;
    private List graphList = null;

    protected abstract ReadingTable createAdapter();

    /**
     * The list is copied once on the first call and reused afterwards, so items added to the
     * activity later do not appear. This needs onAttach to have run.
     */
    protected List getGraphList() {
        if (graphList == null) {
            Vector<Tracker> cached = new Vector<>(activity.getItems());
            graphList = new Vector(cached);
        }
        return graphList;
    }

    protected MedilioDatabaseHelper getProfile() {
        return activity.getDatabaseHelper();
    }

    protected AppPreferences getSettings() {
        return activity.getAppPreferences();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity that is not a GraphActivity throws ClassCastException here.
        this.activity = (GraphActivity) activity;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createAdapter();
    }

}

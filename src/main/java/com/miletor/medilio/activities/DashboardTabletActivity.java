/*
 * Shows the tablet dashboard with a tab strip of stored persons. onCreate fixes the orientation,
 * sets the action bar and layout, binds views and may show a hint. Each onResume rebuilds the
 * strip with one tab per person and selects the tab whose person matches the session's current
 * person id. A TabletDashboardTabListener built over that same person list is attached last.
 * Action bar clicks open a new record, show a toast or toggle the drawer.
 */
package com.miletor.medilio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.ui.GuideManager;

import java.util.List;

public class DashboardTabletActivity extends DashboardBaseActivity{

    /**
     * when clicking on button on top of the screen
     *
     * @param view Object of action bar on which on which the event occurs.
     */
    public void onActionBarEvent(View view) {
        int id = view.getId();
        if (id == R.id.add) {
            // Any guide overlay is hidden before the record screen opens.
            GuideManager.hideCurrent();
            RecordActivity.start(this, 1, false, 0, null, Screen.Dashboard);
        }
        if (id == R.id.logo) {
            Toast.makeText(this, "http://vendor.example", Toast.LENGTH_SHORT).show();
        }
        if (id == R.id.menu) {
            drawer.toggle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockOrientation(true);
        setActionBarLayout(R.layout.actionbar_dashboard_tablet);
        setContentView(R.layout.activity_dashboard_tablet);
        bindViews();
        applyTypeface(findViewById(R.id.root));
        showHintIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        openSettings();
    }

    private void openSettings() {
        List<Person> persons = AppData.getPersonDao().getAll();
        // tabbed person selection
        TabHost tabHost = (TabHost) findViewById(R.id.persons);
        tabHost.setup();
        // The previous resume's listener holds the previous list, so it goes before the rebuild.
        tabHost.setOnTabChangedListener(null);
        tabHost.clearAllTabs();
        // Each tab's tag is its list index as a string, so tag "2" stands for persons.get(2), and
        // the listener gets that same list.
        int count = persons.size();
        int idSelected = sessionManager.getCurrentPersonId();
        // Stays 0, the first tab, when no person's id matches the session id.
        int tabSelectedIdx = 0;
        for (int i = 0; i < count; i++) {
            Person p = persons.get(i);
            if (idSelected == p.getId()) {
                tabSelectedIdx = i;
            }
            TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(i));
            spec.setContent(new EmptyTabContentFactory(this));
            spec.setIndicator(p.getName());
            tabHost.addTab(spec);
        }
        // Selection happens while no change listener is attached, so restoring the selected tab
        // does not fire it.
        tabHost.setCurrentTabByTag(String.valueOf(tabSelectedIdx));
        // custom tab styling
        TabWidget tabsView = tabHost.getTabWidget();
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            View tView = tabsView.getChildAt(i);
            TextView title = (TextView) tView.findViewById(android.R.id.title);
            // Only tab views that contain the standard title TextView get the custom text colour
            // and background.
            if (title != null) {
                title.setTextColor(getResources().getColor(R.color.actionbar_green_button_fb));
                tView.setBackgroundResource(R.drawable.tabs_actionbar);
            }
        }
        // Attached only after all tabs exist and the selection is restored, so it sees only
        // changes the user makes.
        tabHost.setOnTabChangedListener(new TabletDashboardTabListener(this, persons));
    }

}

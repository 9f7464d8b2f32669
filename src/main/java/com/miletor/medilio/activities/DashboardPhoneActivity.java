/*
 * Phone dashboard that pages through every stored person and lets the sliding panel be dragged by
 * the person area. onCreate sets the layout and finds personWrapper before bindSlidingPanel needs
 * it, then runs the base class setup. Each onResume rebuilds the pager from the current person
 * list and moves it to the person the session manager holds as current. Action bar taps open a new
 * record, show a short message or toggle the drawer.
 */
package com.miletor.medilio.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.PersonPagerAdapter;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.ui.GuideManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class DashboardPhoneActivity extends DashboardBaseActivity {

    private LinearLayout personWrapper;

    private void openSettings() {
        int selId = sessionManager.getCurrentPersonId();

        // A new adapter and page listener are built on every call, so persons added or removed
        // since the last resume appear.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        List<Person> list = AppData.getPersonDao().getAll();
        PersonPagerAdapter adapter = new PersonPagerAdapter(this, list);
        pager.setAdapter(adapter);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setFillColor(getResources().getColor(R.color.viewpager_selected));
        pageIndicator.setPageColor(getResources().getColor(R.color.viewpager_unselected));
        pageIndicator.setStrokeColor(getResources().getColor(android.R.color.transparent));
        pageIndicator.setViewPager(pager);
        pageIndicator.setOnPageChangeListener(new PhoneDashboardPageListener(this, list));

        // Shows the person whose id matches the stored selection; if none matches, the pager stays
        // on the first page. It runs after this list's listener is set, as the previous resume's
        // listener holds the previous list.
        for(int i=0; i<list.size(); i++) {
            if(list.get(i).getId() == selId) {
                pager.setCurrentItem(i);
                break;
            }
        }
    }

    private void bindSlidingPanel() {
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // personWrapper must already be found, which onCreate does before calling this.
        slidingLayout.setDragView(personWrapper);
    }

    /**
     * Passes every touch straight to the default dispatch.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	public void onActionBarEvent(View view) {
        int id = view.getId();
        // These are separate ifs on distinct ids, so one tap triggers at most one action. Add
        // opens a new record with request code 1 and no date.
        if (id == R.id.add) {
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
		setActionBarLayout(R.layout.actionbar_dashboard_phone);
		lockOrientation(false);
		setContentView(R.layout.activity_dashboard_phone);

        personWrapper = (LinearLayout) findViewById(R.id.personWrapper);

		bindViews();
		bindSlidingPanel();
		showHintIfNeeded();
		applyTypeface(findViewById(R.id.root));
	}
	
	@Override
    public void onResume() {
        super.onResume();
        openSettings();
    }
}

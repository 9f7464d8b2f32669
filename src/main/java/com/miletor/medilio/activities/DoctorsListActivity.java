/*
 * Lists all stored doctors with a footer row for adding one, and is the base that
 * DoctorPickerActivity extends through the protected listView and adapter. onCreate builds the
 * list with its footer and adapter. onResume reloads every doctor from the store into the adapter,
 * and a DELETED flag returned on request 1 reloads it too. Item clicks go to a
 * DoctorsListItemClickListener and footer clicks to a DoctorsListAddClickListener.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.PersonListAdapter;
import com.miletor.medilio.model.Doctor;

import java.util.List;

public class DoctorsListActivity extends BaseActionBarActivity {

    private final AdapterView.OnItemClickListener itemClickListener = new DoctorsListItemClickListener(this);
    private final View.OnClickListener addClickListener = new DoctorsListAddClickListener(this);

    /**
     * Protected so subclasses can use them after this onCreate has set them.
     */
    protected ListView listView;
    protected PersonListAdapter adapter;

    public static void launch(BaseActionBarActivity activity, int requestCode) {
        Intent intent = new Intent(activity, DoctorsListActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private View createFooterView() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, because the ListView attaches the footer itself.
        View footer = inflater.inflate(R.layout.footer_person_add, null);
        LinearLayout footerBody = (LinearLayout) footer.findViewById(R.id.ltFooter);
        TextView name = (TextView) footer.findViewById(R.id.name);
        name.setText(getResources().getString(R.string.action_add_doctor));
        // The listener sits on the footer body, because the footer row is added as not selectable
        // and gets no item clicks.
        footerBody.setOnClickListener(addClickListener);
        return footer;
    }

    @Override
    protected void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * when clicking on button on top of the screen
     *
     * @param view Object of action bar on which on which the event occurs.
     */
    public void onActionBarEvent(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finishWithTransition();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            boolean deleted = data.getBooleanExtra("DELETED", false);
            if (deleted) {
                // onActivityResult runs before onResume, so after a deletion the list is loaded
                // here and again in onResume.
                List<Doctor> doctors = AppData.getDoctorDao().getAllDoctors();
                adapter.setPersons(doctors);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarLayout(R.layout.actionbar_green);
        lockOrientation(false);
        setContentView(R.layout.activity_persons);
        applyTypeface(findViewById(R.id.root));
        adapter = new PersonListAdapter(this);
        listView = (ListView) findViewById(R.id.persons);
        listView.setOnItemClickListener(itemClickListener);
        // Added before setAdapter, which older Android versions require for footers; isSelectable
        // false keeps the footer out of item clicks.
        listView.addFooterView(createFooterView(), null, false);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so doctors added or edited on other screens show up when this
        // one returns to the front.
        List<Doctor> doctors = AppData.getDoctorDao().getAllDoctors();
        adapter.setPersons(doctors);
    }
}

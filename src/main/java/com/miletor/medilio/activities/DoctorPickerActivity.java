/*
 * Reuses the doctor list screen as a picker. The parent's onCreate builds the list, and then its
 * item click listener is replaced with a DoctorPickerItemClickListener. The list is reloaded from
 * the doctor store on each onRestart. Back calls plain finish, without the slide-back transition
 * the parent uses.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Doctor;

import java.util.List;

public class DoctorPickerActivity extends DoctorsListActivity {

    private final AdapterView.OnItemClickListener itemClickListener = new DoctorPickerItemClickListener(this);

    public static void launch(BaseActionBarActivity activity, int requestCode) {
        Intent intent = new Intent(activity, DoctorPickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void refreshDoctors() {
        List<Doctor> doctors = AppData.getDoctorDao().getAllDoctors();
        adapter.setPersons(doctors);
    }

    @Override
    public void onActionBarEvent(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has created listView, so this listener replaces the parent's.
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads when the activity comes back from being stopped, for example after another
        // screen was shown on top.
        refreshDoctors();
    }
}

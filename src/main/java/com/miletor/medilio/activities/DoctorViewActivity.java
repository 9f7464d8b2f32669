/*
 * Shows one doctor's details read-only, loaded in onCreate by the doctorId extra. Clicks on the
 * edit button go to a DoctorViewEditClickListener, and results on request code 1 are handled here.
 * A DELETED flag is passed up to this screen's caller and closes it. A CHANGED flag reloads the
 * doctor by the same id and refills the views. If no doctor is found at creation, the views are
 * never bound or filled.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.StringUtils;

public class DoctorViewActivity extends BaseActionBarActivity {

    Doctor doctor;

    private ImageView photoView;
    private ImageView noPhotoView;
    private TextView nameView;
    private TextView positionView;
    private TextView placeView;
    private TextView addressView;
    private TextView phoneView;
    private TextView emailView;
    private TextView jobView;
    private TextView noteView;

    public static void launch(BaseActionBarActivity activity, int requestCode, Doctor doctor) {
        Intent intent = new Intent(activity, DoctorViewActivity.class);
        // A null doctor sends id 0.
        intent.putExtra("doctorId", doctor == null ? 0 : doctor.getId());
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void bindViews() {
        photoView = (ImageView) findViewById(R.id.photo);
        noPhotoView = (ImageView) findViewById(R.id.noPhoto);
        nameView = (TextView) findViewById(R.id.name);
        positionView = (TextView) findViewById(R.id.position);
        placeView = (TextView) findViewById(R.id.place);
        addressView = (TextView) findViewById(R.id.addressValue);
        phoneView = (TextView) findViewById(R.id.phoneValue);
        emailView = (TextView) findViewById(R.id.emailValue);
        jobView = (TextView) findViewById(R.id.jobValue);
        noteView = (TextView) findViewById(R.id.noteValue);

        TextView addressLabel = (TextView) findViewById(R.id.addressLabel);
        addressLabel.setTypeface(FontLoader.getBoldFont(getApplicationContext()));
        nameView.setTypeface(FontLoader.getBoldFont(getApplicationContext()));
        phoneView.setTypeface(FontLoader.getBoldFont(getApplicationContext()));
        emailView.setTypeface(FontLoader.getBoldFont(getApplicationContext()));
        jobView.setTypeface(FontLoader.getBoldFont(getApplicationContext()));
        noteView.setTypeface(FontLoader.getBoldFont(getApplicationContext()));

        Button btnEdit = (Button) findViewById(R.id.edit);
        // The edit button's listener is set here, so it is missing whenever bindViews is skipped.
        btnEdit.setOnClickListener(new DoctorViewEditClickListener(this));
    }

    private void fillDetails() {
        Bitmap bitmap = doctor.getBitmap();
        // Exactly one of photoView and noPhotoView is visible; INVISIBLE keeps the space of the
        // hidden one in the layout.
        if (bitmap != null) {
            photoView.setVisibility(View.VISIBLE);
            noPhotoView.setVisibility(View.INVISIBLE);
            photoView.setImageBitmap(bitmap);
        } else {
            photoView.setVisibility(View.INVISIBLE);
            noPhotoView.setVisibility(View.VISIBLE);
        }

        nameView.setText(doctor.getName());
        positionView.setText(doctor.getPosition());
        placeView.setText(doctor.getPlace());
        phoneView.setText(doctor.getPhone());
        emailView.setText(doctor.getEmail());
        // jobView also shows the position, the same value as positionView.
        jobView.setText(doctor.getPosition());
        noteView.setText(doctor.getNotes());

        // The place comes first, and the address and city are added through appendIfNotEmpty with
        // a newline separator.
        StringBuilder b = new StringBuilder();
        b.append(doctor.getPlace());
        StringUtils.appendIfNotEmpty(b, "\n", doctor.getAddress());
        StringUtils.appendIfNotEmpty(b, "\n", doctor.getCity());
        addressView.setText(b.toString());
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
        // Only request 1 that brings back an Intent is handled; a result with no data leaves the
        // screen unchanged.
        if (requestCode == 1 && data != null) {
            boolean deleted = data.getBooleanExtra("DELETED", false);
            if (deleted) {
                // pass the deletion on and close this screen
                Intent resultData = new Intent();
                resultData.putExtra("DELETED", deleted);
                setResult(RESULT_OK, resultData);
                finish();
                // No transition animation, so this screen closes without sliding while the caller
                // gets the DELETED flag.
                overridePendingTransition(0, 0);
            }
            // The CHANGED flag is read whether or not the DELETED branch ran.
            boolean dataChanged = data.getBooleanExtra("CHANGED", false);
            if (dataChanged) {
                // refresh data
                int id = getIntent().getIntExtra("doctorId", 0);
                // Reloaded by the original extra id; if the store returns no doctor, the views
                // keep their previous contents.
                doctor = AppData.getDoctorDao().getDoctor(id);
                if (doctor != null) {
                    fillDetails();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarLayout(R.layout.actionbar_green);
        lockOrientation(false);
        setContentView(R.layout.activity_doctor_view);
        applyTypeface(findViewById(R.id.root));

        int doctorId = getIntent().getIntExtra("doctorId", 0);
        doctor = AppData.getDoctorDao().getDoctor(doctorId);
        // With no doctor, the method returns before bindViews, so the layout shows no data and the
        // edit button gets no listener.
        if (doctor == null) {
            Logger.d("Doctor expected");
            return;
        }

        bindViews();
        fillDetails();
    }
}

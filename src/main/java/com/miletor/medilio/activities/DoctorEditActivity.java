/*
 * Edits one doctor record, which is new when launched with doctor id 0 and loaded from the doctor
 * store otherwise. onCreate binds the field views, wires the clicks and the save action, creates
 * the photo capture helper, then fills the fields from the doctor. Back goes through
 * finishWithTransition, which compares the fields and photoChanged with the doctor and asks before
 * leaving when they differ. Saving copies the fields into the doctor; for a new doctor it then
 * moves attachments stored under id 0 onto the doctor's id read after the save. Photos come from
 * the camera helper or a gallery pick on request 1, and request 2 returns from the attachment
 * screen.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletor.styling.ScreenUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.util.FileUtils;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.ImageUtils;
import com.miletor.medilio.util.StringUtils;
import com.miletor.medilio.views.DialogHelper;
import media.camera.photo.capture.helper.PhotoCapture;

import java.io.File;
import java.util.List;

public class DoctorEditActivity extends BaseActionBarActivity implements View.OnClickListener,
		PopupMenu.OnMenuItemClickListener{

	private RelativeLayout photoLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout positionLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout placeLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout cityLayout;
	private RelativeLayout attachmentsLayout;
	private RelativeLayout notesLayout;

	ImageView photoView;
	private EditText nameEdit;
	private EditText positionEdit;
	private EditText emailEdit;
	private EditText phoneEdit;
	private EditText placeEdit;
	private EditText addressEdit;
	private EditText cityEdit;
	private EditText notesEdit;
	private TextView attachmentsCount;
	private Button removeButton;

	Doctor doctor;
	/**
	 * Screen code read from the ACTION_ACTIVITY_BACK extra; when it equals Screen.Unknown's code,
	 * goBack finishes instead of calling navigateTo.
	 */
	int backAction;

	/**
	 * Set when a photo is picked or removed; text edits are compared against the doctor instead of
	 * tracked.
	 */
	boolean photoChanged = false;
	private File photoFile;
	private PhotoCapture photoCapture;

	/**
	 * Passes Screen.Unknown, so leaving the editor just finishes it with the slide-back animation.
	 */
	public static void launch(BaseActionBarActivity activity, int requestCode, Doctor doctor) {
		launch(activity, requestCode, doctor, Screen.Unknown);
	}

	public static void launch(BaseActionBarActivity activity, int requestCode, Doctor doctor,
			Screen backAction) {
		Intent intent = new Intent(activity, DoctorEditActivity.class);
		intent.putExtra("ACTION_ACTIVITY_BACK", backAction.getCode());
		// A null doctor sends id 0, which onCreate treats as a new doctor.
		intent.putExtra("doctorId", doctor == null ? 0 : doctor.getId());
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void initPhotoPicker() {
		photoCapture = new PhotoCapture(this, new DoctorEditPhotoListener(this));
	}

	private void bindViews() {
		photoView = (ImageView) findViewById(R.id.photo);
		nameEdit = (EditText) findViewById(R.id.name);
		positionEdit = (EditText) findViewById(R.id.position);
		emailEdit = (EditText) findViewById(R.id.email);
		phoneEdit = (EditText) findViewById(R.id.phone);
		placeEdit = (EditText) findViewById(R.id.place);
		addressEdit = (EditText) findViewById(R.id.address);
		cityEdit = (EditText) findViewById(R.id.city);
		notesEdit = (EditText) findViewById(R.id.notes);
		attachmentsCount = (TextView) findViewById(R.id.attachments);
		removeButton = (Button) findViewById(R.id.btnRemove);

		photoLayout = (RelativeLayout) findViewById(R.id.ltPhoto);
		nameLayout = (RelativeLayout) findViewById(R.id.ltName);
		positionLayout = (RelativeLayout) findViewById(R.id.ltPosition);
		emailLayout = (RelativeLayout) findViewById(R.id.ltEmail);
		phoneLayout = (RelativeLayout) findViewById(R.id.ltPhone);
		placeLayout = (RelativeLayout) findViewById(R.id.ltPlace);
		addressLayout = (RelativeLayout) findViewById(R.id.ltAddress);
		cityLayout = (RelativeLayout) findViewById(R.id.ltCity);
		attachmentsLayout = (RelativeLayout) findViewById(R.id.ltAttachments);
		notesLayout = (RelativeLayout) findViewById(R.id.ltNotes);
	}

	private void setListeners() {
		removeButton.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		placeLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		attachmentsLayout.setOnClickListener(this);
		notesLayout.setOnClickListener(this);

		// bold fonts
		removeButton.setTypeface(FontLoader.getBoldFont(this));
		nameEdit.setTypeface(FontLoader.getBoldFont(this));

		View actionBarSaveButton = addActionText(R.string.save);
		actionBarSaveButton.setBackgroundResource(R.drawable.actionbar_alt_selector);
		actionBarSaveButton.setOnClickListener(saveClickListener);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so the listener
	 * already exists when setListeners attaches it.
	 */
	private final View.OnClickListener saveClickListener = new DoctorEditSaveClickListener(this);


	final void goBack() {
		if (backAction != Screen.Unknown.getCode()) {
			navigateTo(backAction);
		}
		else {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	private void showPhotoMenu() {
		PopupMenu menu = new PopupMenu(this, photoView);
		MenuInflater inflater = menu.getMenuInflater();
		inflater.inflate(R.menu.photo, menu.getMenu());
		menu.setOnMenuItemClickListener(this);
		menu.show();
	}

	private void fillFields() {
		Resources res = getResources();
		// Without a stored bitmap, the default avatar drawable is shown.
		Bitmap bitmap = doctor.getBitmap();
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
		}
		else {
			photoView.setImageResource(R.drawable.timeline_avatar_ico);
		}

		nameEdit.setText(doctor.getName());
		positionEdit.setText(doctor.getPosition());
		emailEdit.setText(doctor.getEmail());
		phoneEdit.setText(doctor.getPhone());
		placeEdit.setText(doctor.getPlace());
		addressEdit.setText(doctor.getAddress());
		cityEdit.setText(doctor.getCity());
		notesEdit.setText(doctor.getNotes());

		// attachment count
		int count = doctor.isNew() ? 0
				: AppData.getAttachmentDao().findByEntity(Category.Doctors, doctor.getId()).size();
		// A new doctor shows 0 without a query. Otherwise the count is the number of attachments
		// stored under Category.Doctors and the doctor id, so three stored attachments format
		// attachment_count_value with 3.
		attachmentsCount.setText(String.format(res.getString(R.string.attachment_count_value), count));
	}

	private boolean validateName() {
		// Only length 0 blocks saving, so a name of spaces passes; the dialog's listener is a
		// DoctorEditNoOpListener.
		if (nameEdit.getText().toString().length() == 0) {
			DialogHelper.showSimpleConfirmDialog(this, getResources()
					.getString(R.string.dialog_app_name), getResources().getString(
					R.string.doctor_check_name), false, new DoctorEditNoOpListener(this));
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Text edits are found by comparing each field with the doctor's current value, so text typed
	 * and then set back counts as unchanged. For a new doctor, attachments already stored under
	 * its id 0 also count as a change, so adding one before the first save makes the leave dialog
	 * appear.
	 */
	private boolean hasUnsavedChanges() {
		return photoChanged || !StringUtils.textMatches(doctor.getName(), nameEdit)
				|| !StringUtils.textMatches(doctor.getPosition(), positionEdit)
				|| !StringUtils.textMatches(doctor.getEmail(), emailEdit)
				|| !StringUtils.textMatches(doctor.getPhone(), phoneEdit)
				|| !StringUtils.textMatches(doctor.getPlace(), placeEdit)
				|| !StringUtils.textMatches(doctor.getAddress(), addressEdit)
				|| !StringUtils.textMatches(doctor.getCity(), cityEdit)
				|| !StringUtils.textMatches(doctor.getNotes(), notesEdit)
				|| (doctor.isNew()
						&& AppData.getAttachmentDao().findByEntity(Category.Doctors, doctor.getId())
								.size() != 0);
	}

	/**
	 * Deletes attachments only for a new doctor (id 0), the ones stored under 0 before the doctor
	 * existed; an existing doctor's attachments are left alone. Returns true in both cases.
	 */
	final boolean deleteAttachments() {
		int doctorId = doctor.getId();
		if (doctorId == 0) {
			// new doctor - remove the attachments added before it was saved
			for (Attachment attachment : (List<Attachment>) AppData.getAttachmentDao()
					.findByEntity(Category.Doctors, doctorId)) {
				AppData.getAttachmentDao().deleteAttachment(attachment);
			}
		}
		return true;
	}

	/**
	 * Stops on an empty name; otherwise the result is whether the store accepted the doctor.
	 */
	final boolean validateAndSave() {
		if (!validateName()) {
			return false;
		}
		else {
			return saveDoctor();
		}
	}

	private boolean saveDoctor() {
		// Read before saving, because this value being 0 is what marks the doctor as new. The id
		// read again after a successful save becomes the attachments' new owner.
		int doctorId = doctor.getId();
		doctor.setName(nameEdit.getText().toString());
		doctor.setPosition(positionEdit.getText().toString());
		doctor.setEmail(emailEdit.getText().toString());
		doctor.setPhone(phoneEdit.getText().toString());
		doctor.setPlace(placeEdit.getText().toString());
		doctor.setAddress(addressEdit.getText().toString());
		doctor.setCity(cityEdit.getText().toString());
		doctor.setNotes(notesEdit.getText().toString());
		if (AppData.getDoctorDao().saveDoctor(doctor)) {
			if (doctorId == 0) {
				// new doctor - save attachments
				int id = doctor.getId();
				// Attachments are found by the old id 0, and each is saved again under the
				// doctor's current id.
				for (Attachment attachment : (List<Attachment>) AppData.getAttachmentDao()
						.findByEntity(Category.Doctors, doctorId)) {
					// change attachment Doctor to the newly inserted one
					attachment.setEntityId(id);
					AppData.getAttachmentDao().saveAttachment(attachment);
				}
			}
			return true;
		}
		// When the store save fails, the doctor object still holds the edited field values, but
		// false is returned.
		return false;
	}

	private void takePhoto() {
		if (photoCapture != null) {
			photoCapture.startCamera();
		}
	}

	private void choosePhoto() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setType("image/*");
		// Request code 1 sends the picked image to setPhotoFromUri in onActivityResult.
		startActivityForResult(pickIntent, 1);
	}

	private void removePhoto() {
		// Clearing the bitmap sets photoChanged so hasUnsavedChanges reports the removal. The
		// store sees it only when the doctor is saved.
		doctor.setBitmap((Bitmap) null);
		photoView.setImageResource(R.drawable.timeline_avatar_ico);
		photoChanged = true;
	}

	@Override
	protected void finishWithTransition() {
		// The answer to the dialog is handled by DoctorEditSaveListener; with no changes the
		// screen leaves directly.
		if (hasUnsavedChanges()) {
			DialogHelper.showConfirmDialog(this, getResources().getString(R.string.dialog_app_name),
					getResources().getString(R.string.data_changed_question), getApplicationContext()
							.getResources().getString(R.string.cancel), getApplicationContext()
							.getResources().getString(R.string.ok), true, new DoctorEditSaveListener(this));
		}
		else {
			goBack();
		}
	}

	/**
	 * when clicking on button on top of the screen
	 * 
	 * @param view
	 *            Object of action bar on which on which the event occurs.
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
		// Every result goes to the camera helper before the request codes below are checked.
		photoCapture.handleResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					setPhotoFromUri(data.getData());
				}
			}
		} else if (requestCode == 2) {	// returning from the attachment screen
			Resources res = this.getResources();
			// The attachment screen reports its attachment count as the result code, and that
			// number is shown directly.
			attachmentsCount.setText(String
					.format(res.getString(R.string.attachment_count_value), resultCode));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ltAttachments) { // add attachment
			// Request code 2 brings the count back to onActivityResult. A new doctor passes id 0,
			// so its attachments are stored under 0 until saveDoctor moves them.
			AttachmentActivity.launch(this, 2, Category.Doctors, doctor.getId());
		} else if (id == R.id.btnRemove) {
			// Confirmation is handled by DoctorEditDeleteListener.
			DialogHelper.showConfirmDialog(this, getResources().getString(R.string.dialog_app_name),
					getResources().getString(R.string.really_remove_doctor), getApplicationContext()
							.getResources().getString(R.string.cancel), getApplicationContext()
							.getResources().getString(R.string.ok), true, new DoctorEditDeleteListener(this));
		} else if (id == R.id.ltPhoto) {
			showPhotoMenu();
		} else if (id == R.id.ltName) {
			focusAndShowKeyboard(nameEdit);
		} else if (id == R.id.ltPosition) {
			focusAndShowKeyboard(positionEdit);
		} else if (id == R.id.ltEmail) {
			focusAndShowKeyboard(emailEdit);
		} else if (id == R.id.ltPhone) {
			focusAndShowKeyboard(phoneEdit);
		} else if (id == R.id.ltPlace) {
			focusAndShowKeyboard(placeEdit);
		} else if (id == R.id.ltAddress) {
			focusAndShowKeyboard(addressEdit);
		} else if (id == R.id.ltCity) {
			focusAndShowKeyboard(cityEdit);
		} else if (id == R.id.ltNotes) {
			focusAndShowKeyboard(notesEdit);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		setContentView(R.layout.activity_doctor_edit);
		applyTypeface(findViewById(R.id.root));

		bindViews();
		setListeners();
		initPhotoPicker();

		Intent intent = getIntent();

		int doctorId = intent.getIntExtra("doctorId", 0);
		backAction = intent.getIntExtra("ACTION_ACTIVITY_BACK", Screen.Unknown.getCode());
		// Id 0 means a new doctor: the name field gets focus, and the remove button is hidden
		// because nothing is stored yet.
		if (doctorId == 0) {
			doctor = new Doctor();
			nameEdit.requestFocus();
			// no delete button
			removeButton.setVisibility(View.GONE);
		} else {
			doctor = AppData.getDoctorDao().getDoctor(doctorId);
			// An existing doctor opens with the soft keyboard hidden.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			// protected doctors cannot be removed
			if (AppData.getVisitDao().existsByDoctorId(doctor.getId())) {
				removeButton.setVisibility(View.GONE);
			}
		}
		// Runs after doctor is set in both branches, since it reads every field from it.
		fillFields();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.takePhoto) {
			takePhoto();
			return true;
		} else if (id == R.id.choosePhoto) {
			choosePhoto();
			return true;
		} else if (id == R.id.removePhoto) {
			removePhoto();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Pairs with onSaveInstanceState, so the helper's own saved state comes back when the
		// activity is recreated.
		photoCapture.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		photoCapture.saveState(outState);
	}

	private void setPhotoFromUri(Uri imageUri) {
		// Large screens load the image unscaled and other screens pass loadScaled true; 960 is
		// passed through to the loader.
		boolean loadScaled = !ScreenUtils.isLargeScreen(this);
		Bitmap loadBitmap = ImageUtils.loadBitmapAndDelete(getContentResolver(), imageUri, 960,
				loadScaled);
		// An image that cannot be loaded changes nothing, so the doctor keeps the photo shown.
		if (loadBitmap == null) {
			return;
		}
		// The picked image is written as a JPEG export file and photoChanged is set.
		photoFile = FileUtils.createExportFile(getApplicationContext(), "Medilio",
				"Data", "Photo", "Photo_doctor", "jpg");
		// The export file is created and written first; only then is photoChanged set and the
		// bitmap shown and stored on the doctor.
		ImageUtils.saveJpeg(getApplicationContext(), photoFile, loadBitmap);
		photoChanged = true;
		photoView.setImageBitmap(loadBitmap);
		doctor.setBitmap(loadBitmap);
	}
}

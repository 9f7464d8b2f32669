/*
 * Edits one person record, or creates one when the person id passed in is 0. The fields cover
 * photo, name, gender, birth date, blood type, allergies, diopter, notes and attachments. onCreate
 * wires the views and listeners and loads the person, and fillFields copies it into the form. Save
 * goes through validateAndSave, which checks the name, writes the form back into the Person and
 * stores it. Attachments made for the unsaved person are kept under id 0 and moved to the new id
 * after the first save. Leaving with unsaved edits asks for confirmation first. Request codes 1, 2
 * and 3 tie onActivityResult to the photo picker, the attachment screen and the share chooser.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.SpinnerAdapter;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.Gender;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.ui.GuideManager;
import com.miletor.medilio.util.ExcelExporter;
import com.miletor.medilio.util.FileUtils;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.ImageUtils;
import com.miletor.medilio.util.PickerDialogs;
import com.miletor.medilio.util.StringUtils;
import com.miletor.medilio.views.DialogHelper;
import com.miletor.styling.ScreenUtils;
import com.miletor.time.DateUtils;
import media.camera.photo.capture.helper.PhotoCapture;

import java.io.File;
import java.util.Date;
import java.util.List;

public class PersonEditActivity extends BaseActionBarActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

	private PhotoCapture photoCapture;
	private RelativeLayout photoLayout, nameLayout, genderLayout, birthLayout, bloodLayout, allergicLayout, diopterLayout, attachmentsLayout, notesLayout;
	private Button removeButton, exportButton;
	private ImageView photoView;
	private EditText nameInput;
	private TextView genderView, attachmentsView;
	TextView birthView;
	private Spinner bloodSpinner;
	private EditText allergicInput, diopterInput, notesInput;
	/**
	 * Either a new Person or the row loaded in onCreate. It is null only when loading fails, and
	 * then fillFields is skipped.
	 */
	Person person;
	/**
	 * Set by any photo edit and by a gender toggle. hasChanges reads it, and saveData clears it.
	 */
	boolean photoChanged = false;
	private File photoFile;
	private File exportFile;
	/**
	 * The spinner position the person had when loaded. hasChanges compares the current selection
	 * against it.
	 */
	private int bloodTypeIndex;
	/**
	 * A Screen code from the "ACTION_ACTIVITY_BACK" extra. Screen.Unknown's code means "just
	 * finish".
	 */
	private int returnAction;
	
	private void shareExport() {
		// On request code 3, onActivityResult deletes whichever file this holds, so it must point
		// at the current export.
		exportFile = null;
		exportFile = ExcelExporter.exportTracker(getApplicationContext(), person);
		// A null return from the exporter is reported with the "empty" message, and no share
		// intent is sent.
		if (exportFile == null) {
			int st = R.string.send_data_error_empty;
			Toast toast = Toast.makeText(getApplicationContext(), st, Toast.LENGTH_LONG);
			toast.show();
		} else {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("application/excel");
			shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
			Uri uri = Uri.parse("file:///" + exportFile.getAbsolutePath());
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			// Request code 3 brings control back to onActivityResult when the chooser returns, and
			// that is where the exported file is removed.
			startActivityForResult(Intent.createChooser(shareIntent, "Poslat email..."), 3);
		}
	}
	
	private void pickBirthDate() {
		Date d = person.getBirthDate();
		if (d == null)
			d = DateUtils.addMonths(new Date(), -33 * 12);
		PickerDialogs.showDatePicker(this, d, new PersonEditBirthDateListener(this));
	}
	
	final void applyPickedPhoto(Uri selectedImageUri) {
		final Bitmap bitmap;
		// Both branches load and delete the picked image with the same 960 argument. Only the last
		// flag differs, by screen size.
		if (ScreenUtils.isLargeScreen(this)) {
			bitmap = ImageUtils.loadBitmapAndDelete(getContentResolver(), selectedImageUri, 960, false);
		} else {
			bitmap = ImageUtils.loadBitmapAndDelete(getContentResolver(), selectedImageUri, 960, true);
		}
		// A failed load leaves the photo, the file and photoChanged untouched.
		if (bitmap != null) {
			// The bitmap is written to a new JPEG file before the person and the view take it.
			photoFile = FileUtils.createExportFile(getApplicationContext(), "Medilio", "Data", "Photo", "Photo_person", "jpg");
			ImageUtils.saveJpeg(getApplicationContext(), photoFile, bitmap);
			photoChanged = true;
			photoView.setImageBitmap(bitmap);
			person.setBitmap(bitmap);
		}
	}

	public static void start(BaseActionBarActivity origin, int requestCode, Person person, boolean fromPicker) {
		// Uses Screen.Unknown, so closing the editor only finishes the activity.
		start(origin, requestCode, person, fromPicker, Screen.Unknown);
	}
	
	public static void start(BaseActionBarActivity origin, int requestCode, Person person, boolean fromPicker, Screen returnScreen) {
		Intent intent = new Intent(origin, PersonEditActivity.class);
		intent.putExtra("fromPicker", fromPicker);
		intent.putExtra("ACTION_ACTIVITY_BACK", returnScreen.getCode());
		// A null person is sent as id 0, which onCreate treats as "create a new person".
		int personId = person == null ? 0 : person.getId();
		intent.putExtra("personId", personId);
		origin.startActivityForResult(intent, requestCode);
		origin.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void initPhotoCapture() {
		photoCapture = new PhotoCapture(this, new PersonEditPhotoListener(this));
	}
	
	/**
	 * Must run before setupListeners and fillFields, which use every field assigned here.
	 */
	private void findViews() {
		photoView = (ImageView) findViewById(R.id.photo);
		nameInput = (EditText) findViewById(R.id.name);
		genderView = (TextView) findViewById(R.id.gender);
		birthView = (TextView) findViewById(R.id.birth);
		bloodSpinner = (Spinner) findViewById(R.id.blood);
		allergicInput = (EditText) findViewById(R.id.alergic);
		diopterInput = (EditText) findViewById(R.id.diopter);
		notesInput = (EditText) findViewById(R.id.other);
		attachmentsView = (TextView) findViewById(R.id.attachments);
		removeButton = (Button) findViewById(R.id.btnRemove);
		exportButton = (Button) findViewById(R.id.btnExportData);
		photoLayout = (RelativeLayout) findViewById(R.id.ltPhoto);
		nameLayout = (RelativeLayout) findViewById(R.id.ltName);
		genderLayout = (RelativeLayout) findViewById(R.id.ltGender);
		birthLayout = (RelativeLayout) findViewById(R.id.ltBirth);
		bloodLayout = (RelativeLayout) findViewById(R.id.ltBlood);
		allergicLayout = (RelativeLayout) findViewById(R.id.ltAlergic);
		diopterLayout = (RelativeLayout) findViewById(R.id.ltDiopter);
		attachmentsLayout = (RelativeLayout) findViewById(R.id.ltAttachments);
		notesLayout = (RelativeLayout) findViewById(R.id.ltNotes);
	}

	private void setupListeners() {
		nameInput.addTextChangedListener(new NameTextWatcher(this));
		nameInput.setOnEditorActionListener(new PersonEditEditorActionListener(this));
		photoLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		bloodLayout.setOnClickListener(this);
		allergicLayout.setOnClickListener(this);
		diopterLayout.setOnClickListener(this);
		attachmentsLayout.setOnClickListener(this);
		notesLayout.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		nameInput.setTypeface(FontLoader.getBoldFont(this));
		removeButton.setTypeface(FontLoader.getBoldFont(this));
		exportButton.setTypeface(FontLoader.getBoldFont(this));
		View save = super.addActionText(R.string.save);
		save.setBackgroundResource(R.drawable.actionbar_alt_selector);
		save.setOnClickListener(new PersonEditSaveClickListener(this));
		// The spinner uses the same R.array.blood_type that indexOfBloodType and saveData index
		// into, so a spinner position and an array index mean the same entry.
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, getApplicationContext().getResources().getStringArray(R.array.blood_type));
		bloodSpinner.setAdapter(spinnerAdapter);
	}
	
	/**
	 * Every check is OR-ed in, so any single difference between the form and the stored person
	 * counts as a change.
	 */
	private boolean hasChanges() {
		boolean changed = false;
		changed |= photoChanged;
		changed |= !StringUtils.textMatches(person.getName(), nameInput);
		changed |= bloodTypeIndex != bloodSpinner.getSelectedItemPosition();
		changed |= !StringUtils.textMatches(person.getAllergies(),allergicInput);
		changed |= !StringUtils.textMatches(person.getDiopter(),diopterInput);
		changed |= !StringUtils.textMatches(person.getOther(),notesInput);
		// For a person not yet saved, any attachment already stored under its id counts as a
		// change.
		if (person.isNew()) {
			changed |= databaseHelper.getAttachmentDao().findByEntity(Category.Persons, person.getId()).size() != 0;
		}
		return changed;
	}
	
	final void closeEditor() {
		// With a return screen given, the editor navigates there instead of finishing.
		if (returnAction != Screen.Unknown.getCode()) {
			navigateTo(returnAction);
		} else {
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
		Bitmap bitmap = person.getBitmap();
		if (bitmap != null)
			photoView.setImageBitmap(bitmap);
		else
			photoView.setImageResource(R.drawable.timeline_avatar_ico);
		nameInput.setText(person.getName());
		genderView.setText(person.getGender().getLabel(res));
		birthView.setText(DateUtils.formatLongDate(this, person.getBirthDate()));
		// Keeps the loaded index, so that hasChanges can later tell whether the spinner moved.
		bloodTypeIndex = indexOfBloodType(person.getBloodGroup());
		bloodSpinner.setSelection(bloodTypeIndex);
		allergicInput.setText(person.getAllergies());
		diopterInput.setText(person.getDiopter());
		notesInput.setText(person.getOther());
		int count = 0;
		// A new person is shown with 0 attachments and no database lookup.
		if (!person.isNew())
			count = databaseHelper.getAttachmentDao().findByEntity(Category.Persons, person.getId()).size();
		attachmentsView.setText(String.format(res.getString(R.string.attachment_count_value), count));
	}

	private boolean validateName() {
		boolean ok = true;
		// Only an empty string fails. A name made only of spaces passes. On failure, the dialog is
		// shown and false is returned, so no save happens.
		if (nameInput.getText().toString().length() == 0) {
			ok = false;
			DialogHelper.showSimpleConfirmDialog(this, getResources().getString(R.string.dialog_app_name),
					getResources().getString(R.string.person_check_name), false, new PersonEditNoNameListener(this));
		}
		return ok;
	}

	/**
	 * Acts only when the person's id is still 0, removing the attachments parked there. It returns
	 * true in every case.
	 */
	final boolean deleteUnsavedAttachments() {
		int id = person.getId();
		if (id == 0) {
			List<Attachment> attachments = databaseHelper.getAttachmentDao().findByEntity(Category.Persons, id);
			for (Attachment a : attachments) {
				databaseHelper.getAttachmentDao().deleteAttachment(a);
			}
		}
		return true;
	}

	final boolean validateAndSave() {
		if (!validateName())
			return false;
		return saveData();
	}

	private boolean saveData() {
		boolean result = false;
		// photoChanged is cleared before the save result is known, so a failed save still leaves
		// it false.
		photoChanged = false;
		// The id is read before save. The check below needs the id from before the save, because
		// saving a new person changes person.getId().
		int id = person.getId();
		person.setName(nameInput.getText().toString());
		String[] bloodTypes = getApplicationContext().getResources().getStringArray(R.array.blood_type);
		int bloodPos = bloodSpinner.getSelectedItemPosition();
		// Indexes the array by spinner position. This relies on the spinner being filled from this
		// same array in setupListeners.
		person.setBloodGroup(bloodTypes[bloodPos]);
		person.setAllergies(allergicInput.getText().toString());
		person.setDiopter(diopterInput.getText().toString());
		person.setOther(notesInput.getText().toString());
		if (databaseHelper.getPersonDao().save(person)) {
			// attachments added before the first save belong to id 0; move them to the new person
			if (id == 0) {
				List<Attachment> attachments = databaseHelper.getAttachmentDao().findByEntity(Category.Persons, id);
				for (Attachment a : attachments) {
					a.setEntityId(person.getId());
					databaseHelper.getAttachmentDao().saveAttachment(a);
				}
			}
			// The first person saved while no primary person is set becomes the primary person.
			if (sessionManager.getPrimaryPersonId() == 0) {
				sessionManager.setPrimaryPersonId(person.getId());
			}
			result = true;
		}
		return result;
	}

	private void takePhoto() {
		// Does nothing if photoCapture has not been created yet. onCreate creates it in
		// initPhotoCapture.
		if (photoCapture != null) {
			photoCapture.capture();
		}
	}

	private void pickPhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// Request code 1 is handled in onActivityResult, which loads the chosen image.
		startActivityForResult(photoPickerIntent, 1);
	}

	private void removePhoto() {
		person.setBitmap((Bitmap) null);
		photoView.setImageResource(R.drawable.timeline_avatar_ico);
		photoChanged = true;
	}

	/**
	 * Matches ignoring case. For example, "ab+" matches an "AB+" entry. An empty or null type, or
	 * one not in the array, gives index 0, the first entry.
	 */
	public int indexOfBloodType(String type) {
		String[] array = getResources().getStringArray(R.array.blood_type);
		if (!TextUtils.isEmpty(type)) {
			for (int i = 0; i < array.length; i++) {
				if (type.equalsIgnoreCase(array[i]))
					return i;
			}
		}
		return 0;
	}

	@Override
	protected void finishWithTransition() {
		// When nothing changed, the editor closes at once. Otherwise PersonEditConfirmListener
		// gets the dialog's answer.
		if (hasChanges()) {
			DialogHelper.showConfirmDialog(this, getApplicationContext().getResources().getString(R.string.dialog_app_name), getApplicationContext().getResources()
					.getString(R.string.data_changed_question), getApplicationContext().getResources().getString(R.string.cancel), getApplicationContext()
					.getResources().getString(R.string.ok), true, new PersonEditConfirmListener(this));
		} else {
			closeEditor();
		}
	}

	public void onActionBarEvent(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithTransition();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to photoCapture first, whatever its request code, before the
		// codes below are checked.
		photoCapture.handleResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (data != null && data.getData() != null) {
				Uri selectedImageUri = data.getData();
				applyPickedPhoto(selectedImageUri);
			}
		}
		if (requestCode == 2) {
			Resources res = getResources();
			// The attachment screen's result code is used directly as the attachment count shown.
			attachmentsView.setText(String.format(res.getString(R.string.attachment_count_value), resultCode));
		}
		if (requestCode == 3) {
			if (exportFile != null && exportFile.exists())
				exportFile.delete();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ltPhoto:
			showPhotoMenu();
			break;
		case R.id.ltName:
			focusAndShowKeyboard(nameInput);
			break;
		case R.id.ltGender:
			Gender oppositeGender = Gender.opposite(person.getGender());
			// Setting photoChanged makes hasChanges report a gender toggle as an unsaved change.
			photoChanged = true;
			person.setGender(oppositeGender);
			genderView.setText(person.getGender().getLabel(getResources()));
			break;
		case R.id.ltBirth:
			pickBirthDate();
			break;
		case R.id.ltBlood:
			bloodSpinner.performClick();
			break;
		case R.id.ltAlergic:
			focusAndShowKeyboard(allergicInput);
			break;
		case R.id.ltDiopter:
			focusAndShowKeyboard(diopterInput);
			break;
		case R.id.btnExportData:
			shareExport();
			break;
		case R.id.ltAttachments:
			AttachmentActivity.launch(PersonEditActivity.this, 2, Category.Persons, person.getId());
			break;
		case R.id.ltNotes:
			focusAndShowKeyboard(notesInput);
			break;
		case R.id.btnRemove:
			final List<Person> persons = databaseHelper.getPersonDao().getAll();
			// With one person or none left, removal is refused and only an information dialog is
			// shown.
			if (persons.size() <= 1) {
				DialogHelper.showSimpleConfirmDialog(this, getResources().getString(R.string.dialog_app_name),
						getResources().getString(R.string.cant_remove), false, new PersonEditCantRemoveListener(this));
			} else {
				DialogHelper.showConfirmDialog(this, getResources().getString(R.string.dialog_app_name),
						getResources().getString(R.string.really_remove_person),
						getApplicationContext().getResources().getString(R.string.cancel),
						getApplicationContext().getResources().getString(R.string.ok), true, new PersonEditDeleteListener(this, persons));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		setContentView(R.layout.activity_person_edit);
		applyTypeface(findViewById(R.id.root));
		findViews();
		setupListeners();
		initPhotoCapture();
		Intent intent = getIntent();
		// 0 means a new person, matching what start sends for a null person.
		int id = intent.getIntExtra("personId", 0);
		returnAction = intent.getIntExtra("ACTION_ACTIVITY_BACK", Screen.Unknown.getCode());
		if (id == 0) {
			person = new Person();
			nameInput.requestFocus();
			// A new person has nothing to remove or export, so both buttons are hidden.
			removeButton.setVisibility(View.GONE);
			exportButton.setVisibility(View.GONE);
		} else {
			person = databaseHelper.getPersonDao().findById(id);
			// When an existing person is opened, the soft keyboard stays hidden; when a new person
			// is created, the name field takes focus instead.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		if (person != null) {
			fillFields();
		} else {
			DialogHelper.showSimpleConfirmDialog(this, getApplicationContext().getResources().getString(R.string.dialog_app_name), getApplicationContext().getResources().getString(R.string.error_no_data), false, new PersonEditNoDataListener(this));
		}
		GuideManager.showYourData(this, nameInput);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.takePhoto:
			takePhoto();
			break;
		case R.id.choosePhoto:
			pickPhoto();
			break;
		case R.id.removePhoto:
			removePhoto();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Restores the photoCapture state saved in onSaveInstanceState. photoCapture already
		// exists here because onCreate runs before this callback.
		photoCapture.restoreState(state);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		photoCapture.saveState(outState);
	}

}

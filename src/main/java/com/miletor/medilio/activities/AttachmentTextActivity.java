/*
 * Lets the user write a new text attachment, or edit an existing one, for a given entity. For an
 * edit, launch passes the entity, its category code, and the attachment's id, name and data
 * decoded as UTF-8. For a new note it passes id 0 and empty strings. onCreate binds the fields,
 * adds the Save action, reads those extras and fills the form. saveAttachment and isInputValid are
 * package-visible and read the live field text, so they only work after onCreate has bound the
 * views.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.util.FontLoader;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class AttachmentTextActivity extends BaseActionBarActivity {
	
	private boolean isNew;
	private Category table;
	private int entityId;
	private int attachmentId;
	private int attachmentOrder;
	private String initialTitle;
	private String initialText;
	
	private EditText titleInput;
	private EditText textInput;
	
	private View.OnClickListener saveListener = new AttachmentTextSaveListener(this);
	
	public static void launch(BaseActionBarActivity context, int rc, Attachment att, int entityId, Category entityTable) {
		Intent i = new Intent(context, AttachmentTextActivity.class);
		i.putExtra("ik_entity_id", entityId);		
		i.putExtra("ik_table", entityTable.getCode());
		if(att != null) {
			i.putExtra("is_new", false);
			i.putExtra("attach_id", att.getId());
			i.putExtra("attach_title", att.getName());
			try {
				// The stored bytes become the text extra. If the UTF-8 decode is refused, the
				// editor opens with empty text instead of failing.
				i.putExtra("attach_text", new String(att.getData(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				i.putExtra("attach_text", "");
				e.printStackTrace();
			}
		} else {
			i.putExtra("is_new", true);
			i.putExtra("attach_id", 0);
			i.putExtra("attach_title", "");
			i.putExtra("attach_text", "");
		}
		context.startActivityForResult(i, rc);
		context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void bindViews() {
		titleInput = (EditText) findViewById(R.id.txtTitle);
        textInput = (EditText) findViewById(R.id.editDesc);
        
        titleInput.setTypeface(FontLoader.getRegularFont(getApplicationContext()));
        textInput.setTypeface(FontLoader.getLightFont(getApplicationContext()));
	}
	
	private void setupSaveButton() {
		View add = addActionText(R.string.save);
        add.setBackgroundResource(R.drawable.actionbar_alt_selector);
        add.setOnClickListener(saveListener);
	}
	
	@Override
	protected void finishWithTransition() {
		closeScreen();
	}

	public void onActionBarEvent(View v) {
		switch (v.getId()) {
        case R.id.back:
        	finishWithTransition();
            break;
		}
	}
	
	/**
	 * Back and finishWithTransition both end here, so every exit plays the same reverse slide.
	 */
	final void closeScreen() {
		finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);			
		lockOrientation(false);
		setContentView(R.layout.activity_add_text);
		applyTypeface(findViewById(R.id.root));
		bindViews();
		setupSaveButton();
		
		Intent i = getIntent();
		isNew = i.getBooleanExtra("is_new", true);
		table = Category.fromCode(i.getIntExtra("ik_table", Category.Unknown.getCode()));
		entityId = i.getIntExtra("ik_entity_id", 0);
		attachmentId = i.getIntExtra("attach_id", 0);
		initialTitle = i.getStringExtra("attach_title");
		initialText = i.getStringExtra("attach_text");
		// New attachments go after the entity's existing ones: with 3 already stored, the first
		// save gets order 4.
		attachmentOrder = AppData.getAttachmentDao().countByEntity(table, entityId)+1;
		
		populateFields();
	}

	private void populateFields() {
		titleInput.setText(initialTitle);
		textInput.setText(initialText);
		if(isNew) {
			titleView.setText(getResources().getString(R.string.attachment_text_add));
		} else {
			titleView.setText(getResources().getString(R.string.attachment_text_edit));
		}
		focusAndShowKeyboard(titleInput);
	}

	/**
	 * Builds a fresh Attachment from the trimmed fields. The id from the Intent is 0 for a new
	 * note and the existing id for an edit, and the text is stored as its UTF-8 bytes.
	 */
	final void saveAttachment() {
		String title = titleInput.getText().toString().trim();
		String text = textInput.getText().toString().trim();		
		Attachment att = new Attachment(title, MediaType.Text);
		att.setEntity(table, entityId);
		att.setId(attachmentId);
		att.setData(text.getBytes(Charset.forName("UTF-8")));
		// The order is the same count-based value for new and edited notes. The post-increment
		// means a second save from this screen gets the next number.
		att.setOrder(attachmentOrder++);
		AppData.getAttachmentDao().saveAttachment(att);
	}

	/**
	 * Both fields must still have text after trimming; a title of only spaces trims to an empty
	 * string and returns false.
	 */
	final boolean isInputValid() {
		String title = titleInput.getText().toString().trim();
		String text = textInput.getText().toString().trim();

		if(title.length() == 0 || text.length() == 0) {
			return false;
		}
		return true;
	}
}

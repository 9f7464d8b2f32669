/*
 * Lists the attachments stored for one entity, given as a category code and an id, and lets the
 * user add, play, reorder and remove them. Each onResume reloads them through refreshList, which
 * shows either a plain list or, in edit mode, a drag-and-drop list. It keeps the visible one in
 * currentList, with that list's adapter in the view tag. New photos, picked images, videos, voice
 * and text entries start from the popup menu and the capture helpers; images and videos go through
 * an input dialog prefilled with a default name. saveAttachments applies pendingDeletes and writes
 * each row's position as its order, and finishing runs it and returns the attachment count as the
 * result code.
 */
package com.miletor.medilio.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import media.capture.camera.intent.helper.PhotoCapture;
import media.capture.camera.intent.helper.VideoCapture;
import com.miletor.styling.ScreenUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.adapters.ListAdapter;
import com.miletor.medilio.dao.AttachmentDao;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.util.FileUtils;
import com.miletor.medilio.util.ImageUtils;
import com.miletor.medilio.views.DialogHelper;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AttachmentActivity extends BaseActionBarActivity implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Whichever of staticList or dynamicList refreshList last showed; its tag holds its adapter,
	 * which removeAttachment, updateAdapterData and saveAttachments read.
	 */
	private ListView currentList;

	private ListView staticList;
	private DynamicListView dynamicList;
	private View staticFooter;
	private View dynamicFooter;

	private View emptyView;
	private Button editButton;

	private PhotoCapture photoCapture;
	private VideoCapture videoCapture;
	com.miletor.medilio.adapters.AttachmentListAdapter listAdapter;
	com.miletor.medilio.adapters.AttachmentEditAdapter dragAdapter;
	/**
	 * Attachments last loaded for this entity by refreshList; togglePlayback indexes it by list
	 * position.
	 */
	private List attachments;
	private MediaPlayer player;
	/**
	 * Scratch holder for a media path decoded from an attachment's data bytes, written by
	 * togglePlayback and saveAttachments.
	 */
	private String filePath;
	int entityId;
	com.miletor.medilio.measure.Category entityType;
	/**
	 * Attachments that saveAttachments deletes from the DAO before it renumbers the rows that
	 * remain.
	 */
	List pendingDeletes = new Vector();
	/**
	 * False shows the plain list, true the drag-and-drop list; refreshList reads it to pick one.
	 */
	boolean editMode = false;


	/**
	 * Request code 1 is matched in onActivityResult, which turns the picked image into an
	 * attachment.
	 */
	private void pickImage() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 1);
	}

	/**
	 * Shared by the empty view and both list footers.
	 */
	private final View.OnClickListener addClickListener = new AttachmentAddClickListener(this);

	final void saveVideoAttachment(Uri uri) {

		final File file = new File(uri.getPath());
		// The captured video is moved into a new export file with a 3gp extension before the name
		// dialog opens; the dialog listener receives that new file.
		final File target = FileUtils.createExportFile(getApplicationContext(), "Medilio", "Attachments", "Video", "Video", "3gp");
		FileUtils.moveFile(file, target);

		if (target != null) {

			// Both the dialog title and its prefilled text use the same default video name string.
			DialogHelper.showInputDialog(this, getApplicationContext().getResources().getString(R.string.default_name_attachment_video), getApplicationContext()
			        .getResources().getString(R.string.default_name_attachment_video), false, new AttachmentVideoListener(this, target));
		}
	}

	public static void launch(BaseActionBarActivity activity, int requestCode, com.miletor.medilio.measure.Category entity, int id) {
		Intent intent = new Intent(activity, AttachmentActivity.class);
		// The category travels as its integer code and is turned back into a Category with
		// fromCode in onCreate.
		intent.putExtra("table", entity.getCode());
		intent.putExtra("entity", id);
		activity.startActivityForResult(intent, requestCode);

		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	final void openTextAttachment(com.miletor.medilio.model.Attachment attachment) {
		// Uses request code 4; the menu's add-text entry passes a null attachment.
		AttachmentTextActivity.launch(this, 4, attachment, this.entityId, this.entityType);
	}

	final void saveImageAttachment(Uri uri) {
		Bitmap image;
		// Only the final flag passed to loadBitmapAndDelete depends on whether the screen is
		// large.
		if (ScreenUtils.isLargeScreen(this)) {
			image = ImageUtils.loadBitmapAndDelete(this.getContentResolver(), uri, 960, false);
		} else {
			image = ImageUtils.loadBitmapAndDelete(this.getContentResolver(), uri, 960, true);
		}
		DialogHelper.showInputDialog(this, getApplicationContext().getResources().getString(R.string.default_name_attachment_image), getApplicationContext()
		        .getResources().getString(R.string.default_name_attachment_image), false, new PictureAttachmentListener(this, image));
	}

	private void showAttachMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.attachment_type, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	public void onAddClicked(View v) {
		showAttachMenu(v);
	}

	/**
	 * Stores a new attachment of this entity after the existing ones and shows the list again.
	 */
	final void addAttachment(com.miletor.medilio.model.Attachment attachment) {
		AttachmentDao dao = AppData.getAttachmentDao();
		// With 3 stored attachments the new one gets order 4; saveAttachments numbers rows from 0,
		// so this is above every order it writes.
		attachment.setOrder(dao.countByEntity(entityType, entityId) + 1);
		dao.saveAttachment(attachment);
		refreshList();
	}

	final void openFileWithDefaultViewer(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type comes from the URI's file extension; an unknown extension gives a null
		// type.
		intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app can view the file the error is only logged and nothing is shown.
			e.printStackTrace();
		}
	}

	final void removeAttachment(com.miletor.medilio.model.Attachment attachment) {
		// Removes the row from whichever adapter is on screen; saveAttachments then persists
		// deletions and the new order and reloads.
		ListAdapter adapter = (ListAdapter) currentList.getTag();
		adapter.removeItem(attachment);
		saveAttachments();
	}

	/**
	 * Tapping the row that is already selected stops playback; tapping another row starts it. Each
	 * attachment's data bytes hold its file path as UTF-8 text.
	 */
	final void togglePlayback(int pos) {
		try {
			com.miletor.medilio.model.Attachment a = (com.miletor.medilio.model.Attachment) attachments.get(pos);
			filePath = new String(a.getData(), "UTF-8");

			try {
				if (listAdapter.getSelectedPosition() == pos) {
					stopPlayback();
					// -1 clears the selection, so the next tap on any row starts playback.
					listAdapter.setSelectedPosition(-1);
				} else {
					listAdapter.setSelectedPosition(pos);
					// A new player is made for each start; the previous one is stopped and released
					// first.
					stopPlayback();
					player = MediaPlayer.create(this, Uri.parse(filePath));
					player.start();
					player.setOnCompletionListener(new AttachmentPlaybackCompletionListener(this));
				}
			} catch (Exception e) {
				// Any failure while creating or starting the player is only logged, and the new
				// row stays selected.
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	private void initPickers() {

		// Both helpers are built in onCreate; onActivityResult and the state save and restore
		// methods use them without null checks.
		photoCapture = new PhotoCapture(this, new AttachmentPhotoListener(this));

		videoCapture = new VideoCapture(this, new AttachmentUriCallback(this));

	}

	private void bindViews() {
		// The edit button is added to the action bar as text; refreshList switches its label
		// between edit and done.
		editButton = (Button) addActionText(R.string.edit);
		emptyView = findViewById(R.id.emptyAdd);
		staticList = (ListView) findViewById(R.id.viewList);
		dynamicList = (DynamicListView) findViewById(R.id.editList);
	}

	private void setupEditButton() {
		editButton.setOnClickListener(new AttachmentToggleClickListener(this));
	}

	final void refreshList() {
		attachments = AppData.getAttachmentDao().findByEntity(entityType, entityId);
		// Playback stops on every reload, since rows and their positions may change.
		stopPlayback();

		if (this.editMode) {
			currentList = dynamicList;
			editButton.setText(R.string.done);
			staticList.setVisibility(ListView.GONE);
			dynamicList.setVisibility(ListView.VISIBLE);
			// With no attachments the edit button hides and the empty view appears; that view gets
			// addClickListener in setupStaticList.
			if (hasAttachments()) {
				editButton.setVisibility(Button.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				editButton.setVisibility(Button.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			setupDynamicList();
		} else {
			currentList = staticList;
			editButton.setText(R.string.edit);
			staticList.setVisibility(ListView.VISIBLE);
			dynamicList.setVisibility(ListView.GONE);
			if (hasAttachments()) {
				editButton.setVisibility(Button.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				editButton.setVisibility(Button.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			setupStaticList();
		}

	}

	private void setupStaticList() {
		// A fresh adapter is built on each reload. updateAdapterData finds it through
		// currentList's tag, so refreshList must set currentList before calling this.
		listAdapter = new com.miletor.medilio.adapters.AttachmentListAdapter(this);
		new AttachmentAnimationAdapter(this, listAdapter).setAbsListView(staticList);

		staticList.setTag(listAdapter);

		updateAdapterData();

		// The footer from the previous reload is removed so at most one footer exists, and none is
		// added to an empty list.
		if (staticList.getFooterViewsCount() > 0) {
			staticList.removeFooterView(staticFooter);
		}
		if (hasAttachments()) {
			staticList.addFooterView(createStaticFooter(), null, false);
		}
		staticList.setAdapter(listAdapter);

		staticList.setOnItemClickListener(new AttachmentItemClickListener(this));

		emptyView.setOnClickListener(addClickListener);
	}

	final void stopPlayback() {
		try {
			// Nulling the field after release makes a second call do nothing.
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			// A stopped player is not started again, so it is released.
			if (player != null) {
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean hasAttachments() {
		// Attachments are null before the first refreshList.
		return attachments != null && !attachments.isEmpty();
	}

	private void setupDynamicList() {

		// Edit-mode counterpart of setupStaticList, with a removal listener on the adapter and
		// drag-and-drop enabled on the list.
		dragAdapter = new com.miletor.medilio.adapters.AttachmentEditAdapter(this);
		dragAdapter.setListener(new AttachmentItemRemovedListener(this));

		com.nhaarman.listviewanimations.appearance.AnimationAdapter animAdapter = new AttachmentAnimationAdapter(this, dragAdapter);
		animAdapter.setAbsListView(dynamicList);

		dynamicList.setTag(dragAdapter);

		updateAdapterData();

		if (dynamicList.getFooterViewsCount() > 0) {
			dynamicList.removeFooterView(dynamicFooter);
		}
		if (hasAttachments()) {
			dynamicList.addFooterView(createDynamicFooter(), null, false);
		}

		dynamicList.setAdapter(animAdapter);
		dynamicList.enableDragAndDrop();

		// Dragging starts only from the view with id drag inside each row.
		dynamicList.setDraggableManager(new com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager(R.id.drag));
		dynamicList.setOnItemClickListener(new AttachmentItemRenameListener(this));

	}

	private View createDynamicFooter() {
		// A new footer is inflated each time and kept in the field so the next setup can remove
		// it.
		dynamicFooter = getLayoutInflater().inflate(R.layout.footer_attachment_add, null);
		((LinearLayout) dynamicFooter.findViewById(R.id.ltAdd)).setOnClickListener(addClickListener);
		return dynamicFooter;
	}

	private View createStaticFooter() {
		staticFooter = getLayoutInflater().inflate(R.layout.footer_attachment_add, null);
		((LinearLayout) staticFooter.findViewById(R.id.ltAdd)).setOnClickListener(addClickListener);
		return staticFooter;
	}

	private void updateAdapterData() {
		// Fills whichever adapter currentList carries; a tag of any other type is ignored.
		Object adapter = currentList.getTag();

		if (adapter instanceof com.miletor.medilio.adapters.AttachmentListAdapter) {
			((com.miletor.medilio.adapters.AttachmentListAdapter) adapter).setItems(attachments);
		} else if (adapter instanceof com.miletor.medilio.adapters.AttachmentEditAdapter) {
			((com.miletor.medilio.adapters.AttachmentEditAdapter) adapter).setItems(attachments);
		}
	}

	// Processes the removed attachments (deleting their media files), then stores the current order.
	final void saveAttachments() {
		AttachmentDao dao = AppData.getAttachmentDao();
		for (Iterator iterator = pendingDeletes.iterator(); iterator.hasNext();) {
			com.miletor.medilio.model.Attachment a = (com.miletor.medilio.model.Attachment) iterator.next();
			dao.deleteAttachment(a);
			// Only video and audio rows keep a file path in their data bytes; for other types only
			// the stored row is deleted.
			if (a.getType() == MediaType.Video || a.getType() == MediaType.Audio) {
				try {
					filePath = new String(a.getData(), "UTF-8");
					File file = new File(filePath);
					file.delete();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}

		Object adapter = currentList.getTag();
		int count = 0;

		// editMode decides which adapter type the tag holds, matching the list that refreshList
		// put in currentList.
		if (editMode) {
			com.miletor.medilio.adapters.AttachmentEditAdapter vAdapter = (com.miletor.medilio.adapters.AttachmentEditAdapter) adapter;
			count = vAdapter.getCount();
			for (int i = 0; i < count; i++) {
				com.miletor.medilio.model.Attachment a = (com.miletor.medilio.model.Attachment) vAdapter.getItem(i);
				// Orders are rewritten from 0, so rows A, B, C dragged into C, A, B get orders 0,
				// 1, 2 in that order.
				a.setOrder(i);
				dao.saveAttachment(a);
			}
		} else {
			com.miletor.medilio.adapters.AttachmentListAdapter vAdapter = (com.miletor.medilio.adapters.AttachmentListAdapter) adapter;
			count = vAdapter.getCount();
			for (int i = 0; i < count; i++) {
				com.miletor.medilio.model.Attachment a = (com.miletor.medilio.model.Attachment) vAdapter.getItem(i);
				a.setOrder(i);
				dao.saveAttachment(a);
			}
		}
		// The result code carries the remaining attachment count rather than RESULT_OK; for
		// example, 3 rows give result code 3.
		this.setResult(count);

		// Reloads from storage so both the lists and the attachments field reflect what was saved.
		refreshList();
	}

	private void startPhotoCapture() {
		if (photoCapture != null) {
			photoCapture.capture();
		}

	}

	private void startVideoCapture() {
		if (videoCapture != null) {
			videoCapture.capture();
		}

	}

	@Override
	protected void finishWithTransition() {
		// saveAttachments sets the result, so it must run before finish for the caller to receive
		// the count.
		this.stopPlayback();
		this.saveAttachments();
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onActionBarEvent(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			this.finishWithTransition();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both capture helpers see every result, and only the image-pick case is handled here.
		photoCapture.handleResult(requestCode, resultCode, data);
		videoCapture.handleResult(requestCode, resultCode, data);
		if (data != null) {
			getResources();

			// -1 is RESULT_OK, and request code 1 comes from pickImage.
			if ((requestCode == 1) && (resultCode == -1)) {
				Uri uri = data.getData();
				saveImageAttachment(uri);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		setContentView(R.layout.activity_attachment);
		applyTypeface(findViewById(R.id.root));

		initPickers();

		Intent intent = getIntent();
		// A missing table extra maps to Category.Unknown, and a missing entity extra maps to id 0.
		int entityCode = intent.getIntExtra("table", com.miletor.medilio.measure.Category.Unknown.getCode());
		this.entityType = com.miletor.medilio.measure.Category.fromCode(entityCode);
		this.entityId = intent.getIntExtra("entity", 0);

		bindViews();
		setupEditButton();
		// The list itself is filled in onResume, not here.
		this.editMode = false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		boolean result = true;
		// Playback stops before any menu choice is acted on.
		stopPlayback();

		switch (menuItem.getItemId()) {
		case R.id.takePhoto:
			// Photo, video and sound need mounted storage; without it the choice does nothing.
			if (FileUtils.isStorageMounted(this.getApplicationContext())) {
				startPhotoCapture();
			}
			break;
		case R.id.choosePhoto:
			pickImage();
			break;
		case R.id.recordVideo:
			if (FileUtils.isStorageMounted(this.getApplicationContext())) {
				startVideoCapture();
			}
			break;

		case R.id.recordSound:
			if (FileUtils.isStorageMounted(this.getApplicationContext())) {
				// Uses request code 5; onResume reloads the list when this screen returns.
				AttachmentVoiceActivity.launch(this, 5, this.entityId, this.entityType);
			}
			break;

		case R.id.addText:
			openTextAttachment(null);
			break;

		default:
			// Unknown ids return false so the menu treats the click as unhandled.
			result = false;
		}
		return result;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The bundle goes to both capture helpers so the state they keep survives recreation of
		// this activity while another app is in front.
		photoCapture.restoreState(savedInstanceState);
		videoCapture.restoreState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on first show and after every return from a capture, picker, text or voice screen,
		// so new attachments appear.
		refreshList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		photoCapture.saveState(outState);
		videoCapture.saveState(outState);
	}

}

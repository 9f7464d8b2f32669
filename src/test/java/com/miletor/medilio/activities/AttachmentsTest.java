/*
 * Exercises the attachments screen opened from a person's or a doctor's editor, starting every
 * test from a fresh database with external storage reported as mounted. The helpers mirror a
 * user's steps: openAttachments fixes the owner and the screen under test, add and name walk the
 * add menu and the naming dialog, and drag sends a touch sequence to the edit list. Results are
 * checked in the rows stored for the owner, in the list the screen currently shows, and in the
 * activities and intents it starts. Screens that give a result are handed back with returnTo, and
 * the controller is put through pause and resume before the list is read.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.answerCamera;
import static com.miletor.medilio.activities.TestDatabase.answerGallery;
import static com.miletor.medilio.activities.TestDatabase.centreColor;
import static com.miletor.medilio.activities.TestDatabase.clickActionText;
import static com.miletor.medilio.activities.TestDatabase.clickDialogButton;
import static com.miletor.medilio.activities.TestDatabase.clickMenuItem;
import static com.miletor.medilio.activities.TestDatabase.doctor;
import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.next;
import static com.miletor.medilio.activities.TestDatabase.person;
import static com.miletor.medilio.activities.TestDatabase.returnTo;
import static com.miletor.medilio.activities.TestDatabase.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.AttachmentEditAdapter;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.model.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.co.senab.photoview.PhotoView;

/**
 * Attachments of a person or a doctor (J12), from their editors: a photo, a gallery image, a video,
 * a voice recording and a text are added, named, listed and opened; reorder, rename and remove in
 * edit mode; the count goes back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsTest {

    /**
     * Starts each owner's editor and is rebuilt in setUp for every test.
     */
    private DashboardPhoneActivity dashboard;
    /**
     * Id of the person or doctor under test. stored() filters by it.
     */
    private int ownerId;
    /**
     * The editor that opened the attachments screen, kept so the count handed back to it can be
     * read there.
     */
    private BaseActionBarActivity editor;
    /**
     * Drives the attachments screen's lifecycle for the pause and resume after a child screen
     * returns.
     */
    private ActivityController<AttachmentActivity> controller;
    private AttachmentActivity screen;

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        // External storage is reported as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
    }

    /** The attachments screen, from the person's or the doctor's editor. */
    private void openAttachments(Category owner) {
        // Category.Persons picks the person editor, and any other category picks the doctor
        // editor.
        if (owner == Category.Persons) {
            ownerId = person("Anna").getId();
            // The person is read back from the DAO before it is handed to the editor.
            PersonEditActivity.start(dashboard, 1, AppData.getPersonDao().findById(ownerId), false);
            editor = next(dashboard, PersonEditActivity.class).get();
        } else {
            ownerId = doctor("Dr. Novak").getId();
            DoctorEditActivity.launch(dashboard, 1, AppData.getDoctorDao().getDoctor(ownerId));
            editor = next(dashboard, DoctorEditActivity.class).get();
        }
        // The editor's ltAttachments row opens the attachments screen.
        editor.findViewById(R.id.ltAttachments).performClick();
        controller = next(editor, AttachmentActivity.class);
        screen = controller.get();
        // The screen must be bound to the owner's category and id, which stored() relies on.
        assertEquals(owner, screen.entityType);
        assertEquals(ownerId, screen.entityId);
    }

    /** "Add" (the empty row, or the footer once there are attachments), then a kind. */
    private void add(int kind) {
        View empty = screen.findViewById(R.id.emptyAdd);
        // Uses the empty-state button while it shows, otherwise the ltAdd footer of the list
        // currently in use.
        if (empty.getVisibility() == View.VISIBLE) {
            empty.performClick();
        } else {
            list().findViewById(R.id.ltAdd).performClick();
        }
        // kind is the menu item id of the attachment type, for example R.id.takePhoto.
        clickMenuItem(screen, kind);
    }

    /** Answers the naming dialog. */
    private void name(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText(name);
        // OK in the naming dialog stores the attachment under the typed name.
        clickDialogButton(R.id.btnOk);
    }

    private ListView list() {
        // Edit mode swaps in a separate list, so every helper that reads rows goes through here.
        return (ListView) screen.findViewById(screen.editMode ? R.id.editList : R.id.viewList);
    }

    private List<Attachment> stored() {
        // Fetched by the screen's entity type and the owner id. The tests assert the order of this
        // list.
        return AppData.getAttachmentDao().findByEntity(screen.entityType, ownerId);
    }

    private Attachment listed(int position) {
        return (Attachment) list().getItemAtPosition(position);
    }

    /** The card the static list shows for the position. */
    private View card(int position) {
        ListView list = list();
        // A null convertView yields a fresh card for the position, independent of what is laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    private File file(String name, String content) throws Exception {
        // Written into the screen's cache directory, with the content encoded in the platform's
        // default charset.
        File file = new File(screen.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes());
        out.close();
        return file;
    }

    /** Drags a row by its handle down over the next one, as a finger would. */
    private void drag(int from, int to) {
        ListView list = list();
        // Draining the looper first lets the list lay out its rows, so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        View handle = list.getChildAt(from).findViewById(R.id.drag);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(handleAt);
        // The events go straight to the list, so coordinates are relative to it and aim at the
        // centre of the handle.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // step is the gap between the tops of the two rows, for example 100 px for rows 100 px
        // apart.
        float step = list.getChildAt(to).getTop() - list.getChildAt(from).getTop();
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // past the touch slop the row lifts, then follows the finger a row and a half down
        float[] path = { 20, 20 + step * 0.5f, 20 + step, 20 + step * 1.5f };
        for (int i = 0; i < path.length; i++) {
            // With a step of 100 the moves go 20, 70, 120 and 170 px below the touch point, 20 ms
            // apart.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20 + 20, MotionEvent.ACTION_MOVE, x, y + path[i], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The finger lifts where the last move ended.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + path[path.length - 1], 0));
        // One simulated second lets the dropped row settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void photoFromTheCameraAndGalleryImageAreNamedListedAndOpenInTheViewer() throws Exception {
        openAttachments(Category.Persons);

        add(R.id.takePhoto);
        // answerCamera returns a red image to the camera request.
        answerCamera(screen, Color.RED);
        // The naming dialog comes prefilled with the default image name.
        assertEquals(screen.getString(R.string.default_name_attachment_image),
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).getText().toString());
        name("X-ray");

        add(R.id.choosePhoto);
        answerGallery(screen, Color.BLUE);
        name("Scan");

        // Stored in the order the attachments were added.
        List<Attachment> stored = stored();
        assertEquals(2, stored.size());
        assertEquals("X-ray", stored.get(0).getName());
        assertEquals(MediaType.Picture, stored.get(0).getType());
        // The gallery image keeps the blue centre it was given.
        assertEquals(Color.BLUE, centreColor(stored.get(1).getBitmap()));
        assertEquals("Scan", listed(1).getName());
        // The card's name text starts with the name and may carry more after it.
        assertTrue(((TextView) card(0).findViewById(R.id.name)).getText().toString().startsWith("X-ray"));

        // Tapping a picture opens the image viewer, which must show the red photo.
        shadowOf(list()).performItemClick(0);
        AttachmentImageActivity viewer = next(screen, AttachmentImageActivity.class).get();
        PhotoView photo = (PhotoView) viewer.findViewById(R.id.img);
        assertEquals(Color.RED, centreColor(((BitmapDrawable) photo.getDrawable()).getBitmap()));
        viewer.findViewById(R.id.imgClose).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void recordedVideoIsNamedListedAndOpensInTheDefaultViewer() throws Exception {
        openAttachments(Category.Doctors);
        add(R.id.recordVideo);
        // A video is taken through the system capture intent for a result. The test answers with a
        // file Uri in the cache directory.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("clip.3gp", "video"))));
        name("Exercise");

        Attachment video = stored().get(0);
        assertEquals("Exercise", video.getName());
        assertEquals(MediaType.Video, video.getType());
        // The attachment's data is the UTF-8 path of the kept file, which must exist.
        File kept = new File(new String(video.getData(), "UTF-8"));
        assertTrue(kept.exists());
        assertEquals("Exercise", listed(0).getName());

        shadowOf(list()).performItemClick(0);
        // Tapping a video opens the kept file with a view intent of type video/3gpp.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(kept), view.getData());
        assertEquals("video/3gpp", view.getType());
    }

    @Test
    public void voiceRecordingIsNamedListedAndPlaysInPlace() throws Exception {
        // Every media source reports 1000 ms of length and no preparation delay, so playback can
        // start in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Collects each MediaPlayer as it is created, so the one used for playback can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openAttachments(Category.Persons);
        add(R.id.recordSound);
        ActivityController<AttachmentVoiceActivity> voiceController = next(screen, AttachmentVoiceActivity.class);
        AttachmentVoiceActivity voice = voiceController.get();
        setText(voice, R.id.txtTitle, "Cough");
        // Record shows the stop button. Stop ends the recording, and the action text saves it and
        // finishes the screen.
        voice.findViewById(R.id.imgRecord).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.imgStop).getVisibility());
        voice.findViewById(R.id.imgStop).performClick();
        clickActionText(voice);
        assertTrue(voice.isFinishing());
        returnTo(screen, voice);
        // A pause and resume after the result comes back lets the list show the new row.
        controller.pause().resume();

        Attachment audio = stored().get(0);
        assertEquals("Cough", audio.getName());
        assertEquals(MediaType.Audio, audio.getType());
        // The stored data is a path ending in .3gp.
        assertTrue(new String(audio.getData(), "UTF-8").endsWith(".3gp"));
        assertEquals("Cough", listed(0).getName());

        // plays in place with the equalizer running, and a second tap stops and releases it
        shadowOf(list()).performItemClick(0);
        // The first player created is the one that plays, and the adapter marks row 0 as selected.
        assertTrue(players.get(0).isPlaying());
        assertEquals(0, screen.listAdapter.getSelectedPosition());
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.equalizer).getVisibility());
        shadowOf(list()).performItemClick(0);
        assertFalse(players.get(0).isPlaying());
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(-1, screen.listAdapter.getSelectedPosition());
        assertEquals(View.INVISIBLE, card(0).findViewById(R.id.equalizer).getVisibility());

        // the voice screen's back leaves without saving
        add(R.id.recordSound);
        voice = next(screen, AttachmentVoiceActivity.class).get();
        voice.findViewById(R.id.imgRecord).performClick();
        // The action bar's own back button is used here, not the activity's back.
        voice.actionBarView.findViewById(R.id.back).performClick();
        assertTrue(voice.isFinishing());
        // The recording made on this second visit is not stored, so there is still one attachment.
        assertEquals(1, stored().size());
    }

    @Test
    public void textIsAddedListedAndOpensInItsEditor() throws Exception {
        openAttachments(Category.Persons);
        add(R.id.addText);
        AttachmentTextActivity text = next(screen, AttachmentTextActivity.class).get();
        setText(text, R.id.txtTitle, "Diet");
        setText(text, R.id.editDesc, "No salt");
        clickActionText(text);
        assertTrue(text.isFinishing());
        returnTo(screen, text);
        controller.pause().resume();

        assertEquals("Diet", stored().get(0).getName());
        // The text card shows the body in its editDesc field.
        assertEquals("No salt", ((TextView) card(0).findViewById(R.id.editDesc)).getText().toString());

        shadowOf(list()).performItemClick(0);
        // Tapping a text opens it again in its editor, prefilled with the body.
        text = next(screen, AttachmentTextActivity.class).get();
        assertEquals("No salt", ((EditText) text.findViewById(R.id.editDesc)).getText().toString());
        setText(text, R.id.editDesc, "Less salt");
        clickActionText(text);
        List<Attachment> stored = stored();
        // Saving an opened text changes the existing attachment instead of adding another.
        assertEquals(1, stored.size());
        assertEquals("Less salt", new String(stored.get(0).getData(), "UTF-8"));
    }

    @Test
    public void reordersRenamesAndRemovesInEditModeAndHandsTheCountBackToTheDoctorEditor() throws Exception {
        openAttachments(Category.Doctors);
        // Three texts are added in order, and each one is reloaded through pause and resume.
        for (String title : new String[] { "First", "Second", "Third" }) {
            add(R.id.addText);
            AttachmentTextActivity text = next(screen, AttachmentTextActivity.class).get();
            setText(text, R.id.txtTitle, title);
            setText(text, R.id.editDesc, title.toLowerCase());
            clickActionText(text);
            returnTo(screen, text);
            controller.pause().resume();
        }

        // The action text switches edit mode on here and off again below.
        clickActionText(screen);
        assertTrue(screen.editMode);
        // Dragging row 0 over row 1 leaves Second, First, Third.
        drag(0, 1);
        // In edit mode a row tap opens the naming dialog, so Third is renamed Last.
        shadowOf(list()).performItemClick(2);
        name("Last");
        // The edit adapter is reached through the list's tag.
        AttachmentEditAdapter rows = (AttachmentEditAdapter) list().getTag();
        // Removes row 1, which is now First.
        rows.getView(1, null, list()).findViewById(R.id.btnRemove).performClick();
        clickActionText(screen);
        assertFalse(screen.editMode);

        List<Attachment> stored = stored();
        // The stored order shows the drag was kept, and only Second and Last remain.
        assertEquals(2, stored.size());
        assertEquals("Second", stored.get(0).getName());
        assertEquals("Last", stored.get(1).getName());

        screen.onBackPressed();
        // Back hands the attachment count to the doctor editor, which shows it as text.
        returnTo(editor, screen);
        assertEquals("2", ((TextView) editor.findViewById(R.id.attachments)).getText().toString());
    }
}

/*
 * Records one or more voice clips for an entity and stores them as audio attachments whose data is
 * the clip's file path in UTF-8. Each tap on record makes a new output file and a pending
 * Attachment in the attachments list, then starts a MediaRecorder writing to that file; stop ends
 * and releases it. The state field is set by onClick before toggleRecording runs. It decides which
 * half of toggleRecording runs and how updateButtons draws the two buttons. saveRecordings writes
 * the whole list through the DAO, while back deletes the recorded files instead.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.miletor.medilio.R;
import com.miletor.medilio.dao.AttachmentDao;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.util.FileUtils;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.views.Chronometer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public class AttachmentVoiceActivity extends BaseActionBarActivity implements View.OnClickListener {

    private Category table;
    private int entityId;
    private int attachmentId;
    private int attachmentOrder;
    private String initialTitle;
    private MediaRecorder recorder;
    private String outputPath;
    /**
     * Pending clips in recording order. This is a raw list, so its entries are cast to Attachment
     * wherever they are read.
     */
    ArrayList attachments;

    // Views
    private Chronometer timer;
    private EditText titleInput;
    private ImageView recordButton;
    private ImageView stopButton;


    /**
     * Stays STOP until the record button is tapped; it is the one switch that both the button
     * logic and the recorder logic read.
     */
    VoiceRecordState state = VoiceRecordState.STOP;
    private View.OnClickListener saveListener = new AttachmentVoiceNextListener(this);

    public static void launch(BaseActionBarActivity context, int rc, int entityId, Category entityTable) {
        Intent i = new Intent(context, AttachmentVoiceActivity.class);
        i.putExtra("ik_entity_id", entityId);
        i.putExtra("ik_table", entityTable.getCode());
        context.startActivityForResult(i, rc);
        context.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left );
    }


    /**
     * Starts with no recorder and an empty clip list; the stop button stays hidden until a
     * recording begins.
     */
    private void initRecorder(){
        recorder = null;
        stopButton.setVisibility(View.INVISIBLE);
        attachments = new ArrayList();
    }

    private void setClickListeners(){
        recordButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    private void bindViews() {
        titleInput = (EditText) findViewById(R.id.txtTitle);
        recordButton = (ImageView) findViewById(R.id.imgRecord);
        stopButton = (ImageView) findViewById(R.id.imgStop);
        timer = (Chronometer) findViewById(R.id.chronometer);
    }

    private void setupSaveButton() {
        View save = addActionText(R.string.save);
        save.setBackgroundResource(R.drawable.actionbar_alt_selector);
        save.setOnClickListener(saveListener);
    }

    @Override
    protected void finishWithTransition() {
        // An active recording's recorder is stopped and released before the screen closes.
        if(state == VoiceRecordState.RECORDING) {
            stopRecording();
        }
        closeScreen();
    }

    public void onActionBarEvent(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back removes the files behind every pending clip before leaving, and the
                // attachments list itself is not saved.
                deleteTempFiles();
                finishWithTransition();
                break;
        }
    }

    final void closeScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Each entry's data is read back as a path. A failure on one entry is printed, and the loop
     * goes on to the next.
     */
    private void deleteTempFiles() {
        Iterator<Attachment> it = attachments.iterator();

        while(it.hasNext()) {
            try {
                Attachment att = it.next();
                String path = new String(att.getData(), "UTF-8");
                File file = new File(path);
                if(file.exists())
                    file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarLayout(R.layout.actionbar_white);
        lockOrientation(false);
        setContentView(R.layout.activity_add_voice);
        bindViews();
        setupSaveButton();

        Intent i = getIntent();
        table = Category.fromCode(i.getIntExtra("ik_table", Category.Unknown.getCode()));
        entityId = i.getIntExtra("ik_entity_id", 0);
        attachmentId = 0;
        initialTitle = "";
        // Clips are numbered after the entity's stored attachments: with 2 already there, the
        // first clip gets order 3 and the next one 4.
        attachmentOrder = AppData.getAttachmentDao().countByEntity(table, entityId)+1;
        setClickListeners();
        initRecorder();
        populateFields();
    }

    private void populateFields() {
        titleInput.setText(initialTitle);
        timer.setTypeface(FontLoader.getThinFont(getApplicationContext()));
    }


    /**
     * Only the last clip gets its name here, from the title field, or from the default title
     * string when the field is blank. Earlier clips were named in createOutputFile when the
     * following clip began. The list must hold at least one clip, since the last index is read
     * before the loop.
     */
    final void saveRecordings() {
        AttachmentDao dao = AppData.getAttachmentDao();
        String title = titleInput.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            ((Attachment) attachments.get(attachments.size() - 1)).setName(getResources().getString(R.string.dialog_recordvoice_title_text));
        } else {
            ((Attachment) attachments.get(attachments.size() - 1)).setName(title);
        }

        Iterator<Attachment> it = attachments.iterator();

        while(it.hasNext()) {
            dao.saveAttachment(it.next());
        }
    }

    private void toggleRecording(){
        //startTime
        //recorder -> start    - recording
        //recorder -> stop     - stop
        if(state == VoiceRecordState.RECORDING){
            timer.start();
            updateButtons();
            createOutputFile();

            if(recorder == null){
                recorder = new MediaRecorder();
            }
            // MediaRecorder needs the audio source, then the output format, before the output file
            // and encoder, and all of these before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            recorder.setOutputFile(outputPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            try {
                // Start runs only on a prepared recorder.
                recorder.prepare();
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing is recorded: the recorder goes, and the stop below resets the screen.
                recorder.release();
                recorder = null;
                state = VoiceRecordState.STOP;
            }
        }
        if(state == VoiceRecordState.STOP){
            //stop timer
            //recorder -> stop()
            //recorder -> release
            stopRecording();
        }
    }

    /**
     * Works with or without a recorder. The timer and buttons always reset, and the recorder is
     * stopped and released only when one exists.
     */
    final void stopRecording(){
        timer.stop();
        updateButtons();
        if(recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    private void createOutputFile(){
        // Makes a new file per clip. When creation returns null, no Attachment is added and
        // outputPath keeps its previous value.
        File file = FileUtils.createExportFile(getApplicationContext(), "Medilio", "Attachments", "Voice", "Voice", "3gp");
        if (file!=null) {
            outputPath = file.getAbsolutePath();
            String title = titleInput.getText().toString().trim();
            // The first clip starts unnamed. For each later clip, the previous clip first takes
            // the title field's current text, or the default title when it is blank, and then the
            // new clip is added. So with three clips, clips one and two are named when clips two
            // and three start.
            if(attachments.isEmpty()) {
                Attachment att = new Attachment("", MediaType.Audio);
                att.setEntity(table, entityId);
                att.setId(attachmentId);
                att.setData(outputPath.getBytes(Charset.forName("UTF-8")));
                att.setOrder(attachmentOrder++);
                attachments.add(att);
            } else {
                if (TextUtils.isEmpty(title)) {
                    ((Attachment) attachments.get(attachments.size() - 1)).setName(getResources().getString(R.string.dialog_recordvoice_title_text));
                } else {
                    ((Attachment) attachments.get(attachments.size() - 1)).setName(title);
                }

                Attachment att = new Attachment("", MediaType.Audio);
                att.setEntity(table, entityId);
                att.setId(attachmentId);
                att.setData(outputPath.getBytes(Charset.forName("UTF-8")));
                att.setOrder(attachmentOrder++);
                attachments.add(att);
            }
        }
    }

    private void updateButtons(){
        if(state == VoiceRecordState.RECORDING){
            recordButton.setVisibility(View.VISIBLE);
            // While a clip is recording, the record button is shown dimmed and disabled, and the
            // stop button is the one active control.
            recordButton.setAlpha(100);
            recordButton.setEnabled(false);

            stopButton.setVisibility(View.VISIBLE);
            stopButton.setAlpha(255);
            stopButton.setEnabled(true);
        }
        else if (state == VoiceRecordState.STOP) {
            recordButton.setVisibility(View.VISIBLE);
            recordButton.setAlpha(255);
            recordButton.setEnabled(true);

            stopButton.setVisibility(View.INVISIBLE);
            stopButton.setAlpha(255);
            stopButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgRecord:
                // A second record tap during a recording is ignored, so only one recorder and
                // output file exist at a time.
                if (!(state == VoiceRecordState.RECORDING)){
                    state = VoiceRecordState.RECORDING;
                    toggleRecording();
                }
                break;
            case R.id.imgStop:
                // Stop always forces STOP, which sends toggleRecording straight to stopRecording.
                state = VoiceRecordState.STOP;
                toggleRecording();
        }
    }
}

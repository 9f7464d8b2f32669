/*
 * Shows one stored image attachment full screen in a zoomable view. launch puts the attachment's
 * category code, the owning entity id and the attachment id into the Intent. onCreate reads them
 * back and looks the attachment up through the attachment DAO. It then either closes at once when
 * nothing is found, or shows the cached bitmap with a close button. Entering and leaving slide
 * horizontally in opposite directions.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.util.ThumbnailCache;

import uk.co.senab.photoview.PhotoView;

public class AttachmentImageActivity extends BaseActionBarActivity {
	
	private Category table;
	private int entityId; 
	private int attachmentId;
	
	private Attachment attachment;
	
	public static void launch(BaseActionBarActivity context, int rc, int attachId, Category entityEnum, int entityId) {
		Intent i = new Intent(context, AttachmentImageActivity.class);
		i.putExtra("table", entityEnum.getCode());		
		i.putExtra("entity", entityId);		
		i.putExtra("id", attachId);
		context.startActivityForResult(i, rc);
		context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	@Override
    protected void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(-1);
		lockOrientation(true);
		setContentView(R.layout.activity_attachment_image);
		applyTypeface(findViewById(R.id.root));
		
		Intent i = getIntent();
		// A missing table extra falls back to the Unknown category's code, and missing ids read as
		// 0.
		table = Category.fromCode(i.getIntExtra("table", Category.Unknown.getCode()));
		entityId = i.getIntExtra("entity", 0);
		attachmentId = i.getIntExtra("id", 0);
		
		attachment = AppData.getAttachmentDao().findAttachment(table, entityId, attachmentId);
		
		// With no match there is nothing to show, so the screen closes with its back slide instead
		// of showing an empty view.
		if(attachment == null) {
			finishWithTransition();
		} else {
			PhotoView imgV = (PhotoView) findViewById(R.id.img);
			ImageView close = (ImageView) findViewById(R.id.imgClose);
			imgV.setImageBitmap(ThumbnailCache.getCachedBitmap(getApplicationContext(), attachment));			
			close.setOnClickListener(new AttachmentImageBackListener(this));
		}
	}
}

/*
 * Binds attachments to card rows whose content depends on media type: bitmaps and pictures show a
 * cached thumbnail, text shows its data decoded as UTF-8, and audio and video show a play button.
 * setSelectedPosition marks one row as selected. An audio row at that position shows a stop icon
 * and a running equalizer, while other audio rows show play with the equalizer stopped.
 */
package com.miletor.medilio.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.ThumbnailCache;
import com.miletor.medilio.views.EqualizerView;

import java.io.UnsupportedEncodingException;

public class AttachmentListAdapter extends BaseListAdapter {

	/**
	 * Labels are read at index type code minus one, so codes must start at 1.
	 */
	private String[] attachmentTypes;
	/**
	 * Position of the selected row, or -1 when no row is selected.
	 */
	private int selectedPosition = -1;
	
	public AttachmentListAdapter(BaseActionBarActivity activity) {
		
		super(activity);		
		this.attachmentTypes = activity.getResources().getStringArray(R.array.attachment_type);
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Rebinds the visible rows so the old and new selected rows swap their play and stop state.
	 */
	public void setSelectedPosition(int selectedPosition) {
		
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AttachmentViewHolder viewHolder = null;

        if (convertView == null) {
        	
    		convertView = inflater.inflate(R.layout.item_attachment_card, parent, false);
    		
    		viewHolder = new AttachmentViewHolder();
    		viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
    		viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.editDesc);
    		viewHolder.nameView.setTypeface(FontLoader.getLightFont(activity));
    		viewHolder.descriptionView.setTypeface(FontLoader.getLightFont(activity));
    		viewHolder.previewView = (ImageView)convertView.findViewById(R.id.preview);
    		viewHolder.playButton = (ImageView)convertView.findViewById(R.id.imgPlay);
    		viewHolder.equalizer = (EqualizerView) convertView.findViewById(R.id.equalizer);
    		convertView.setTag(viewHolder);
            
        } else {
        	
        	viewHolder = (AttachmentViewHolder) convertView.getTag();
        }
        
        Attachment attachment = (Attachment)getItem(position);
		// Code 1 maps to array index 0. A code of 3 with name "memo" shows "memo (" plus the third
		// label plus ")".
		viewHolder.nameView.setText(String.format("%s (%s)", attachment.getName(), attachmentTypes[attachment.getType().getCode()-1]));
		
		// Each branch sets the visibility of every view it uses, because a recycled row may still
		// carry the layout of another media type.
		if (attachment.getType() == MediaType.Bitmap || attachment.getType() == MediaType.Picture) {
			
			// The thumbnail is fetched through ThumbnailCache with the activity and the
			// attachment.
			Bitmap bitmap = ThumbnailCache.getCachedBitmap(activity, attachment);
			viewHolder.previewView.setVisibility(View.VISIBLE);
			viewHolder.descriptionView.setVisibility(View.GONE);
			viewHolder.playButton.setVisibility(View.GONE);
			viewHolder.equalizer.setVisibility(View.GONE);			
			viewHolder.previewView.setImageBitmap(bitmap);
			
		} else if (attachment.getType() == MediaType.Text) {
			
			viewHolder.previewView.setVisibility(View.GONE);
			viewHolder.descriptionView.setVisibility(View.VISIBLE);
			viewHolder.playButton.setVisibility(View.GONE);
			viewHolder.equalizer.setVisibility(View.GONE);
			
			try {
				// The attachment bytes are shown as UTF-8 text; if decoding throws the checked
				// encoding exception, a dash is shown instead.
				viewHolder.descriptionView.setText(new String(attachment.getData(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				viewHolder.descriptionView.setText("-");
				e.printStackTrace();
			}
        } else if (attachment.getType() == MediaType.Audio) {
			
        	viewHolder.previewView.setVisibility(View.GONE);
			viewHolder.descriptionView.setVisibility(View.GONE);
			viewHolder.playButton.setVisibility(View.VISIBLE);
			
			// The check compares positions, so the selection follows the row position and not the
			// attachment object.
			if (position == selectedPosition) {
				
				viewHolder.playButton.setImageResource(R.drawable.button_stop);
				viewHolder.equalizer.setVisibility(View.VISIBLE);
				viewHolder.equalizer.start();
				
			} else {

				viewHolder.playButton.setImageResource(R.drawable.button_play);
				// INVISIBLE keeps the equalizer's space, so selected and unselected audio rows
				// share one layout size.
				viewHolder.equalizer.setVisibility(View.INVISIBLE);
				viewHolder.equalizer.stop();
			}
			
		} else if (attachment.getType() == MediaType.Video) {
			
			viewHolder.previewView.setVisibility(View.GONE);
			viewHolder.descriptionView.setVisibility(View.GONE);
			// Video rows always show the play icon, since the selected state is applied to audio
			// rows only.
			viewHolder.playButton.setImageResource(R.drawable.button_play);
			viewHolder.playButton.setVisibility(View.VISIBLE);
			viewHolder.equalizer.setVisibility(View.GONE);
			
		}
		
		return convertView;
	}
}

/*
 * Caches the name, description, preview, equalizer and play button views of one attachment card
 * row, so getView skips repeated lookups.
 */
package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.medilio.views.EqualizerView;

class AttachmentViewHolder {
	
	public TextView nameView;
	public TextView descriptionView; 
	public ImageView previewView;
	public EqualizerView equalizer;
	public ImageView playButton;
}

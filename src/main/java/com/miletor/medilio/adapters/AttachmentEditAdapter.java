/*
 * Binds attachments to editable list rows that show the name with a type label and a remove
 * button. One shared AttachmentRemoveClickListener serves every row: getView stores the row's
 * Attachment as the button tag, and the listener forwards that tag to the AttachmentEditListener
 * set through setListener.
 */
package com.miletor.medilio.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.util.FontLoader;

public class AttachmentEditAdapter extends BaseListAdapter {
  
	/**
	 * One instance serves all rows; it learns which item to remove only from the tag that getView
	 * sets.
	 */
	private final View.OnClickListener removeClickListener = new AttachmentRemoveClickListener(this);
		
	/**
	 * Type labels from resources, read at index type code minus one.
	 */
	private String[] attachmentTypes;
	/**
	 * Package-private so the remove listener can read it; while null, remove clicks do nothing.
	 */
	AttachmentEditListener listener;

	public AttachmentEditAdapter(BaseActionBarActivity activity) {
		
		super(activity);		
		this.attachmentTypes = activity.getResources().getStringArray(R.array.attachment_type);
	}
	
	public void setListener(AttachmentEditListener listener) {		
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AttachmentEditViewHolder viewHolder = null;

        if (convertView == null) {
        	
    		convertView = inflater.inflate(R.layout.item_attachment_edit, parent, false);
    		
    		viewHolder = new AttachmentEditViewHolder();
    		viewHolder.removeButton = (ImageView)convertView.findViewById(R.id.btnRemove);
    		viewHolder.removeButton.setOnClickListener(removeClickListener);
    		viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
    		viewHolder.nameView.setTypeface(FontLoader.getLightFont(activity));
    		viewHolder.dragHandle = (ImageView) convertView.findViewById(R.id.drag);
    		
    		convertView.setTag(viewHolder);
            
        } else {
        	
        	viewHolder = (AttachmentEditViewHolder) convertView.getTag();
        }
        
        Attachment attachment = (Attachment)getItem(position);
        // Re-tagged on every bind, so a recycled row reports its current attachment and not the
        // one it first showed.
        viewHolder.removeButton.setTag(attachment);
		// Type codes start at 1: an attachment with type code 2 shows its name followed by the
		// second array label in brackets.
		viewHolder.nameView.setText(String.format("%s (%s)", attachment.getName(), attachmentTypes[attachment.getType().getCode()-1]));
		
		return convertView;
	}	
}

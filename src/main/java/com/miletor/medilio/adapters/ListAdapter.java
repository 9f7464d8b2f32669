package com.miletor.medilio.adapters;

import com.miletor.medilio.model.Attachment;

/**
 * An attachment list adapter whose rows can be removed one by one.
 */
public interface ListAdapter {

	/**
	 * The row is named by its attachment, not by a position.
	 */
	void removeItem(Attachment item);
}

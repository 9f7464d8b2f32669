/*
 * Holds one media item owned by another model, identified by a Category and that model's id, with
 * a display order, a name, raw bytes and a bitmap decoded from those bytes on first request.
 */
package com.miletor.medilio.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.MediaType;

public class Attachment extends Interval {

	private Category entityTable;
	private int entityId;

	private MediaType type;
	private int order;

	private String name;
	private byte[] data;

	private Bitmap bitmap;

	public Attachment() {

		super();
	}

	public Attachment(String name, MediaType type) {

		this.name = name;
		this.type = type;
	}

	public Category getEntityTable() {

		return entityTable;
	}

	public void setEntityId(int entityId) {

		this.entityId = entityId;
	}

	public void setEntityTable(Category entityTable) {

		this.entityTable = entityTable;
	}

	public void setEntity(Category entityTable, int entityId) {

		this.entityTable = entityTable;
		this.entityId = entityId;
	}

	public void setType(MediaType type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getName() {

		return name;
	}

	public void setOrder(int order) {

		this.order = order;
	}

	public int getEntityId() {

		return entityId;
	}

	public MediaType getType() {

		return type;
	}

	public int getOrder() {

		return order;
	}

	public byte[] getData() {

		return data;
	}

	@Override
	public String toString() {
		return "Attachment{" + "entityTable=" + entityTable + ", entityId=" + entityId + ", type=" + type + ", order=" + order + ", name='" + name + '\'' + '}';
	}

	/**
	 * Decodes once and caches the result; setData does not clear the cache, so later bytes do not
	 * show through this method. When the bytes fail to decode, bitmap stays null and every later
	 * call tries again.
	 */
	public Bitmap getBitmap() {

		if (bitmap == null && data != null && data.length > 0) {

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bitmap;
	}
}

/*
 * Two static, process-wide bitmap caches. One holds 100×100 thumbnails of image models and the
 * other holds full attachment bitmaps. On a miss, the bitmap is loaded from the model, stored and
 * returned. When a cache is full, one existing key is evicted before the insert. Keys combine a
 * type prefix with the model id, so different kinds of model never collide.
 */
package com.miletor.medilio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.ImageModel;
import com.miletor.medilio.model.Person;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class ThumbnailCache {

	private static final int THUMBNAIL_DIMENSION = 100;

	private static final int CACHE_CAPACITY = 5;

	/**
	 * Raw Hashtable keyed by String with Bitmap values; its contents are shared by all callers.
	 */
	private static Hashtable thumbnailCache = new Hashtable(CACHE_CAPACITY);

	private static Hashtable imageCache = new Hashtable(CACHE_CAPACITY);

	public static Bitmap getCachedThumbnail(ImageModel source) {
		Bitmap thumbnail = null;
		String key = thumbnailKey(source);
		if (thumbnailCache.containsKey(key)) {
			thumbnail = (Bitmap) thumbnailCache.get(key);
		} else {
			Bitmap bitmap = source.getBitmap();
			// A model without a bitmap yields null and nothing is cached.
			if (bitmap == null) return null;
			// extractThumbnail scales the bitmap and center-crops it to a 100×100 square.
			thumbnail = ThumbnailUtils.extractThumbnail(bitmap,
					THUMBNAIL_DIMENSION, THUMBNAIL_DIMENSION);
			if (thumbnail != null) {
				putInCache(thumbnailCache, key, thumbnail, CACHE_CAPACITY);
			}
		}
		return thumbnail;
	}

	public static Bitmap getCachedBitmap(Context context, Attachment attachment) {
		Bitmap bitmap = null;
		String key = imageKey(attachment);
		if (imageCache.containsKey(key)) {
			bitmap = (Bitmap) imageCache.get(key);
		} else {
			bitmap = attachment.getBitmap();
			if (bitmap == null) return null;
			putInCache(imageCache, key,  bitmap, CACHE_CAPACITY);
		}
		return bitmap;
	}

	@SuppressWarnings("unchecked")
	private static void putInCache(Hashtable cache, String key, Bitmap bitmap,
			int capacity) {
		if (bitmap == null) return;
		Set keys = cache.keySet();
		// The cache is trimmed once it holds capacity-1 keys, so with capacity 5 it keeps at most
		// 4 entries. With 4 present, one is removed and the new one added.
		if (keys.size() >= capacity - 1) {
			Iterator iter = keys.iterator();
			// Hashtable has no defined iteration order, so the evicted entry is not necessarily
			// the oldest.
			String obsoleteKey = (String) iter.next();
			cache.remove(obsoleteKey);
		}
		cache.put(key, bitmap);
	}

	private static String thumbnailKey(ImageModel source) {
		StringBuffer key = new StringBuffer();
		int id = source.getId();
		// Doctor is tested last, so it wins over Person; any other model gets "e.", as in
		// "p.7.png".
		String prefix = source instanceof Person ? "p." : "e.";
		prefix = source instanceof Doctor ? "d." : prefix;
		key.append(prefix).append(id).append(".png");
		return key.toString();
	}

	private static String imageKey(Attachment source) {
		StringBuffer key = new StringBuffer();
		int id = source.getId();
		// A new attachment is keyed by its data length instead of its id: 2048 bytes gives
		// "a.2048.png".
		if (source.isNew()) id = source.getData().length;
		key.append("a.").append(id).append(".png");
		return key.toString();
	}

}

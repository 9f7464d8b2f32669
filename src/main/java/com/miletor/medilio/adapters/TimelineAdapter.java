/*
 * Builds the rows of a day's timeline. Each row is a Timeline slot keyed by minutes of the day and
 * shows its formatted time and one inflated entry view per Record. When the shown day is today,
 * the row also shows a "now" marker placed inside the current half-hour slot. setEntries must run
 * before rows are drawn, because it records whether the day is today and the reference time that
 * getView and addTimelineItem compare against. Entry clicks go through one shared
 * TimelineClickListener, which takes the Record from the entry view's tag and passes it to the
 * listener set with setOnItemClickListener.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletor.time.DimensionUtil;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Timeline;
import com.miletor.medilio.util.FontLoader;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TimelineAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	/**
	 * Reference time captured by updateToday. The now marker and the past or future fonts both
	 * compare against it, so they reflect the last setEntries call, not the moment a row is drawn.
	 */
	private Date now;
	private boolean isToday;
	/**
	 * One Date reused by every row: getView overwrites its hours and minutes before formatting, so
	 * it only holds the last drawn row's time.
	 */
	private Date currentTime;
	private DateFormat timeFormat;
	private BaseActionBarActivity activity;
	/**
	 * Scaled avatars keyed by Integer person id. With the default entry size of 1, the cache holds
	 * at most 128 avatars before evicting the least recently used.
	 */
	private android.support.v4.util.LruCache bitmapCache = new android.support.v4.util.LruCache(128);

	/**
	 * Read by TimelineClickListener; while it is null, entry clicks are ignored.
	 */
	OnTimelineItemClickListener listener;
	/**
	 * Target width and height in pixels for scaled avatars.
	 */
	private int avatarSize;

	public TimelineAdapter(BaseActionBarActivity activity) {
		super(activity, android.R.layout.simple_list_item_2);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentTime = new Date();
		// Follows the device's 12- or 24-hour setting.
		timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
		avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.item_dailyview_timeline_avatar_size);
	}

	public void setOnItemClickListener(OnTimelineItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces all rows with entries. cal is the day being shown and decides whether the now
	 * marker can appear.
	 */
	public void setEntries(Calendar cal, List entries) {
		clear();
		addAll(entries);
		updateToday(cal);
		notifyDataSetChanged();
	}

	/**
	 * Matches day of month, month and year against the current date, and resets now to the present
	 * moment.
	 */
	private void updateToday(Calendar appDate) {
		Calendar today = Calendar.getInstance();
		now = new Date();
		if ((appDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) && (appDate.get(Calendar.MONTH) == today.get(Calendar.MONTH))
				&& (appDate.get(Calendar.YEAR) == today.get(Calendar.YEAR))) {
			isToday = true;
		} else {
			isToday = false;
		}
	}

	/**
	 * Only slots without records are enabled as list items. Slots that have records are disabled,
	 * so taps on their entries reach only the per-entry click listener.
	 */
	@Override
	public boolean isEnabled(int position) {
		Timeline timeline = ((Timeline) getItem(position));
		return timeline.getRecords().isEmpty();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimelineViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dailyview_timeline, parent, false);
			holder = new TimelineViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.txtTime);
			holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.ltHeader);
			holder.infoArea = (LinearLayout) convertView.findViewById(R.id.infoArea);
			holder.nowLayout = (LinearLayout) convertView.findViewById(R.id.ltNow);
			holder.timeView.setTypeface(FontLoader.getRegularFont(activity));
			convertView.setTag(holder);
		}
		holder = (TimelineViewHolder) convertView.getTag();
		Timeline timeline = (Timeline) getItem(position);

		// The key is minutes since midnight. The Record helpers split it into hour and minute of
		// hour, which are written into the shared currentTime for formatting.
		int minutes = (Integer) timeline.getKey();
		int hour = Record.minutesToHours(minutes);
		currentTime.setHours(hour);
		minutes = Record.minutesOfHour(minutes);
		currentTime.setMinutes(minutes);
		holder.timeView.setText(timeFormat.format(currentTime));

		// 1. Set the color for both full and half time entries
		if (minutes == 30) {
			// Slots whose minute part is 30 get the half-hour color; every other slot gets the
			// full-hour color.
			holder.timeView.setTextColor(activity.getResources().getColor(R.color.timeline_time_half));
		} else {
			holder.timeView.setTextColor(activity.getResources().getColor(R.color.timeline_time_full));
		}

		// 2. Remove all the children from the ui
		holder.infoArea.removeAllViews();
		// 3. Get all the records for the given time entry
		Vector records = timeline.getRecords();
		int count = records.size();
		// The container is cleared and entry views are rebuilt on each bind, so a recycled row
		// never keeps another slot's entries. The divider flag is true for every record except the
		// last.
		for (int i = 0; i < count; i++) {
			Record record = (Record) records.get(i);
			addTimelineItem(holder.infoArea, record, i < count - 1);
		}

		if (isToday) {
			int hours = currentTime.getHours();
			int minutesMin = currentTime.getMinutes();
			// The slot window covers minutes 0–29 for a slot starting on the hour, and up to 59
			// otherwise. Example: a 14:30 slot matches a now of 14:30 through 14:59.
			int minutesMax = currentTime.getMinutes() == 0 ? 29 : 59;
			// if its the hour already
			if (now.getHours() == hours && (now.getMinutes() >= minutesMin && now.getMinutes() <= minutesMax)) {
				// The marker shows only in the slot that contains now, and its top padding moves
				// it down in proportion to the minutes elapsed in that slot.
				holder.nowLayout.setVisibility(View.VISIBLE);
				// 4. Get the total height of the half-time elements based in previous activities
				int entryHeight = activity.getResources().getDimensionPixelSize(R.dimen.item_dailyview_timeline_avatar_size)
						+ activity.getResources().getDimensionPixelSize(R.dimen.item_dailyview_timeline_padding) * 2;
				int halfHeight;
				// Example with a 40 px avatar, 8 px padding and a 10 px square: each entry is 56
				// px. An empty slot is 56 + 5 = 61 px; two records give (56 + 1) * 2 + 1 + 5 = 120
				// px.
				if (records.isEmpty()) {
					entryHeight += activity.getResources().getDimensionPixelSize(R.dimen.timeline_now_square) / 2;
				} else {
					// add the divider
					entryHeight++;
					// multiply per entries and add the divider
					entryHeight = entryHeight * records.size() + (records.size() - 1) * 1 + activity.getResources().getDimensionPixelSize(R.dimen.timeline_now_square) / 2;
				}
				// entries are calculated per half
				halfHeight = entryHeight;
				// Pixels per minute of the half hour; 120 px gives 4.0 px per minute.
				float step = halfHeight / 30f;
				// Minutes are counted from the slot start. Example: at 14:42 in the 14:30 slot, a
				// step of 4.0 gives a top padding of 48 px, with a fixed left inset of 6 dp.
				if (now.getMinutes() >= 30) {
					holder.nowLayout.setPadding(DimensionUtil.dpToPx(activity.getResources(), 6), (int) (step * (now.getMinutes() - 30f)), 0, 0);
				} else {
					holder.nowLayout.setPadding(DimensionUtil.dpToPx(activity.getResources(), 6), (int) (step * (now.getMinutes())), 0, 0);
				}
			} else {
				// The current time falls outside this slot.
				holder.nowLayout.setVisibility(View.GONE);
			}
		} else {
			// On other days no row shows the marker.
			holder.nowLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Inflates one entry view for record and appends it to parent. The view shows the person's
	 * avatar (or a placeholder image when no person is linked), the title and the effective time.
	 * Its fonts mark whether the entry is still ahead of now.
	 */
	private void addTimelineItem(LinearLayout parent, Record record, boolean divider) {
		Context ctx = parent.getContext();

		View view = activity.getLayoutInflater().inflate(R.layout.timeline_item, null);

		ImageView picture = (ImageView) view.findViewById(R.id.photo);
		ImageView noPic = (ImageView) view.findViewById(R.id.noPhoto);
		TextView title = (TextView) view.findViewById(R.id.txtTitle);
		TextView time = (TextView) view.findViewById(R.id.txtTime);
		View rule = view.findViewById(R.id.divider);

		time.setTypeface(FontLoader.getRegularFont(activity));

		view.setOnClickListener(clickListener);
		// The tag is how the shared click listener finds out which Record was tapped.
		view.setTag(record);

		// render now the picture
		Person person;
		person = record.getPerson(activity.getDatabaseHelper());
		if (person != null) {
			picture.setVisibility(View.VISIBLE);
			noPic.setVisibility(View.INVISIBLE);

			try {
				// Each person's image is decoded and scaled only once; later rows reuse the cached
				// bitmap.
				if (bitmapCache.get(Integer.valueOf(person.getId())) == null) {
					Bitmap bm = BitmapFactory.decodeByteArray(person.getImageBytes(), 0, person.getImageBytes().length);
					bitmapCache.put(Integer.valueOf(person.getId()), scaleBitmap(bm, avatarSize, avatarSize));
				}
				picture.setImageBitmap((Bitmap) bitmapCache.get(Integer.valueOf(person.getId())));
			} catch (Exception e) {
				// Any exception while reading, decoding or scaling the image falls back to the
				// person's own bitmap, unscaled and not cached.
				picture.setImageBitmap(person.getBitmap());
			}
		} else {
			picture.setVisibility(View.INVISIBLE);
			noPic.setVisibility(View.VISIBLE);
		}
		title.setText(record.getTitleFor(activity));

		String timeFrom = android.text.format.DateFormat.getTimeFormat(ctx).format(record.getEffectiveDate());
		time.setText(timeFrom);

		// The scheduled date is used when it is set, otherwise the record date. A date after now
		// gets the regular font; one at or before now gets the light font.
		if (record.getScheduledDate() != null) {
			if (record.getScheduledDate().after(now)) {
				title.setTypeface(FontLoader.getRegularFont(ctx));
				time.setTypeface(FontLoader.getRegularFont(ctx));
			} else {
				title.setTypeface(FontLoader.getLightFont(ctx));
				time.setTypeface(FontLoader.getLightFont(ctx));
			}
		} else {
			if (record.getDate().after(now)) {
				title.setTypeface(FontLoader.getRegularFont(ctx));
				time.setTypeface(FontLoader.getRegularFont(ctx));
			} else {
				title.setTypeface(FontLoader.getLightFont(ctx));
				time.setTypeface(FontLoader.getLightFont(ctx));
			}
		}

		if (divider) {
			rule.setVisibility(View.VISIBLE);
		} else {
			rule.setVisibility(View.INVISIBLE);
		}
		parent.addView(view);
	}

	/**
	 * Fits bm's aspect ratio into the requested box. For a square box the requested ratio is 1, so
	 * the width is kept and the height becomes maxX / ratio. Example: 200x100 into 40x40 gives a
	 * 40x20 bitmap. If either bound is 0 or less, the bitmap is returned unscaled.
	 */
	private static Bitmap scaleBitmap(Bitmap bm, int maxX, int maxY) {
		if (maxX > 0 && maxY > 0) {
			float ratio = ((float) bm.getWidth()) / ((float) bm.getHeight());
			float requestedRatio = ((float) maxX) / ((float) maxY);
			if (requestedRatio > 1) {
				maxX = (int) (ratio * maxY);
			} else {
				maxY = (int) (maxX / ratio);
			}
			bm = Bitmap.createScaledBitmap(bm, maxX, maxY, true);
		}
		return bm;
	}

	/**
	 * One listener instance serves every entry view; as a field initializer it is set before the
	 * constructor body runs.
	 */
	private final View.OnClickListener clickListener = new TimelineClickListener(this);

}

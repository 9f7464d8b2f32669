/*
 * Lazily creates one MedilioDatabaseHelper for the process and hands out the DAOs it owns through
 * static getters. Every getter goes through getInstance, so the first call from any thread builds
 * the helper and later calls reuse it. All callers therefore share the same helper and the same
 * DAO objects.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.App;
import com.miletor.medilio.dao.ActivityDao;
import com.miletor.medilio.dao.AttachmentDao;
import com.miletor.medilio.dao.DayViewBuilder;
import com.miletor.medilio.dao.DoctorDao;
import com.miletor.medilio.dao.MedicamentDao;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.dao.PersonDao;
import com.miletor.medilio.dao.RecordDao;
import com.miletor.medilio.dao.SchedulerDao;
import com.miletor.medilio.dao.SchedulerRepetitionDao;
import com.miletor.medilio.dao.SettingDao;
import com.miletor.medilio.dao.TrackerDao;
import com.miletor.medilio.dao.VisitDao;

/**
 * Static access to the one database helper of the process, made on first use from the App
 * instance.
 */
public class AppData {

	/**
	 * Private and set only inside getInstance, so once built it is never replaced or cleared.
	 */
	private static MedilioDatabaseHelper instance;

	/**
	 * Synchronized so two threads arriving at the same time cannot each build their own helper.
	 */
	public static synchronized MedilioDatabaseHelper getInstance() {
		if (instance == null) {
			// Built from App.getInstance() rather than a caller's context, so which screen asks
			// first makes no difference.
			instance = new MedilioDatabaseHelper(App.getInstance());
		}
		return instance;
	}

	public static PersonDao getPersonDao() {
		return getInstance().getPersonDao();
	}

	public static DoctorDao getDoctorDao() {
		return getInstance().getDoctorDao();
	}

	public static RecordDao getRecordDao() {
		return getInstance().getRecordDao();
	}

	public static TrackerDao getTrackerDao() {
		return getInstance().getTrackerDao();
	}

	public static SchedulerDao getSchedulerDao() {
		return getInstance().getSchedulerDao();
	}

	public static SchedulerRepetitionDao getSchedulerRepetitionDao() {
		return getInstance().getSchedulerRepetitionDao();
	}

	public static VisitDao getVisitDao() {
		return getInstance().getVisitDao();
	}

	public static MedicamentDao getMedicamentDao() {
		return getInstance().getMedicamentDao();
	}

	public static SettingDao getSettingDao() {
		return getInstance().getSettingDao();
	}

	public static ActivityDao getActivityDao() {
		return getInstance().getActivityDao();
	}

	public static AttachmentDao getAttachmentDao() {
		return getInstance().getAttachmentDao();
	}

	public static DayViewBuilder getTimelineDao() {
		return getInstance().getTimelineDao();
	}

}

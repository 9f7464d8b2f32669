/*
 * Keeps the app's settings in three stores: the default shared preferences for device and session
 * values (current person, PIN hash, login, password hash, session, installation id and flags), a
 * separate "guide" preferences file for guide steps, and the settings table reached through the
 * database helper for the primary person, emergency phone and measurement units. Getters fill in a
 * default when a value was never written. getCurrentPersonId falls back from the preferences to
 * the settings table. clearAllData wipes the tables, the database file, the preferences and the
 * data directory, in that order.
 */
package com.miletor.medilio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miletor.crypto.Sha512Hasher;
import com.miletor.common.log.Logger;
import com.miletor.medilio.App;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.model.KeyValue;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class AppPreferences {
	/**
	 * Default shared preferences of the application context, used by every non-guide preference
	 * getter and setter below.
	 */
	private SharedPreferences preferences;
	/**
	 * Source of the settings DAO. Only clearAllData checks it for null; every other
	 * database-backed method assumes it is set.
	 */
	private MedilioDatabaseHelper database;
	/**
	 * Used to open the separate "guide" preferences file.
	 */
	private Context context;
	
	public AppPreferences(Context context, MedilioDatabaseHelper database) {
		this.context = context;
		this.database = database;
		this.preferences =  PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Stored as text; getPrimaryPersonId parses it back with Integer.parseInt, so the value must
	 * stay numeric text.
	 */
	public void setPrimaryPersonId(final int value) {
		database.getSettingDao().saveSetting(new KeyValue("primaryPersonId", Integer.toString(value)));
	}
	
	/**
	 * The person the dashboard shows; the primary person until one is set.
	 */
	public int getCurrentPersonId() {
		// A stored 0 counts as unset, so the result is the primary person from the settings table,
		// which is itself 0 when no such row exists.
		int personId = preferences.getInt("currentPersonId", 0);
		return (personId == 0) ? getPrimaryPersonId() : personId;
	}

	public void setCurrentPersonId(final int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("currentPersonId", value);
		// commit writes synchronously before returning, so a read straight after sees the new
		// value.
		editor.commit();
	}
	
	public void setPin(final String value) {
		SharedPreferences.Editor editor = preferences.edit();
		// A null value removes the key, so getPin then returns its default "".
		if (value == null) {
			editor.putString("pin", null);
		} else {
			// Only the 32-character MD5 hex digest is stored, so getPin returns that digest and
			// never the PIN itself.
			editor.putString("pin", hashMd5(value));
		}
		editor.commit();
	}
	
	public void setAutoClose(final boolean enabled) {
	    SharedPreferences.Editor editor = preferences.edit(); 
	    editor.putBoolean("autoclose", enabled);
	    editor.commit();
	}
	
	/**
	 * Returns the result of deleteDatabase. Any exception in any step gives false, and the steps
	 * after it are skipped.
	 */
	public boolean clearAllData(Context context) {
		boolean isSuccess = false;
		try {
			// delete records
	        if (null != database) {
	     		database.getPersonDao().deleteAll("persons");
	     	   	database.getDoctorDao().deleteAll("doctors");
	     	   	database.getRecordDao().deleteAll("records");
	     	   	database.getTrackerDao().deleteAll("trackers");
	     	   	database.getSchedulerDao().deleteAll("schedulers");
	     	   	database.getSchedulerRepetitionDao().deleteAll("schedulerRepetitions");
	     	   	database.getVisitDao().deleteAll("visits");
	     	   	database.getMedicamentDao().deleteAll("medicaments");
	     		database.getSettingDao().deleteAll("settings");
	     	   	database.getActivityDao().deleteAll("activities");
	     	   	database.getAttachmentDao().deleteAll("attachments");
	     	   	// The helper is closed before the database file is deleted below, so no open
	     	   	// connection still refers to it.
	     	   	database.close();
	     	}
	        
	        // delete the database
	        isSuccess = context.deleteDatabase("medilio");

	        // delete all preferences
	     	SharedPreferences.Editor editor = App.getPreferences().edit();
	     	// Clears the preferences that App.getPreferences() returns; the separate "guide" file
	     	// is removed by the data-directory cleanup that follows.
	     	editor.clear();
	     	editor.commit();

	     	// remove the contents of the data directory
	     	clearDataDirectory(context);
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	public void setGuideStepShown(int step) {
		SharedPreferences settings = context.getSharedPreferences("guide", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(String.format("guideStep%d", step), true);
		editor.commit();
	}
	
    /**
     * Deletes every entry in the parent of the cache directory except "lib", logging each result;
     * a failed entry does not stop the loop.
     */
    public void clearDataDirectory(Context context) {
    	File cacheDir = context.getCacheDir();
		File dir = new File(cacheDir.getParent());
		if (dir.exists()){
			String[] children = dir.list();
			for (String s: children){
				if (!s.equals("lib")){
					boolean deleted = deleteRecursive(new File(dir, s));
					Logger.info("### **************** File /data/data/APP_PACKAGE/" + s + " DELETED - " + deleted + " *******************"); 
				}
			}
		}
    }
    
    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. The first failing child makes the whole call return false and leaves the
     * remaining entries in place; null also gives false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
    	boolean result = false;
    	if (fileOrDirectory != null){
			if (fileOrDirectory.isDirectory()) {
				for (String s : fileOrDirectory.list()) {
					boolean dirResult = deleteRecursive(new File(fileOrDirectory, s));
					if (!dirResult){
						return false;
					}
				}
			}
		}
    	if (fileOrDirectory != null) {
    		result = fileOrDirectory.delete();
    	}
		return result;
	}
	
	public void setEmergencyPhone(final String value) {
		database.getSettingDao().saveSetting(new KeyValue("primaryEmergencyPhone", value));
	}
	
	public void setSyncSystemCalendar(final boolean value) {
	    SharedPreferences.Editor editor = preferences.edit(); 
	    editor.putBoolean("syncSystemCalendar", value);
	    editor.commit();
	}
	
	/**
	 * Returns false only on the first call, when no flag is stored, and then records the flag, so
	 * every later call returns true. It also writes primaryPersonId 0 into the preferences file,
	 * not the settings table.
	 */
	public boolean consumeFirstRun() {
		boolean firstRun = preferences.getBoolean("firstRun", true);
		if (firstRun) {
		    SharedPreferences.Editor editor = preferences.edit(); 
		    editor.putBoolean("firstRun", false);
		    editor.putInt("primaryPersonId", 0);
		    editor.commit();
		}
		return !firstRun;
	}
	
	public void setUnitSystem(final String value) {
		database.getSettingDao().saveSetting(new KeyValue("unitSystem", value));
	}
	
	/**
	 * Defaults to true when never set.
	 */
	public boolean isAutoClose() {
		return preferences.getBoolean("autoclose", true);
	}
	
	public boolean isGuideStepShown(int step) {
		SharedPreferences settings = context.getSharedPreferences("guide", 0);
		return settings.getBoolean(String.format("guideStep%d", step), false);
	}
	
	public void setGlucoseUnit(final String value) {
		database.getSettingDao().saveSetting(new KeyValue("glucoseUnit", value));
	}
	
	/**
	 * Defaults to true when never set.
	 */
	public boolean isSyncSystemCalendar() {
		return preferences.getBoolean("syncSystemCalendar", true);
	}
	
	/**
	 * Returns the stored MD5 hex digest, or "" when no PIN is set.
	 */
	public String getPin() {
		return preferences.getString("pin", "");
	}
	
	public void setCholesterolUnit(final String value) {
		database.getSettingDao().saveSetting(new KeyValue("cholesterolUnit", value));
	}
	
	public int getPrimaryPersonId() {
		KeyValue data = database.getSettingDao().findByKey("primaryPersonId");
		// A missing row gives 0, the same "no person" value getCurrentPersonId treats as unset.
		return (data == null) ? 0 : Integer.parseInt(data.getValue());
	}
	
	public void setSession(final String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("session", value);
		editor.commit();
	}
	
	public String getEmergencyPhone() {
		KeyValue data = database.getSettingDao().findByKey("primaryEmergencyPhone");
		// A missing row gives "".
		return (data == null) ? "" : data.getValue();
	}
	
	public void setLogin(final String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("login", value);
		editor.commit();
	}
	
	public String getUnitSystem() {
		KeyValue data = database.getSettingDao().findByKey("unitSystem");
		// Defaults to "si".
		return (data == null) ? "si" : data.getValue();
	}
	
	/**
	 * Stores the Sha512Hasher.hash result instead of the value, so getPassword returns that hash.
	 */
	public void setPassword(final String value) {
		final String hashedValue = Sha512Hasher.hash(value);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("password", hashedValue);
		editor.commit();
	}
	
	public String getGlucoseUnit() {
		KeyValue data = database.getSettingDao().findByKey("glucoseUnit");
		// Defaults to "molar".
		return (data == null) ? "molar" : data.getValue();
	}
	
	public String getCholesterolUnit() {
		KeyValue data = database.getSettingDao().findByKey("cholesterolUnit");
		// Defaults to "molar".
		return (data == null) ? "molar" : data.getValue();
	}
	
	/**
	 * Clears only the guide file, so every isGuideStepShown call returns false again.
	 */
	public void clearGuideSteps() {
		SharedPreferences settings = context.getSharedPreferences("guide", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Generates a random UUID on the first call and saves it. Later calls return the same id until
	 * the key is cleared.
	 */
	public String getInstallationId() {
		String installationId = preferences.getString("installation", "");
		if (installationId.equals("")) {
			installationId = UUID.randomUUID().toString();
		    SharedPreferences.Editor editor = preferences.edit(); 
		    editor.putString("installation", installationId);
		    editor.commit();
		}
		return installationId;
	}
	
	public String getSession() {
		return preferences.getString("session", "");
	}
	
	public void clearSession() {
		// "" is also getSession's default, so a cleared session reads the same as one never set.
		setSession("");
	}
	
	public String getLogin() {
		return preferences.getString("login", "");
	}
	
	public String getPassword() {
		return preferences.getString("password", "");
	}
	
	/**
	 * Keeps the key with an empty value, which getPassword returns just as it would for a missing
	 * key.
	 */
	public void clearPassword() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("password", "");
		editor.commit();
	}
	
    private String hashMd5(String value) {
    	String result = "";
    	try {
			// If MD5 is unavailable, the error is logged and "" is returned. getBytes uses the
			// platform default charset.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(value.getBytes());
            byte[] md5sum = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : md5sum) {
                // Masking with 0xFF turns the signed byte into 0 to 255 before hex conversion, and
                // the padding keeps two digits each. For example, byte 0x0A gives "a", padded to
                // "0a", so 16 bytes always give 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            result = hexString.toString();
    	} catch (NoSuchAlgorithmException e) {
			Logger.error(e);
		}
		return result;
    }
}

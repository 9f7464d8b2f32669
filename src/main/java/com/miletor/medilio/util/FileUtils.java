/*
 * External storage helpers. One builds a timestamped export path under the app's external cache
 * directory, or under the storage root when there is none. One copies a file to a destination and
 * then deletes the source. One checks that external storage is mounted and shows a toast when it
 * is not.
 */
package com.miletor.medilio.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.miletor.medilio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	/**
	 * Create a timestamped file path on external storage, creating missing directories.
	 */
	public static File createExportFile(Context context, String appName,
			String category, String dir, String name, String ext) {
		File extFile = null;
		try {
			// The cache directory is used when available; otherwise the public external storage
			// root is the base.
			boolean hasCache = context.getExternalCacheDir() != null;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
			String date = dateFormat.format(new Date());
			// Gives /appName/category/dir/ relative to the chosen base directory.
			String path = File.separator + appName + File.separator + category + File.separator + dir + File.separator;
			String directory = hasCache ? context.getExternalCacheDir().getAbsolutePath() + path :
				Environment.getExternalStorageDirectory().getAbsolutePath() + path;
			File photoDir = new File(directory);
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
			// Only the path is built and no file is created; the name follows
			// name_yyyyMMdd_HHmmss.ext in local time.
			extFile = new File(photoDir, name + "_" + date + "." + ext);
		} catch (Exception e) {
		}
		return extFile;
	}

	public static void moveFile(File src, File dest) {
		InputStream in;
		OutputStream out;
		try {
			if (!dest.exists()) {
				// Parent directories are created only when the destination is missing.
				new File(dest.getParent()).mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.flush();
			out.close();
			// The source is deleted only after a complete copy; if anything throws earlier, it
			// stays in place.
			src.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isStorageMounted(Context context){
		// Anything other than MEDIA_MOUNTED counts as unavailable, including read-only storage.
		boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!mounted) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.toast_sdcard_disconnected),
					Toast.LENGTH_LONG).show();
		}
		return mounted;

	}

}

package com.ixlebex.amap;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {

	/**
	 * Returns a path ending in "/" under amapsdk/offlineMap, or "" when external storage is not
	 * mounted.
	 */
	public static String getSdCacheDir(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File sdDir = Environment.getExternalStorageDirectory();
			File dir = new File(sdDir, "amapsdk");
			if (!dir.exists()) {
				dir.mkdir();
			}
			File mapdir = new File(dir, "offlineMap");
			if (!mapdir.exists()) {
				mapdir.mkdir();
			}
			return mapdir.toString() + "/";
		}
		return "";
	}
}

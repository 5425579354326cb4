/*
 * Installs a downloaded update, but only when the broadcast's download id matches the stored id
 * and the APK on external storage is this app's own package with matching signatures. A failed
 * file check shows a toast and stops. A match aborts the broadcast and opens the system installer
 * on the file.
 */
package com.telrazo.ixlebex.recive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.io.File;
import java.util.Arrays;

@Deprecated
public class DownLoadReceiver extends BroadcastReceiver{

	long downloadId;

	public static final String FILE_NAME="ixlebexNew.apk";

	@Override
	public void onReceive(Context context, Intent intent) {

		long receivedId =intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		SharedPreferences preferences=context.getSharedPreferences("downloadIdSP",
				Context.MODE_PRIVATE);
		// The stored id is read as a float and defaults to 0 when nothing was saved. For the
		// comparison below, the long received id is widened to float, and a broadcast with no id
		// extra arrives as -1.
		float id =preferences.getFloat("downloadId", 0);

		//下载ID不一致则认为消息不是来自于本应用的下载
		if (id!=receivedId) {
			return;
		}

		// The APK is looked up as <external storage>/<package name>/ixlebexNew.apk.
		final File toFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+"/"+context.getPackageName(),FILE_NAME);

		if (!toFile.exists() || !isOwnPackage(context, toFile)){
			ToastUtl.showToast("下载失败",context,R.drawable.toast_background);
			return;
		}

		//阻止广播向其他APP传递
		abortBroadcast();

		Uri uri=Uri.fromFile(toFile);

		//安装！
		Intent use = new Intent(Intent.ACTION_VIEW);
		use.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		use.setDataAndType(uri,"application/vnd.android.package-archive");
		context.startActivity(use);

	}

	/**
	 * Returns true only when the archive parses, names this app's package, and has a non-empty
	 * signature array equal, element by element and in order, to the installed app's array. A
	 * parse failure, name mismatch or lookup miss gives false.
	 */
	private static boolean isOwnPackage(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

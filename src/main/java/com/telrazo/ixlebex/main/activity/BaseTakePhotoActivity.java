/*
 * Supplies a file for a new photo: it picks an "ixlebex" directory on external storage when that
 * is mounted, or in the app cache otherwise, creates it, and names the file by the current time.
 */
package com.telrazo.ixlebex.main.activity;

import android.os.Environment;

import com.telrazo.ixlebex.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseTakePhotoActivity extends BaseActivity {

    protected File getPhotoPath() {
        File dir = getPhotoDirectory();
        // mkdirs returns false when the directory already exists, so isDirectory decides whether
        // to fall back to the cache directory.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            dir = new File(getActivity().getCacheDir() + "/ixlebex");
            dir.mkdirs();
        }

        return new File(dir, getPhotoFilename());
    }

    protected File getPhotoDirectory() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return (new File(Environment.getExternalStorageDirectory() + "/ixlebex"));
        } else {
            return (new File(getActivity().getCacheDir() + "/ixlebex"));
        }
    }

    protected String getPhotoFilename() {
        // Names follow yyyyMMdd_HHmmss plus ".jpg", and Locale.US keeps the digits ASCII; two
        // photos taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date();

        return dateFormat.format(date) + ".jpg";
    }
}

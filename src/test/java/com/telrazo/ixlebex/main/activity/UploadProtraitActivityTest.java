package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.photoview.ImageBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The crop screen (ImageOprateFrg) saves the cropped picture and hands its path back. */
@RunWith(RobolectricTestRunner.class)
public class UploadProtraitActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    /** Where the crop can't be written (a file stands where its folder goes), the screen says so and hands back no path. */
    @Test
    public void cropThatCannotBeSavedIsNotHandedBack() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new File(Environment.getExternalStorageDirectory(), "ixlebex").createNewFile();
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "ixlebex").createNewFile();
        ImageBean bean = new ImageBean();
        bean.path = picture.getPath();
        bean.isLocal = true;
        Intent intent = UploadProtraitActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("imageBean", bean).putExtra("isUpload", false);
        UploadProtraitActivity_ crop = LoggedIn.opened(Robolectric.buildActivity(UploadProtraitActivity_.class, intent)).setup().get();
        // The crop view sets its size in its first layout; the phone's second pass, which Robolectric skips, fits its frame to the picture.
        crop.findViewById(R.id.CropImageView).requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        LoggedIn.tap(crop.findViewById(R.id.upload)); // 确定
        assertEquals("图片保存失败，请重试!", LoggedIn.toast());
        assertFalse(crop.isFinishing());
    }
}

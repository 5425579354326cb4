package com.ixlebex.ewingswebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.telrazo.ixlebex.LoggedIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The web page's photo screen asks the camera app for a shot and returns its file (code 111). */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    @Test
    public void shotIsShownThenReturned() throws Exception {
        TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class,
                TakePhotoActivity.intentBuilder(RuntimeEnvironment.getApplication())).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.buttomLayout).getVisibility());

        LoggedIn.tap(photo.findViewById(R.id.sure));

        assertEquals(111, shadowOf(photo).getResultCode());
        assertEquals(shot.getAbsolutePath(), shadowOf(photo).getResultIntent().getStringExtra("url"));
        assertTrue(photo.isFinishing());
    }

    @Test
    public void cancelledCameraClosesScreen() {
        TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        assertTrue(photo.isFinishing());
    }
}

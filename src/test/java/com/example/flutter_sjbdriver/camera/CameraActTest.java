package com.example.flutter_sjbdriver.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.flutter_sjbdriver.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The certification camera shows the outline asked for; leaving it answers no photo.
 * (The camera stand-in takes no photo, so the shot itself can't be tested here.)
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    @Test
    public void idCardOutlineAndLeavingWithoutPhoto() {
        CameraAct camera = LoggedIn.opened(Robolectric.buildActivity(CameraAct.class, new Intent().putExtra("type", 1))).setup().get();
        assertEquals("请将人像面对齐边框，避免反光模糊", ((TextView) camera.findViewById(R.id.hintTv)).getText().toString());

        LoggedIn.tap(camera.findViewById(R.id.backIv));
        TwoBtnDialog dialog = (TwoBtnDialog) ShadowDialog.getLatestDialog();
        LoggedIn.tap(dialog.findViewById(R.id.sureBtn));

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}

package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.dialog.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.BackendServer;

/** ST-01: the launcher shows the privacy dialog; consenting is kept and the start screen comes next. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void privacyConsentIsKeptAndStartScreenFollows() {
        StartActivity_ activity = Robolectric.buildActivity(StartActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agreeTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSharedPreferences("isReadPrivacy", Context.MODE_PRIVATE).getBoolean("isRead", false));
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content));
    }
}

package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.telrazo.ixlebex.LoggedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.BackendServer;

/** The update's APK is downloaded from the fileUrl the version check hands over, then offered for install. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAPKServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LoggedIn.started();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void apkIsDownloadedAndOfferedForInstall() throws Exception {
        Intent intent = new Intent(app, DownLoadAPKService.class);
        intent.putExtra("url", BackendServer.get().url() + "/download/app.apk");
        Robolectric.buildService(DownLoadAPKService.class, intent).create().startCommand(0, 1);

        assertTrue(LoggedIn.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("/ixlebexNew.apk"));
        assertNotNull(BackendServer.lastReceived("/download/app.apk"));

        intent.putExtra("url", BackendServer.get().url() + "/download/other.apk"); // a package no version names is not there
        Robolectric.buildService(DownLoadAPKService.class, intent).create().startCommand(0, 1);
        assertTrue(LoggedIn.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());

        // with the phone's shared storage mounted, the APK still goes to the app's own files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(app.getFilesDir(), "ixlebexNew.apk").delete();
        intent.putExtra("url", BackendServer.get().url() + "/download/app.apk");
        Robolectric.buildService(DownLoadAPKService.class, intent).create().startCommand(0, 1);
        assertTrue(LoggedIn.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(new File(app.getFilesDir(), "ixlebexNew.apk").exists());
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().endsWith("/files/ixlebexNew.apk"));
    }
}

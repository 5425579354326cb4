package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.PushLog;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;

/** The push log lists the stored logs, appends those posted later and is cleared on request. */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private ActivityController<LogActivity> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        PushLog.getPushLogs().clear();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void logsAreListedAppendedAndCleared() {
        PushLog.getPushLogs().add(new PushLog("type=4096"));
        screen = Robolectric.buildActivity(LogActivity.class).setup();
        TextView text = screen.get().findViewById(R.id.logText);
        assertTrue(text.getText().toString().endsWith(" type=4096\n"));

        BusProvider.getInstance().post(new PushLog("type=8194"));
        assertTrue(text.getText().toString().endsWith(" type=8194\n"));

        text.performLongClick();
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertEquals("", text.getText().toString());
        assertTrue(PushLog.getPushLogs().isEmpty());
    }
}

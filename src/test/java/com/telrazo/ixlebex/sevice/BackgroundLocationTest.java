package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.location.LocationService;
import com.telrazo.ixlebex.util.JobSchedulerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** BG-02 the job that keeps the location service running, BG-03 the fix every 10 minutes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void scheduledJobStartsTheLocationService() {
        JobSchedulerManager.Companion.setMJobManager(null); // a fresh process: none kept from an earlier test
        JobSchedulerManager.Companion.getJobSchedulerInstance(app).startJobScheduler();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(JobSchedulerManager.Companion.getJOB_ID());
        assertEquals(LocationJobService.class.getName(), job.getService().getClassName());
        assertEquals(60 * 1000, job.getMinLatencyMillis());

        Robolectric.buildService(LocationJobService.class).create().get().onStartJob(null);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void fixEveryTenMinutesIsUploaded() throws Exception {
        StoreLocationPer20Service service = Robolectric.buildService(StoreLocationPer20Service.class,
                new Intent(app, StoreLocationPer20Service.class)).create().startCommand(0, 1).get();
        AlarmManager.AlarmClockInfo next = ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
        assertNotNull(next);
        assertTrue(next.getTriggerTime() - System.currentTimeMillis() > 9 * 60 * 1000);

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(1_700_000_000_000L);
        service.onLocationChanged(fix);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("driver.location.upload") != null));
        assertTrue(BackendServer.lastReceived("driver.location.upload").params.get("userLocationMessage").contains("\"latitude\":\"31.2304"));
    }
}

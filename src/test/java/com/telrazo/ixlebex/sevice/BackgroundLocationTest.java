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
import com.telrazo.ixlebex.main.activity.MainActivity_;
import com.telrazo.ixlebex.util.JobSchedulerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** The job that keeps the location service running and the fix every 10 minutes: both started by the home screen. */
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
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** Opens the home screen of the logged-in driver, which starts the location work; its job scheduler. */
    private JobScheduler startHome() {
        JobSchedulerManager.Companion.setMJobManager(null); // a fresh process: none kept from an earlier test
        MainActivity_ home = LoggedIn.opened(Robolectric.buildActivity(MainActivity_.class)).setup().get();
        return (JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** The next started service of that class (the others are skipped). */
    private Intent started(Class<?> service) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService())
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    @Test
    public void scheduledJobStartsTheLocationServiceAndReArms() {
        JobScheduler scheduler = startHome();
        JobInfo job = scheduler.getPendingJob(JobSchedulerManager.Companion.getJOB_ID());
        assertEquals(LocationJobService.class.getName(), job.getService().getClassName());
        assertEquals(60 * 1000, job.getMinLatencyMillis());

        scheduler.cancelAll(); // the one-shot job runs: the system drops it
        while (shadowOf(app).getNextStartedService() != null) ; // what the home screen started
        Robolectric.buildService(LocationJobService.class).create().get().onStartJob(null);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(scheduler.getPendingJob(JobSchedulerManager.Companion.getJOB_ID()));
    }

    @Test
    public void fixEveryTenMinutesIsUploaded() throws Exception {
        startHome();
        Intent start = started(StoreLocationPer20Service.class);
        assertNotNull(start);
        StoreLocationPer20Service service = Robolectric.buildService(StoreLocationPer20Service.class, start).create().startCommand(0, 1).get();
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

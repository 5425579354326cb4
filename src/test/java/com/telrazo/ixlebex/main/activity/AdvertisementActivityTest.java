package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Advertisement;
import com.telrazo.ixlebex.db.AdvertisementDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.server.BackendServer;

/** The splash screen shows the kept ad for its seconds, then goes on by login state; drawn as the start draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertisementActivityTest {

    @Before
    public void setUp() {
        UserInfoDB.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().delete(); // the DAO session outlives earlier tests
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private AdvertisementActivity_ showAd(Application app, boolean isLogin) throws Exception {
        return adShown(app, isLogin).get();
    }

    private ActivityController<AdvertisementActivity_> adShown(Application app, boolean isLogin) throws Exception {
        Advertisement ad = new Advertisement();
        ad.adCode = 1;
        ad.showTime = 3;
        ad.adUrl = "http://127.0.0.1/ad1.html";
        File image = new File(app.getFilesDir(), "ad1.jpg");
        Files.write(image.toPath(), new byte[]{1});
        ad.filePath = image.getAbsolutePath();
        AdvertisementDB.addAdvertisement(app, ad);
        Intent intent = AdvertisementActivity.intentBuilder(app).putExtra("isLogin", isLogin);
        return Robolectric.buildActivity(AdvertisementActivity_.class, intent).setup();
    }

    /** Logged out: the ad stays its 3 s, then the login screen opens. */
    @Test
    public void adStaysItsTimeThenLogin() throws Exception {
        AdvertisementActivity_ activity = showAd(LoggedIn.started(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back before the ad's time is up leaves for good: nothing opens later. */
    @Test
    public void backLeavesForGood() throws Exception {
        ActivityController<AdvertisementActivity_> ad = adShown(LoggedIn.started(), true);
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(shadowOf(ad.get()).peekNextStartedActivity());
    }

    /** Logged in: tapping skip opens the home screen at once. */
    @Test
    public void skipOpensHomeWhenLoggedIn() throws Exception {
        LoggedIn.driver();
        AdvertisementActivity_ activity = showAd(RuntimeEnvironment.getApplication(), true);
        LoggedIn.tap(activity.findViewById(R.id.showtimeRow));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

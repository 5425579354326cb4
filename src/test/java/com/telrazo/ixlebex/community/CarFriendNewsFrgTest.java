package com.telrazo.ixlebex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.CarFriendNewsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

/** CO-06: the interactions inbox lists the comments others left on the driver's posts. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendNewsFrgTest {
    /** Activities this test opened; closed after it, so none stays subscribed to the app's event bus. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }


    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void receivedCommentsAreListed() throws Exception {
        CarFriendNewsActivity_ activity = opened(Robolectric.buildActivity(CarFriendNewsActivity_.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3)); // a header and two comments
        assertEquals("3", BackendServer.lastReceived("publishactivity.message").params.get("type"));
    }
}

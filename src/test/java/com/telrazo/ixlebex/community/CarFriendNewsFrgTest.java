package com.telrazo.ixlebex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.ImageView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.CarFriendNewsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** The interactions inbox lists the comments others left on the driver's posts. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendNewsFrgTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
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
        CarFriendNewsActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(CarFriendNewsActivity_.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3)); // a header and two comments
        assertNotNull(((ImageView) list.findViewById(R.id.iv_red_tips)).getDrawable()); // the header's unread-likes dot
        assertEquals("3", BackendServer.lastReceived("publishactivity.message").params.get("type"));
    }
}

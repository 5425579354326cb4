package com.telrazo.ixlebex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.ArroundNewDetailActivity;
import com.telrazo.ixlebex.main.activity.ArroundNewDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** A nearby post's detail is shown and a thumbs-up on it reaches the server and is counted (the nearby list, ArroundNewFrg, has no host). */
@RunWith(RobolectricTestRunner.class)
public class ArroundNewDetailFrgTest {
    private ActivityController<ArroundNewDetailActivity_> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void thumbsUpReachesServer() throws Exception {
        Intent intent = ArroundNewDetailActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("themeID", "6001").putExtra("position", 0);
        screen = Robolectric.buildActivity(ArroundNewDetailActivity_.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() > 1));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView content = list.getChildAt(0).findViewById(R.id.contentTv);
        assertEquals("济南绕城高速东段修路，绕行G2", content.getText().toString());

        LoggedIn.tap(list.getChildAt(0).findViewById(R.id.zanImage));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/blackboard/theme_up") != null));
        assertEquals("6001", BackendServer.lastReceived("/blackboard/theme_up").params.get("themeID"));
        assertTrue(LoggedIn.until(() -> {
            list.layout(0, 0, 1080, 1920);
            return "3".equals(((TextView) list.getChildAt(0).findViewById(R.id.zanCount)).getText().toString());
        }));
    }
}

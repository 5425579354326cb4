package com.telrazo.ixlebex.around.frg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

/** AR-04: a board post needs a text or a picture (the post itself waits for AMap's location, which does not run here). */
@RunWith(RobolectricTestRunner.class)
public class PublishThemeContentFrgTest {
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
    public void emptyPostIsRefused() {
        PublishThemeActivity_ activity = opened(Robolectric.buildActivity(PublishThemeActivity_.class)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(found, "发送", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();

        assertEquals("请您务必填写主题内容或者选择一张图片", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}

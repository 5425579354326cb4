package com.telrazo.ixlebex.around.frg;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.BackendServer;

/** A board post needs a text or a picture (the post itself waits for AMap's location, which does not run here). */
@RunWith(RobolectricTestRunner.class)
public class PublishThemeContentFrgTest {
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
    public void emptyPostIsRefused() {
        PublishThemeActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(PublishThemeActivity_.class)).setup().get();
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(found, "发送", View.FIND_VIEWS_WITH_TEXT);
        LoggedIn.tap((View) found.get(0).getParent());

        assertEquals("请您务必填写主题内容或者选择一张图片", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void postBeforeTheFixAsksToWait() {
        PublishThemeActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(PublishThemeActivity_.class)).setup().get();
        ((EditText) activity.findViewById(R.id.liuyan)).setText("前方修路");
        ((EditText) activity.findViewById(R.id.location)).setText("济南东站");
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(found, "发送", View.FIND_VIEWS_WITH_TEXT);
        LoggedIn.tap((View) found.get(0).getParent());

        assertEquals("正在定位请稍后", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}

package com.example.flutter_sjbdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** FD-22: a link of the app's scheme opens the Flutter host with the link; another is refused. */
@RunWith(RobolectricTestRunner.class)
public class JumpActTest {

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

    @Test
    public void appLinkOpensFlutterHostWithLink() {
        String link = "ixlebex://open/orderDetail?orderNumber=Y100001";
        JumpAct act = opened(Robolectric.buildActivity(JumpAct.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).setup().get();

        Intent main = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(link, main.getStringExtra("extInfo"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void otherLinkIsRefused() {
        JumpAct act = opened(Robolectric.buildActivity(JumpAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/")))).setup().get();

        assertEquals("无法识别跳转内容，应用打开失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(act.isFinishing());
    }
}

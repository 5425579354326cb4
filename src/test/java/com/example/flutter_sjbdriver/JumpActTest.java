package com.example.flutter_sjbdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A link of the app's scheme opens the Flutter host with the link; another is refused. */
@RunWith(RobolectricTestRunner.class)
public class JumpActTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    @Test
    public void appLinkOpensFlutterHostWithLink() {
        String link = "ixlebex://open/orderDetail?orderNumber=Y100001";
        JumpAct act = LoggedIn.opened(Robolectric.buildActivity(JumpAct.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).setup().get();

        Intent main = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(link, main.getStringExtra("extInfo"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void otherLinkIsRefused() {
        JumpAct act = LoggedIn.opened(Robolectric.buildActivity(JumpAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/")))).setup().get();

        assertEquals("无法识别跳转内容，应用打开失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(act.isFinishing());
    }
}

package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.AdWebActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The test screen opens the ad page on an address typed by hand. */
@RunWith(RobolectricTestRunner.class)
public class JfTestActivityTest {

    @Test
    public void typedAddressOpensAdPage() {
        JfTestActivity test = Robolectric.buildActivity(JfTestActivity.class).setup().get();

        ((EditText) test.findViewById(R.id.edit)).setText("  https://h5.example/lottery.html  ");
        LoggedIn.tap(test.findViewById(R.id.button));

        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdWebActivity_.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://h5.example/lottery.html", ad.getStringExtra("url"));
    }

    @Test
    public void blankAddressAsksForOne() {
        JfTestActivity test = Robolectric.buildActivity(JfTestActivity.class).setup().get();

        LoggedIn.tap(test.findViewById(R.id.button2));

        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
    }
}

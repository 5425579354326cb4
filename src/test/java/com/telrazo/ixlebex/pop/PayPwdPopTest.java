package com.telrazo.ixlebex.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity_;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pay-password pad of the sign and cancel screens collects six digits, then closes. */
@RunWith(RobolectricTestRunner.class)
public class PayPwdPopTest {

    private Activity activity;
    private PayPwdPop pop;
    private GridView keys;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pop = new PayPwdPop(activity, "¥12.00");
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        keys = pop.getContentView().findViewById(R.id.gridView);
    }

    /** Taps the pad's key showing label ("x" is the delete key). */
    private void tap(String label) {
        for (int i = 0; i < keys.getAdapter().getCount(); i++)
            if (label.equals(keys.getAdapter().getItem(i))) keys.performItemClick(null, i, i);
    }

    @Test
    public void sixDigitsWithACorrectionCloseThePad() {
        for (String key : new String[]{"2", "5", "9", "x", "8", "3", "6"}) tap(key);
        assertTrue(pop.isShowing());
        assertEquals("*", ((TextView) pop.getContentView().findViewById(R.id.text5)).getText().toString());

        tap("9");

        assertEquals("258369", pop.getPwd());
        assertFalse(pop.isShowing());
    }

    @Test
    public void forgottenPasswordOpensIdentityCheck() {
        LoggedIn.tap(pop.getContentView().findViewById(R.id.tvForgetPwd));

        Intent identity = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdentityActivity_.class.getName(), identity.getComponent().getClassName());
        assertEquals(SetPwdActivity.FIND_MODE, identity.getIntExtra("mode", 0));
        assertFalse(pop.isShowing());
    }
}

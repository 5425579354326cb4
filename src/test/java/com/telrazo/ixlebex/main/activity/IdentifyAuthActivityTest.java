package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db.UserInfoDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** Name and ID number go to the stand-in and the answer is kept in the user record. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyAuthActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void identityIsSubmittedAndKept() throws Exception {
        LoggedIn.driver();
        Application app = RuntimeEnvironment.getApplication();
        IdentifyAuthActivity_ activity = Robolectric.buildActivity(IdentifyAuthActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.nameEdit)).setText("李强");
        ((EditText) activity.findViewById(R.id.idCardEdit)).setText("110105199003071239");
        LoggedIn.tap(activity.findViewById(R.id.submit));

        assertTrue(LoggedIn.until(activity::isFinishing));
        JsonObject user = BackendServer.store().find("users", "userCode", "U1001");
        assertEquals("李强", user.get("userName").getAsString());
        assertEquals("110105199003071239", user.get("idCard").getAsString());
        assertEquals("110105199003071239", UserInfoDB.getDaoSession(app).getUserInfoDao().getUserInfo().idCard);
    }
}

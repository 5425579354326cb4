package com.telrazo.ixlebex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrazo.ixlebex.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user store: one user kept, the last one saved, gone after logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {

    private static UserInfo user(String account, String session) {
        UserInfo u = new UserInfo();
        u.account = account;
        u.sessionID = session;
        return u;
    }

    @Test
    public void keepsOnlyTheLastUserAndForgetsItOnLogout() {
        UserInfoDao dao = UserInfoDB.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao();
        dao.updateUser(user("13800000001", "s1"));
        dao.updateUser(user("13800000002", "s2"));

        assertEquals(1, dao.loadAll().size());
        assertEquals("13800000002", dao.getUserInfo().account);
        assertEquals("s2", dao.getUserInfo().sessionID);

        dao.delete();
        assertNull(dao.getUserInfo());
    }
}

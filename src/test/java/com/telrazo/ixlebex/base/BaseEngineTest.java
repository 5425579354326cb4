package com.telrazo.ixlebex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.me.request.QueryDriverDetailRequest;
import com.telrazo.net.RopResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** The Rop request every engine sends: signed, to its router, with the session; the error envelope read back. */
@RunWith(RobolectricTestRunner.class)
public class BaseEngineTest {

    private final String[] reply = new String[1];

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void fetch() throws Exception {
        QueryDriverDetailRequest engine = new QueryDriverDetailRequest(RuntimeEnvironment.getApplication(),
                QueryDriverDetailRequest.DRIVER, "V1", 1);
        engine.setListener(new BaseEngine.OnNetworkReqFinish() {
            @Override
            public void onSuccess(String response, Request<String> request) {
                reply[0] = response;
            }

            @Override
            public void onFail(VolleyError error) {
                reply[0] = "fail: " + error;
            }
        });
        engine.fetchDataByNetwork();
        assertTrue(LoggedIn.until(() -> reply[0] != null));
    }

    @Test
    public void requestGoesSignedToItsRouterWithTheSession() throws Exception {
        UserInfo user = LoggedIn.driver();
        fetch();
        BackendServer.Received got = BackendServer.lastReceived("driverCaptain.myCaptainVehicleDetail");
        assertEquals("/sjbAll/router", got.path);
        assertEquals(user.sessionID, got.params.get("session"));
        assertEquals("V1", got.params.get("id"));
        RopResult result = new Gson().fromJson(reply[0], RopResult.class);
        assertFalse(reply[0], reply[0].contains("\"code\":\"25\"") || result.isValidateSession());
    }

    @Test
    public void anExpiredSessionComesBackAsInvalid() throws Exception {
        LoggedIn.driver();
        UserInfoDao.userInfo.sessionID = "expired";
        fetch();
        RopResult result = new Gson().fromJson(reply[0], RopResult.class);
        assertFalse(result.isSuccess());
        assertTrue(result.isValidateSession());
        assertTrue(result.needToast());
    }
}

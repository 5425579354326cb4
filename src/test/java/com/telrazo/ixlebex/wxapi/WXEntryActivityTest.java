package com.telrazo.ixlebex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2_;
import com.telrazo.ixlebex.util.WeixinPay;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.server.BackendServer;

/** Opening from a WeChat share and the share's answer; WeChat pay answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** A reply as WeChat would hand it to the activity's handler. */
    private static BaseResp resp(int type, int errCode) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void sharedGoodsOpenTheirDetail() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "S20240001";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(ext);
        activity.onReq(req);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SourceDetailActivity2_.class.getName(), next.getComponent().getClassName());
        assertEquals(new ArrayList<>(java.util.Collections.singletonList("S20240001")), next.getStringArrayListExtra("codeList"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAnswerIsShown() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        activity.onResp(resp(ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX, BaseResp.ErrCode.ERR_USER_CANCEL));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享取消", LoggedIn.toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payOrderStaysUnpaid() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        new WeixinPay(activity).pay("appid=wx1&partnerid=p1&prepayid=pp1&package=Sign=WXPay&noncestr=n1&timestamp=1&sign=s1");
        activity.onResp(resp(ConstantsAPI.COMMAND_PAY_BY_WX, -1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("支付失败", LoggedIn.toast());
        assertNotEquals(120, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

package com.telrazo.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RopSignTest {

    private static String sha1Upper(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void signSortsNamesAndWrapsThemInTheSecret() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        assertEquals(sha1Upper("ka1b2k"), Rop.getSign(params, "k"));
    }

    @Test
    public void nullValuesAndUnsignedNamesAreLeftOut() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("method", "account.login");
        params.put("session", null);
        params.put("password", "secret");
        params.put("v", "2.0");
        String sign = Rop.getSign(params, Arrays.asList("password"), "s3");
        assertEquals(sha1Upper("s3methodaccount.loginv2.0s3"), sign);
        assertEquals(40, sign.length());
    }
}

package com.telrazo.ixlebex.request;

import com.mpush.util.crypto.MD5Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * JSON request of the message service: {header{trans_seq,device_id,version,client,mac},body}.
 * mac is the upper-case MD5 of the header and body fields sorted by name as "k=v&", followed by
 * "key=" and the service key.
 */
public class BaseParm {

    public Header header;

    public static class Header {
        public String trans_seq;
        public String device_id;
        public String version = "1.0";
        public String client = "Android";
        public String mac;
    }

    public interface BodyParm {
        HashMap<String, String> getparmMap();
    }

    /**
     * Time to the millisecond (yyyyMMddHHmmssSSS) followed by four random digits.
     */
    protected String createTransSeq() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        return time + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    protected void createMac(String key, BodyParm body) {
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("trans_seq", header.trans_seq);
        fields.put("device_id", header.device_id);
        fields.put("version", header.version);
        fields.put("client", header.client);
        HashMap<String, String> bodyMap = body == null ? null : body.getparmMap();
        if (bodyMap != null) {
            fields.putAll(bodyMap);
        }
        List<String> names = new ArrayList<String>(fields.keySet());
        Collections.sort(names);
        StringBuilder sign = new StringBuilder();
        for (String name : names) {
            sign.append(name).append("=").append(fields.get(name)).append("&");
        }
        sign.append("key=").append(key);
        header.mac = MD5Utils.encrypt(sign.toString()).toUpperCase();
    }
}

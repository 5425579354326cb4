/*
 * Holds one push message and converts it between JSON and a HashMap. fromJson reads the push
 * payload keys, while fromJson1 reads list items from CheckMsg, where the subtitle comes from
 * sub_title and the message id from id. toMap then exposes the fields under the push key names
 * plus a fixed onLine flag.
 */
package com.example.flutter_sjbdriver.bean;

import java.util.HashMap;

import org.json.JSONObject;

public class MsgPush {
    public String sound;
    public long create_time;
    public String data;
    public String from_app_code;
    public String to_app_code;
    public String from_code;
    public String to_code;
    public String mid;
    public int type;
    public String title;
    public String sub_title_android;
    public String extra;

    /**
     * Builds a map with the same keys fromJson reads, so a message parsed by either method reaches
     * the receiver in one shape; neither parser sets sound, so it is null here unless assigned
     * directly.
     */
    public HashMap<String,Object> toMap(){
        HashMap<String,Object>  map = new HashMap<>();
        map.put("from_app_code",from_app_code);
        map.put("to_app_code",to_app_code);
        map.put("from_code",from_code);
        map.put("to_code",to_code);
        map.put("type",type);
        map.put("create_time",create_time);
        map.put("sound",sound);
        map.put("data",data);
        map.put("extra",extra);
        map.put("title",title);
        map.put("sub_title_android",sub_title_android);
        map.put("mid",mid);
        // onLine is always true here and marks the message as an online push rather than an
        // offline one.
        map.put("onLine",true);//离线推送的字段,默认为true都是在线推送消息
        return map;
    }

    /**
     * Missing keys fall back to org.json defaults: an empty string for text and 0 for type and
     * create_time. Malformed JSON is caught and yields null.
     */
    public static MsgPush fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            MsgPush msg = new MsgPush();
            msg.from_app_code = obj.optString("from_app_code");
            msg.to_app_code = obj.optString("to_app_code");
            msg.from_code = obj.optString("from_code");
            msg.to_code = obj.optString("to_code");
            msg.type = obj.optInt("type");
            msg.create_time = obj.optLong("create_time");
            msg.data = obj.optString("data");
            msg.title = obj.optString("title");
            msg.sub_title_android = obj.optString("sub_title_android");
            msg.extra = obj.optString("extra");
            msg.mid = obj.optString("mid");
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MsgPush fromJson1(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            MsgPush msg = new MsgPush();
            msg.from_app_code = obj.optString("from_app_code");
            msg.to_app_code = obj.optString("to_app_code");
            msg.from_code = obj.optString("from_code");
            msg.to_code = obj.optString("to_code");
            msg.type = obj.optInt("type");
            msg.create_time = obj.optLong("create_time");
            msg.data = obj.optString("data");
            msg.title = obj.optString("title");
            // Differs from fromJson only in two source keys: sub_title feeds sub_title_android,
            // and id feeds mid.
            msg.sub_title_android = obj.optString("sub_title");
            msg.extra = obj.optString("extra");
            msg.mid = obj.optString("id");
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

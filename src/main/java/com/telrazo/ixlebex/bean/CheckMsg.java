/*
 * Parses a message-list response from a JSON string into code, a success flag and a data page with
 * a list of MsgPush items. fromJson returns null on any parsing exception, and returns a bean with
 * only code and success set when success is false.
 */
package com.telrazo.ixlebex.bean;

import java.util.ArrayList;
import java.util.List;
import com.example.flutter_sjbdriver.bean.MsgPush;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 板块消息列表实体类
 */
public class CheckMsg {
    public int code;
    public boolean success;
    public Data data;
    public static class Data {
        public int total;
        public int page;
        public List<MsgPush> list;
    }

    /**
     * Parsing only moves past the flags when success is true, so data is null for failed
     * responses.
     */
    public static CheckMsg fromJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            CheckMsg bean = new CheckMsg();
            bean.code = jsonObject.optInt("code");
            bean.success = jsonObject.optBoolean("success");
            if (!bean.success) {
                return bean;
            }
            // The "data" value is taken as a string and parsed again; if the key is absent the
            // parse throws, and the method returns null.
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            bean.data = new Data();
            bean.data.page = data.optInt("page");
            bean.data.total = data.optInt("total");
            // Like "data", a missing or non-array "list" makes the parse throw, so the whole
            // result is null rather than a partly filled bean.
            JSONArray list = new JSONArray(data.optString("list"));
            // Sized to the array length; each element is passed as a string to MsgPush.fromJson1,
            // and its result is added whatever it is.
            bean.data.list = new ArrayList<>(list.length());
            for (int i = 0; i<list.length(); i++) {
                bean.data.list.add(MsgPush.fromJson1(list.optString(i)));
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been caught and printed.
        return null;
    }
}

/*
 * Parses a paged message-list response from a JSON string into CheckMsg, whose data holds page,
 * total and a list of MsgPush items built by MsgPush.fromJson1. The data block is read only when
 * success is true, and any parse error makes fromJson return null rather than a partly filled
 * object.
 */
package com.example.flutter_sjbdriver.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckMsg {
    public int code;
    public boolean success;
    public Data data;

    public static class Data {
        public int page;
        public int total;
        public List<MsgPush> list;
    }

    public static CheckMsg fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            CheckMsg msg = new CheckMsg();
            msg.code = obj.optInt("code");
            msg.success = obj.optBoolean("success");
            // When success is false, data stays null, so callers must check success before reading
            // it.
            if (msg.success) {
                JSONObject dataObj = new JSONObject(obj.optString("data"));
                msg.data = new Data();
                msg.data.page = dataObj.optInt("page");
                msg.data.total = dataObj.optInt("total");
                JSONArray array = new JSONArray(dataObj.optString("list"));
                msg.data.list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    msg.data.list.add(MsgPush.fromJson1(array.optString(i)));
                }
            }
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

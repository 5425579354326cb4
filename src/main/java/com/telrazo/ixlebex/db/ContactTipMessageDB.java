/*
 * Keeps at most one pending contact tip per device in a private SharedPreferences file, stored as
 * the owning user code plus a JSON string. The tip can be read back or cleared only for that same
 * user code.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telrazo.ixlebex.bean.ContactSms;

public class ContactTipMessageDB {
    public static String FileName = "ContactTipMessageDB";

    public static void add(Context context, String userCode, String message) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit();
        // Both keys are overwritten, so a new add for any user replaces the previous tip, even one
        // that belongs to another user.
        editor.putString("userCode", userCode).putString("content", message).commit();
    }

    public static ContactSms getData(Context context, String userCode) {
        SharedPreferences editor = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        String codes = editor.getString("userCode", null);
        String content = editor.getString("content", null);
        if (codes == null) {
            return null;
        }
        // A tip is returned only when the stored code equals the requested one and content exists.
        // Gson throws a syntax exception if the stored content is not valid JSON for ContactSms.
        if (codes.equals(userCode) && content != null) {
            Gson gson = new Gson();
            return gson.fromJson(content, ContactSms.class);
        } else {
            return null;
        }
    }

    /**
     * 当用户阅读消息详情时，删除未读消息
     */
    public static void read(Context context, String userCode) {
        SharedPreferences editor = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
        String codes = editor.getString("userCode", null);
        // A tip belonging to another user code is left in place, so reading one user's tip never
        // clears someone else's.
        if (codes != null && codes.equals(userCode)) {
            editor.edit().remove("userCode").remove("content").commit();
        }
    }
}

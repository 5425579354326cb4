/*
 * Keeps one pending-comment flag in private shared preferences, stored as the user code it belongs
 * to. add sets it, isTip checks it against a user code, and read clears it only for that same
 * user.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;
import android.content.SharedPreferences;

public class NewCommentMessageDB {
	public static String FileName = "CommentMessageDB";
	public static void add(Context context, String userCode) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so a following isTip sees the new value.
		editor.putString("userCode", userCode).commit();
	}
	public static boolean isTip(Context context, String userCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		String item = sharedPreferences.getString("userCode", null);
		if (item == null) {
			return false;
		}
		return item.equals(userCode);
	}
	public static void read(Context context, String userCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		String item = sharedPreferences.getString("userCode", null);
		// If the stored code is "a", read with "b" leaves it in place and isTip for "a" stays
		// true.
		if (item != null && item.equals(userCode)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove("userCode").commit();
		}
	}
}

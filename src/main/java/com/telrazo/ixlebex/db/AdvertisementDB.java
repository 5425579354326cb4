/*
 * Saves one advertisement record in a private SharedPreferences file and loads it back. Each field
 * has its own key, and both methods must use the same key names.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrazo.ixlebex.bean.Advertisement;

public class AdvertisementDB {

	public static Advertisement getAdvertisement(Context context){
		Advertisement ad = new Advertisement();
		// With no context, a fresh Advertisement is returned without reading storage.
		if(context == null){
			return ad;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("advertisement", Context.MODE_PRIVATE);
		// Keys that were never saved fall back to 0 for numbers and an empty string for text, so a
		// first run yields adCode 0 and showTime 0.
		ad.adCode = sharedPreferences.getInt("advcode",0);
		ad.filePath = sharedPreferences.getString("filePath", "");
		ad.adPhotoUrl = sharedPreferences.getString("fileurl", "");
		ad.adUrl = sharedPreferences.getString("adUrl", "");
		ad.showTime = sharedPreferences.getLong("showTime", 0);
		return ad;
	}
	
	public static void addAdvertisement(Context context , Advertisement ad){
		if(context == null){
			return;
		}
		// A null context is ignored silently, but ad is dereferenced below, so it must not be
		// null.
		SharedPreferences sp =  context.getSharedPreferences("advertisement", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("filePath",ad.filePath);
		edit.putInt("advcode", ad.adCode);
		edit.putString("fileurl", ad.adPhotoUrl);
		edit.putString("adUrl", ad.adUrl);
		edit.putLong("showTime", ad.showTime);
		// commit writes synchronously on the calling thread. Its boolean result is not checked.
		edit.commit();
	}



}

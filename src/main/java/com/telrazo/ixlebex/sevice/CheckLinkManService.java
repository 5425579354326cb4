package com.telrazo.ixlebex.sevice;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.db2.LinkManDao;
import com.telrazo.ixlebex.util.PinYin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies the phone's address book into the local contact table (LINK_MAN_DB), which the SMS
 * invite screen lists and searches by name, number and pinyin. Started after login with extra
 * "must" true, which reloads the table; without it an already filled table is kept. Needs the
 * READ_CONTACTS permission that StartActivity asks for; without it the service stops at once.
 */
public class CheckLinkManService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, final int flags, final int startId) {
		final boolean must = intent != null && intent.getBooleanExtra("must", false);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkManDao linkManDao = LinkManDBHelper.getDaoSession(getBaseContext()).getLinkManDao();
					if (must || linkManDao.count() == 0) {
						List<LinkMan> linkMans = readContacts();
						linkManDao.deleteAll();
						linkManDao.insertInTx(linkMans);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * One LinkMan per distinct phone number (spaces and dashes removed).
	 */
	private List<LinkMan> readContacts() {
		List<LinkMan> linkMans = new ArrayList<>();
		Set<String> numbers = new HashSet<>();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		if (cursor == null) {
			return linkMans;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				number = number.replace(" ", "").replace("-", "");
				if (!numbers.add(number)) {
					continue;
				}
				if (TextUtils.isEmpty(name)) {
					name = number;
				}
				linkMans.add(new LinkMan(null, name, number, PinYin.getPinYin(name)));
			}
		} finally {
			cursor.close();
		}
		return linkMans;
	}
}

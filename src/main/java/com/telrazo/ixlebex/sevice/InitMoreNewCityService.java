/*
 * An IntentService that, for each intent, runs NewCityDBHelper.initDBFromTxt on its worker thread;
 * the no-argument constructor names that worker "init".
 */
package com.telrazo.ixlebex.sevice;

import android.app.IntentService;
import android.content.Intent;

import com.telrazo.ixlebex.db2.NewCityDBHelper;

public class InitMoreNewCityService extends IntentService {
	
	public InitMoreNewCityService(String name) {
		super(name);
	}
	
	public InitMoreNewCityService() {
		super("init");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		NewCityDBHelper.initDBFromTxt(getBaseContext());
	}

}

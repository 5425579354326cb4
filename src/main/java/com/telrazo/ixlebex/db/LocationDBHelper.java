package com.telrazo.ixlebex.db;

import android.content.Context;

/**
 * 上报失败的定位暂存库，打开一次后一直保留。
 */
public class LocationDBHelper {

    public static final String DataBase_NAME = "LOCATION_DB";

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static synchronized DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

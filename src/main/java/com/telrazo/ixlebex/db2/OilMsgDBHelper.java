/*
 * Opens the OIL_MESSAGE_DB store once and caches its greenDAO master and session in static fields.
 * getDaoSession creates the master first when needed, so the two getters can be called in either
 * order.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;

public class OilMsgDBHelper {

    private static OilDaoMaster daoMaster;
    private static OilDaoSession daoSession;
    public static final String DataBase_NAME = "OIL_MESSAGE_DB";

    public static OilDaoMaster getDaoMaster(Context mContext) {
        if (daoMaster == null) {
            OilDaoMaster.DevOpenHelper helper = new OilDaoMaster.DevOpenHelper(mContext, DataBase_NAME, null);
            daoMaster = new OilDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static OilDaoSession getDaoSession(Context mContext) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(mContext);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}

/*
 * Keeps one process-wide greenDAO master and session for the SYSTEM_MESSAGE_DB database, each
 * created lazily on first request and reused afterwards; getDaoSession builds the master first
 * when needed.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;

public class SystemMsgDBHelper {

    public static final String DataBase_NAME = "SYSTEM_MESSAGE_DB";

    private static SystemMsgDaoMaster daoMaster;
    private static SystemMsgDaoSession daoSession;

    public static SystemMsgDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            SystemMsgDaoMaster.DevOpenHelper helper = new SystemMsgDaoMaster.DevOpenHelper(context, DataBase_NAME,
                    null);
            // The context matters only on this first call; later calls return the cached master
            // whatever context they pass.
            daoMaster = new SystemMsgDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static SystemMsgDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}

/*
 * Lazily builds one process-wide greenDAO master and session for the system-activity database and
 * caches both in static fields. Callers go through getDaoSession, which creates the master on
 * first use if needed.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;

public class ActivitySystemDB {
    public static final String DataBase_NAME = "SYSTEM_ACTIVITY";
    private static ActivitySystemMaster daoMaster;
    private static ActivitySystemSession daoSession;

    public static ActivitySystemMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            // Uses DevOpenHelper, so a schema version change drops and recreates the table instead
            // of migrating it, and stored messages are lost.
            ActivitySystemMaster.OpenHelper helper = new ActivitySystemMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new ActivitySystemMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static ActivitySystemSession getDaoSession(Context context) {
        if(daoSession == null){
            // The session is built on the cached master, so every caller shares one database
            // handle and one identity scope.
            if(daoMaster == null)
                daoMaster = getDaoMaster(context);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

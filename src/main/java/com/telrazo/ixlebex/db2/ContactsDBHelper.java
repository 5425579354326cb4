package com.telrazo.ixlebex.db2;

import android.content.Context;

/**
 * 车队邀请、申请（新的车队）库。
 */
public class ContactsDBHelper {

    public static final String DataBase_NAME = "CONTACTS_DB";

    private static ContactsDaoMaster daoMaster;
    private static ContactsDaoSession daoSession;

    public static synchronized ContactsDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            ContactsDaoMaster.DevOpenHelper helper = new ContactsDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new ContactsDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized ContactsDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

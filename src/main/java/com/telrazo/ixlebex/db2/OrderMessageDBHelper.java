package com.telrazo.ixlebex.db2;

import android.content.Context;

/**
 * 运单消息库。
 */
public class OrderMessageDBHelper {

    public static final String DataBase_NAME = "ORDER_MESSAGE_DB";

    private static OrderMessageDaoMaster daoMaster;
    private static OrderMessageDaoSession daoSession;

    public static synchronized OrderMessageDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            OrderMessageDaoMaster.DevOpenHelper helper = new OrderMessageDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new OrderMessageDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized OrderMessageDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

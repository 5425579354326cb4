package com.telrazo.ixlebex.push.db;

import android.content.Context;

/**
 * 聊天消息库。
 */
public class MessageDBHelper {

    public static final String DataBase_NAME = "MESSAGE_DB";

    private static MessageDaoMaster daoMaster;
    private static MessageDaoSession daoSession;

    public static synchronized MessageDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            MessageDaoMaster.DevOpenHelper helper = new MessageDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new MessageDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized MessageDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

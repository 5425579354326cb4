package com.telrazo.ixlebex.push.db;

import android.content.Context;

/**
 * 会话（消息列表）库。
 */
public class TalkDBHelper {

    public static final String DataBase_NAME = "TALK_DB";

    private static TalkDaoMaster daoMaster;
    private static TalkDaoSession daoSession;

    public static synchronized TalkDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            TalkDaoMaster.DevOpenHelper helper = new TalkDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new TalkDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized TalkDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

package com.telrazo.ixlebex.db;

import android.content.Context;

/**
 * 登录用户库，打开一次后一直保留，所有调用方共用一个会话。
 */
public class UserInfoDB {

    public static final String DataBase_NAME = "USER_INFO_DB";

    private static UserInfoDaoMaster daoMaster;
    private static UserInfoDaoSession daoSession;

    public static synchronized UserInfoDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            UserInfoDaoMaster.DevOpenHelper helper = new UserInfoDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new UserInfoDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized UserInfoDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

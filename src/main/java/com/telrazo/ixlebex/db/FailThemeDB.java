package com.telrazo.ixlebex.db;

import android.content.Context;

/**
 * 发布失败的主题库，等待重新上传。
 */
public class FailThemeDB {

    public static final String DataBase_NAME = "FAIL_THEME_DB";

    private static LiuYanInfoDaoMaster daoMaster;
    private static LiuYanInfoDaoSession daoSession;

    public static synchronized LiuYanInfoDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            LiuYanInfoDaoMaster.DevOpenHelper helper = new LiuYanInfoDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new LiuYanInfoDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized LiuYanInfoDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

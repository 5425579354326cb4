package com.telrazo.ixlebex.db;

import android.content.Context;

/**
 * 周边主题的评论、点赞消息库。
 */
public class ThemeMessageDB {

    public static final String DataBase_NAME = "THEME_MESSAGE_DB";

    private static CommentMessageDaoMaster daoMaster;
    private static CommentMessageDaoSession daoSession;

    public static synchronized CommentMessageDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            CommentMessageDaoMaster.DevOpenHelper helper = new CommentMessageDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new CommentMessageDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized CommentMessageDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

package com.telrazo.ixlebex.db2;

import android.content.Context;

/**
 * 推荐货源消息库。
 */
public class TuijianGoodsDBHelper {

    public static final String DataBase_NAME = "TUIJIAN_GOODS_DB";

    private static TuijianGoodsDaoMaster daoMaster;
    private static TuijianGoodsDaoSession daoSession;

    public static synchronized TuijianGoodsDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            TuijianGoodsDaoMaster.DevOpenHelper helper = new TuijianGoodsDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new TuijianGoodsDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized TuijianGoodsDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

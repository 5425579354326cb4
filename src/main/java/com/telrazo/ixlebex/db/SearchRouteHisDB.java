package com.telrazo.ixlebex.db;

import android.content.Context;

/**
 * 找货路线的搜索历史库。
 */
public class SearchRouteHisDB {

    public static final String DataBase_NAME = "SEARCH_ROUTE_HIS_DB";

    private static SearchRouteHisDaoMaster daoMaster;
    private static SearchRouteHisDaoSession daoSession;

    public static synchronized SearchRouteHisDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            SearchRouteHisDaoMaster.DevOpenHelper helper = new SearchRouteHisDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new SearchRouteHisDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static synchronized SearchRouteHisDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}

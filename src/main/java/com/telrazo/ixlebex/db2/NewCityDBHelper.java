/*
 * Keeps three lazily opened greenDAO stores for cities in static fields: a main database, a second
 * one with its own name and version, and a history database. Each session getter opens its master
 * on first use and reuses it afterward. addHistoryCitys copies a city from the main store into
 * history with a time-based id. getHistoryCitys reads history newest first and prunes it to four
 * rows.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NewCityDBHelper {

    private static NewCityDaoMaster daoMaster;
    private static NewCityDaoMaster historydaoMaster;
    private static NewCityDaoSession daoSession;
    private static NewCityDaoSession historydaoSession;
    private static NewCityDaoMaster daoMaster2;
    private static NewCityDaoSession daoSession2;
    public static final String DataBase_NAME = "CITY_DB";

    public static final String DataBase_NAME2 = "CITY_DB_More";

    public static final String DataBase_History_NAME = "CITY_DB_History";
    /**
     * Each store passes its own version to both the open helper and the master.
     */
    public static final int VERSION2 = 13;

    public static final int VERSION = 8;
    public static final int History_VERSION = 8;

    public static NewCityDaoMaster getDaoMaster(Context mContext) {
        if (daoMaster == null) {
            // getWritableDatabase runs any needed create or upgrade for VERSION before the master
            // wraps the database.
            NewCityDaoMaster.DevOpenHelper helper = new NewCityDaoMaster.DevOpenHelper(mContext, DataBase_NAME, null, VERSION);
            daoMaster = new NewCityDaoMaster(helper.getWritableDatabase(), VERSION);
        }
        return daoMaster;
    }

    public static NewCityDaoSession getDaoSession(Context mContext) {
        if (daoSession == null) {
            // Opens the master first when needed, so a session can be requested without an earlier
            // getDaoMaster call.
            if (daoMaster == null) {
                daoMaster = getDaoMaster(mContext);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static NewCityDaoMaster getDaoMaster2(Context mContext) {
        if (daoMaster2 == null) {
            NewCityDaoMaster.DevOpenHelper helper = new NewCityDaoMaster.DevOpenHelper(mContext, DataBase_NAME2, null, VERSION2);
            daoMaster2 = new NewCityDaoMaster(helper.getWritableDatabase(), VERSION2);
        }
        return daoMaster2;
    }

    public static NewCityDaoSession getDaoSession2(Context mContext) {
        if (daoSession2 == null) {
            if (daoMaster2 == null) {
                daoMaster2 = getDaoMaster2(mContext);
            }
            daoSession2 = daoMaster2.newSession();
        }
        return daoSession2;
    }

    public static NewCityDaoMaster getDaoMasterHistory(Context mContext) {
        if (historydaoMaster == null) {
            NewCityDaoMaster.DevOpenHelper helper = new NewCityDaoMaster.DevOpenHelper(mContext, DataBase_History_NAME, null, History_VERSION);
            historydaoMaster = new NewCityDaoMaster(helper.getWritableDatabase(), History_VERSION);
        }
        return historydaoMaster;
    }

    public static NewCityDaoSession getDaoSessionHistory(Context mContext) {
        if (historydaoSession == null) {
            if (historydaoMaster == null) {
                historydaoMaster = getDaoMasterHistory(mContext);
            }
            historydaoSession = historydaoMaster.newSession();
        }
        return historydaoSession;
    }

    public static void initDBFromTxt(Context context) {
    }

    public static List<NewCity> getHistoryCitys(Context mContext) {
        // A copy: greenDAO answers an empty history with a list that can't grow, and CityListView adds to it.
        List<NewCity> data = new ArrayList<>(getDaoSessionHistory(mContext).getCityDao().queryRawCreate("Order By _id DESC").list());
        // Ids are insertion timestamps, so descending order puts the newest first; with six rows,
        // rows 4 and 5 are deleted and the four newest are returned.
        if (data != null && data.size() > 4) {
            for (int i = 4; i < data.size(); i++) {
                NewCity historyCity = data.get(i);
                NewCityDBHelper.getDaoSessionHistory(mContext).getCityDao().deleteInTx(historyCity);
            }
            // The returned list is a view over the copied list, not over the query result.
            return data.subList(0, 4);
        }
        return data;
    }

    public static void addHistoryCitys(Context mContext,long code) {

            // A code not found in the main database leaves history unchanged.
            NewCity city = getDaoSession(mContext).getCityDao().getCity(code);
            if (city != null) {
                NewCity deleteNewCity = getDaoSessionHistory(mContext).getCityDao().getCity(code);
                // Removing an existing entry for the same code moves a repeated city to the top
                // instead of storing it twice.
                if (deleteNewCity != null) {
                    getDaoSessionHistory(mContext).getCityDao().delete(deleteNewCity);
                }
                NewCity newCity = city.cloneCity();
                newCity.setParentCode(city.getParentCode());
                // The current time as id gives later entries larger ids, which getHistoryCitys
                // sorts on.
                newCity.setId(System.currentTimeMillis());
                getDaoSessionHistory(mContext).getCityDao().insertInTx(newCity);
            }

    }
}

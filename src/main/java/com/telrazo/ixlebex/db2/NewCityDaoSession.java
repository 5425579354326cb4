/*
 * Builds a greenDAO session whose only DAO serves NewCity rows, registered under NewCity.class;
 * each helper store creates one of these from its master.
 */
package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class NewCityDaoSession extends AbstractDaoSession {

    private final DaoConfig cityDaoConfig;
    private final NewCityDao cityDao;

    public NewCityDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope while the config in the map stays
        // reusable.
        cityDaoConfig = daoConfigMap.get(NewCityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        cityDao = new NewCityDao(cityDaoConfig, this);

        registerDao(NewCity.class, cityDao);
    }
    
    /**
     * Empties the cache of loaded NewCity objects, so later queries build fresh objects from the
     * rows.
     */
    public void clear() {
        cityDaoConfig.getIdentityScope().clear();
    }

    public NewCityDao getCityDao() {
        return cityDao;
    }

}

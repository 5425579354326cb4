/*
 * Sets up a greenDAO session that owns one SearchRouteHisDao. The constructor copies that DAO's
 * DaoConfig from the supplied map, gives the copy an identity scope of the requested type, builds
 * the DAO on it and registers it for SearchRouteHis, so entities loaded through this session share
 * that scope until clear empties it.
 */
package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.SearchRouteHis;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class SearchRouteHisDaoSession extends AbstractDaoSession {

    private final DaoConfig searchRouteHisDaoConfig;

    private final SearchRouteHisDao searchRouteHisDao;

    public SearchRouteHisDaoSession(SQLiteDatabase db, IdentityScopeType type,
                                    Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is its own rather than part of the map's shared
        // config.
        searchRouteHisDaoConfig = daoConfigMap.get(SearchRouteHisDao.class).clone();
        searchRouteHisDaoConfig.initIdentityScope(type);

        searchRouteHisDao = new SearchRouteHisDao(searchRouteHisDaoConfig, this);

        registerDao(SearchRouteHis.class, searchRouteHisDao);
    }

    public void clear() {
        searchRouteHisDaoConfig.getIdentityScope().clear();
    }

    public SearchRouteHisDao getSearchRouteHisDao() {
        return searchRouteHisDao;
    }

}

/*
 * Wraps a database handle in a greenDAO session that owns a single LocationDBDao built from the
 * configuration its master registered. It registers that DAO for LocationDB entities, so generic
 * session calls on that type are routed to it.
 */
package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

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
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig locationDBDaoConfig;
    private final LocationDBDao locationDBDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A missing LocationDBDao entry in the map makes get return null and clone throw
        // NullPointerException. The clone keeps the identity scope private to this session.
        locationDBDaoConfig = daoConfigMap.get(LocationDBDao.class).clone();
        locationDBDaoConfig.initIdentityScope(type);

        locationDBDao = new LocationDBDao(locationDBDaoConfig, this);

        registerDao(LocationDB.class, locationDBDao);
    }
    
    /**
     * Clears only the LocationDB entity cache. Stored rows are unaffected.
     */
    public void clear() {
        locationDBDaoConfig.getIdentityScope().clear();
    }

    public LocationDBDao getLocationDBDao() {
        return locationDBDao;
    }

}

/*
 * Wraps one open system-activity database in a greenDAO session that exposes a single
 * ActivitySystemDao. The session builds the DAO from the configuration the master registered and
 * registers it for SystemActivityMessage entities, so generic session calls on that type go to
 * this DAO.
 */
package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.SystemActivityMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ActivitySystemSession extends AbstractDaoSession {

    private final DaoConfig activitySystemConfig;
    private final ActivitySystemDao systemMsgDao;

    public ActivitySystemSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,?>>,DaoConfig> daoConfigMap ) {
        super(db);
        // The map entry is cloned so this session gets its own identity scope. If
        // ActivitySystemDao was never registered, get returns null and clone throws
        // NullPointerException.
        activitySystemConfig = daoConfigMap.get(ActivitySystemDao.class).clone();
        activitySystemConfig.initIdentityScope(type);
        systemMsgDao = new ActivitySystemDao(activitySystemConfig, this);
        registerDao(SystemActivityMessage.class, systemMsgDao);
    }

    /**
     * Only drops cached entity instances. Rows in the database are untouched.
     */
    public void clear() {
        activitySystemConfig.getIdentityScope().clear();
    }

    public ActivitySystemDao getSystemMsgDao() {
        return systemMsgDao;
    }
}

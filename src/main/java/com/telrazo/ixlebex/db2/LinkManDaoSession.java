/*
 * Builds a greenDAO session that serves only LinkMan rows. Its DAO is registered under
 * LinkMan.class, so the session's generic entity calls reach it, and clear() drops the entities
 * the session has cached.
 */
package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.LinkMan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class LinkManDaoSession extends AbstractDaoSession {

    private final DaoConfig linkManDaoConfig;
    private final LinkManDao linkManDao;


    public LinkManDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The config is cloned before its identity scope is set up, so each session gets its own
        // entity cache and the entry in the shared map is left as it was.
        linkManDaoConfig = daoConfigMap.get(LinkManDao.class).clone();
        linkManDaoConfig.initIdentityScope(type);

        linkManDao = new LinkManDao(linkManDaoConfig, this);

        registerDao(LinkMan.class, linkManDao);
    }

    public void clear() {
        linkManDaoConfig.getIdentityScope().clear();


    }

    public LinkManDao getLinkManDao() {
        return linkManDao;
    }



}

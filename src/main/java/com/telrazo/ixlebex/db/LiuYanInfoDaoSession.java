/*
 * Sets up a greenDAO session that owns exactly one DAO, LiuYanInfoDao, with its own copy of that
 * DAO's config and an identity scope of the requested type. Callers reach the DAO through
 * getLiuYanInfoDao.
 */
package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.LiuYanInfo;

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
public class LiuYanInfoDaoSession extends AbstractDaoSession {

    private final DaoConfig liuYanInfoDaoConfig;
    private final LiuYanInfoDao liuYanInfoDao;

    public LiuYanInfoDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for LiuYanInfoDao; it is cloned so the identity scope set up
        // next belongs to this session alone.
        liuYanInfoDaoConfig = daoConfigMap.get(LiuYanInfoDao.class).clone();
        liuYanInfoDaoConfig.initIdentityScope(type);

        liuYanInfoDao = new LiuYanInfoDao(liuYanInfoDaoConfig, this);

        // Registering the DAO lets the session's generic entity methods route LiuYanInfo objects
        // to it.
        registerDao(LiuYanInfo.class, liuYanInfoDao);
    }
    
    /**
     * Empties the cached entities, so later loads read rows from the database again.
     */
    public void clear() {
        liuYanInfoDaoConfig.getIdentityScope().clear();
    }

    public LiuYanInfoDao getLiuYanInfoDao() {
        return liuYanInfoDao;
    }

}

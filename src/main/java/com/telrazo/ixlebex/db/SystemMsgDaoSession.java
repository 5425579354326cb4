package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.SystemMsg;
import com.telrazo.ixlebex.bean.SystemMsgDetail;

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
public class SystemMsgDaoSession extends AbstractDaoSession {

    private final DaoConfig systemMsgDaoConfig;
    private final DaoConfig systemMsgDetailDaoConfig;

    private final SystemMsgDao systemMsgDao;
    private final SystemMsgDetailDao systemMsgDetailDao;

    public SystemMsgDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        systemMsgDaoConfig = daoConfigMap.get(SystemMsgDao.class).clone();
        systemMsgDaoConfig.initIdentityScope(type);

        systemMsgDetailDaoConfig = daoConfigMap.get(SystemMsgDetailDao.class).clone();
        systemMsgDetailDaoConfig.initIdentityScope(type);

        systemMsgDao = new SystemMsgDao(systemMsgDaoConfig, this);
        systemMsgDetailDao = new SystemMsgDetailDao(systemMsgDetailDaoConfig, this);

        registerDao(SystemMsg.class, systemMsgDao);
        registerDao(SystemMsgDetail.class, systemMsgDetailDao);
    }
    
    public void clear() {
        systemMsgDaoConfig.getIdentityScope().clear();
        systemMsgDetailDaoConfig.getIdentityScope().clear();
    }

    public SystemMsgDao getSystemMsgDao() {
        return systemMsgDao;
    }

    public SystemMsgDetailDao getSystemMsgDetailDao() {
        return systemMsgDetailDao;
    }

}

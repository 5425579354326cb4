/*
 * Builds a greenDAO session that serves only OilMsg rows and registers its DAO under OilMsg.class,
 * so the session's generic entity calls reach it.
 */
package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.OilMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class OilDaoSession extends AbstractDaoSession {

    private final DaoConfig oilMsgDaoConfig;
    private final OilMsgDao oilMsgDao;


    public OilDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The identity scope is set up on a cloned config, keeping this session's entity cache
        // separate from any other session built from the same map.
        oilMsgDaoConfig = daoConfigMap.get(OilMsgDao.class).clone();
        oilMsgDaoConfig.initIdentityScope(type);

        oilMsgDao = new OilMsgDao(oilMsgDaoConfig, this);


        registerDao(OilMsg.class, oilMsgDao);
    }

    /**
     * Empties the session's identity scope, so later loads read OilMsg rows from the database
     * rather than returning cached objects.
     */
    public void clear() {
        oilMsgDaoConfig.getIdentityScope().clear();


    }

    public OilMsgDao getOilMsgDao() {
        return oilMsgDao;
    }


}

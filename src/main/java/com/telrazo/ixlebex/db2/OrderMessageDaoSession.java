package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.OrderMessage;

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
public class OrderMessageDaoSession extends AbstractDaoSession {

    private final DaoConfig orderMessageDaoConfig;

    private final OrderMessageDao orderMessageDao;

    public OrderMessageDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        orderMessageDaoConfig = daoConfigMap.get(OrderMessageDao.class).clone();
        orderMessageDaoConfig.initIdentityScope(type);

        orderMessageDao = new OrderMessageDao(orderMessageDaoConfig, this);

        registerDao(OrderMessage.class, orderMessageDao);
    }
    
    public void clear() {
        orderMessageDaoConfig.getIdentityScope().clear();
    }

    public OrderMessageDao getOrderMessageDao() {
        return orderMessageDao;
    }

}

package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.TuijianGoods;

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
public class TuijianGoodsDaoSession extends AbstractDaoSession {

    private final DaoConfig tuijianGoodsDaoConfig;

    private final TuijianGoodsDao tuijianGoodsDao;

    public TuijianGoodsDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        tuijianGoodsDaoConfig = daoConfigMap.get(TuijianGoodsDao.class).clone();
        tuijianGoodsDaoConfig.initIdentityScope(type);

        tuijianGoodsDao = new TuijianGoodsDao(tuijianGoodsDaoConfig, this);

        registerDao(TuijianGoods.class, tuijianGoodsDao);
    }
    
    public void clear() {
        tuijianGoodsDaoConfig.getIdentityScope().clear();
    }

    public TuijianGoodsDao getTuijianGoodsDao() {
        return tuijianGoodsDao;
    }

}

/*
 * Wraps a database handle in a greenDAO session that owns a single CommentMessageDao built from
 * the configuration supplied by its master. It registers that DAO for CommentMessage entities so
 * the session's generic methods can reach it.
 */
package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.CommentMessage;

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
public class CommentMessageDaoSession extends AbstractDaoSession {

    private final DaoConfig commentMessageDaoConfig;
    private final CommentMessageDao commentMessageDao;

    public CommentMessageDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The configuration is cloned so the identity cache belongs to this session alone. A
        // master that never registered CommentMessageDao makes get return null and clone throw
        // NullPointerException.
        commentMessageDaoConfig = daoConfigMap.get(CommentMessageDao.class).clone();
        commentMessageDaoConfig.initIdentityScope(type);

        commentMessageDao = new CommentMessageDao(commentMessageDaoConfig, this);

        registerDao(CommentMessage.class, commentMessageDao);
    }
    
    /**
     * Empties the cached CommentMessage instances. Rows in the database are not removed.
     */
    public void clear() {
        commentMessageDaoConfig.getIdentityScope().clear();
    }

    public CommentMessageDao getCommentMessageDao() {
        return commentMessageDao;
    }

}

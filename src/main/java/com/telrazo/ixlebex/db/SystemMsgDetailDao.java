package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.SystemMsgDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "SYSTEM_MSG_DETAIL".
 */
public class SystemMsgDetailDao extends AbstractDao<SystemMsgDetail, Long> {

    public static final String TABLENAME = "SYSTEM_MSG_DETAIL";

    private Query<SystemMsgDetail> systemMsg_SystemMsgDetailListQuery;

    /**
     * Properties of entity SystemMsgDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardMsgCode = new Property(1, String.class, "cardMsgCode", false, "CARD_MSG_CODE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Imageurl = new Property(4, String.class, "imageurl", false, "IMAGEURL");
        public final static Property Linkurl = new Property(5, String.class, "linkurl", false, "LINKURL");
    };


    public SystemMsgDetailDao(DaoConfig config) {
        super(config);
    }
    
    public SystemMsgDetailDao(DaoConfig config, SystemMsgDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_MSG_CODE\" TEXT," + // 1: cardMsgCode
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"IMAGEURL\" TEXT," + // 4: imageurl
                "\"LINKURL\" TEXT);"); // 5: linkurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMsgDetail entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardMsgCode = entity.getCardMsgCode();
        if (cardMsgCode != null) {
            stmt.bindString(2, cardMsgCode);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String imageurl = entity.getImageurl();
        if (imageurl != null) {
            stmt.bindString(5, imageurl);
        }
 
        String linkurl = entity.getLinkurl();
        if (linkurl != null) {
            stmt.bindString(6, linkurl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SystemMsgDetail readEntity(Cursor cursor, int offset) {
        SystemMsgDetail entity = new SystemMsgDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardMsgCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageurl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // linkurl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMsgDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardMsgCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLinkurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SystemMsgDetail entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SystemMsgDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }


    /** Internal query to resolve the "details" to-many relationship of SystemMsg. */
    public List<SystemMsgDetail> _querySystemMsg_SystemMsgDetailList(String cardMsgCode) {
        synchronized (this) {
            if (systemMsg_SystemMsgDetailListQuery == null) {
                QueryBuilder<SystemMsgDetail> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CardMsgCode.eq(null));
                systemMsg_SystemMsgDetailListQuery = queryBuilder.build();
            }
        }
        Query<SystemMsgDetail> query = systemMsg_SystemMsgDetailListQuery.forCurrentThread();
        query.setParameter(0, cardMsgCode);
        return query.list();
    }

}

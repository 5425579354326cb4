package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.SystemMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYSTEM_MSG".
 */
public class SystemMsgDao extends AbstractDao<SystemMsg, Long> {

    public static final String TABLENAME = "SYSTEM_MSG";

    /**
     * Properties of entity SystemMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardMsgCode = new Property(1, String.class, "cardMsgCode", false, "CARD_MSG_CODE");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UserCode = new Property(3, String.class, "userCode", false, "USER_CODE");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Subtype = new Property(5, int.class, "subtype", false, "SUBTYPE");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Itscode = new Property(7, String.class, "itscode", false, "ITSCODE");
        public final static Property Seq = new Property(8, String.class, "seq", false, "SEQ");
        public final static Property IsRead = new Property(9, int.class, "isRead", false, "IS_READ");
    };

    private SystemMsgDaoSession daoSession;


    public SystemMsgDao(DaoConfig config) {
        super(config);
    }
    
    public SystemMsgDao(DaoConfig config, SystemMsgDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_MSG_CODE\" TEXT," + // 1: cardMsgCode
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"USER_CODE\" TEXT," + // 3: userCode
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"SUBTYPE\" INTEGER NOT NULL," + // 5: subtype
                "\"MSG_TYPE\" INTEGER NOT NULL," + // 6: msgType
                "\"ITSCODE\" TEXT," + // 7: itscode
                "\"SEQ\" TEXT," + // 8: seq
                "\"IS_READ\" INTEGER NOT NULL);"); // 9: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardMsgCode = entity.getCardMsgCode();
        if (cardMsgCode != null) {
            stmt.bindString(2, cardMsgCode);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(4, userCode);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getSubtype());
        stmt.bindLong(7, entity.getMsgType());
 
        String itscode = entity.getItscode();
        if (itscode != null) {
            stmt.bindString(8, itscode);
        }
 
        String seq = entity.getSeq();
        if (seq != null) {
            stmt.bindString(9, seq);
        }
        stmt.bindLong(10, entity.getIsRead());
    }

    @Override
    protected void attachEntity(SystemMsg entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SystemMsg readEntity(Cursor cursor, int offset) {
        SystemMsg entity = new SystemMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardMsgCode
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userCode
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // subtype
            cursor.getInt(offset + 6), // msgType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // itscode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // seq
            cursor.getInt(offset + 9) // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardMsgCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setSubtype(cursor.getInt(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setItscode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSeq(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsRead(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SystemMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SystemMsg entity) {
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


    /**
     * 保存一条系统（活动）消息和它的明细，明细按 cardMsgCode 关联。
     */
    public synchronized void addSystemMsg(SystemMsg systemMsg) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            if (systemMsg.details != null && systemMsg.details.size() > 0) {
                daoSession.getSystemMsgDetailDao().insertInTx(systemMsg.details);
            }
            insert(systemMsg);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}

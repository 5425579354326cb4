package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.SystemActivityMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.telrazo.ixlebex.bean.Talk;

import java.util.List;

/** 
 * DAO for table "SYSTEM_ACTIVITY_MESSAGE".
 */
public class ActivitySystemDao extends AbstractDao<SystemActivityMessage, Long> {

    public static final String TABLENAME = "SYSTEM_ACTIVITY_MESSAGE";

    /**
     * Properties of entity SystemActivityMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msgtitle = new Property(1, String.class, "msgtitle", false, "MSGTITLE");
        public final static Property Msgcontent = new Property(2, String.class, "msgcontent", false, "MSGCONTENT");
        public final static Property Msgdealtype = new Property(3, int.class, "msgdealtype", false, "MSGDEALTYPE");
        public final static Property Msgimageurl = new Property(4, String.class, "msgimageurl", false, "MSGIMAGEURL");
        public final static Property Msglinkurl = new Property(5, String.class, "msglinkurl", false, "MSGLINKURL");
        public final static Property Andriodclassname = new Property(6, String.class, "andriodclassname", false, "ANDRIODCLASSNAME");
        public final static Property MapToString = new Property(7, String.class, "mapToString", false, "MAP_TO_STRING");
        public final static Property IsRead = new Property(8, int.class, "isRead", false, "IS_READ");
        public final static Property UserCode = new Property(9, String.class, "userCode", false, "USER_CODE");
        public final static Property Createtime = new Property(10, Long.class, "createtime", false, "CREATETIME");
        public final static Property MessageType = new Property(11, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Seq = new Property(12, String.class, "seq", false, "SEQ");
        public final static Property AndroidVersion = new Property(13, int.class, "androidVersion", false, "ANDROID_VERSION");
    };

    private ActivitySystemSession daoSession;


    public ActivitySystemDao(DaoConfig config) {
        super(config);
    }
    
    public ActivitySystemDao(DaoConfig config, ActivitySystemSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_ACTIVITY_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSGTITLE\" TEXT," + // 1: msgtitle
                "\"MSGCONTENT\" TEXT," + // 2: msgcontent
                "\"MSGDEALTYPE\" INTEGER NOT NULL," + // 3: msgdealtype
                "\"MSGIMAGEURL\" TEXT," + // 4: msgimageurl
                "\"MSGLINKURL\" TEXT," + // 5: msglinkurl
                "\"ANDRIODCLASSNAME\" TEXT," + // 6: andriodclassname
                "\"MAP_TO_STRING\" TEXT," + // 7: mapToString
                "\"IS_READ\" INTEGER NOT NULL," + // 8: isRead
                "\"USER_CODE\" TEXT," + // 9: userCode
                "\"CREATETIME\" INTEGER," + // 10: createtime
                "\"MESSAGE_TYPE\" INTEGER NOT NULL," + // 11: messageType
                "\"SEQ\" TEXT," + // 12: seq
                "\"ANDROID_VERSION\" INTEGER NOT NULL);"); // 13: androidVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_ACTIVITY_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SystemActivityMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgtitle = entity.getMsgtitle();
        if (msgtitle != null) {
            stmt.bindString(2, msgtitle);
        }
 
        String msgcontent = entity.getMsgcontent();
        if (msgcontent != null) {
            stmt.bindString(3, msgcontent);
        }
        stmt.bindLong(4, entity.getMsgdealtype());
 
        String msgimageurl = entity.getMsgimageurl();
        if (msgimageurl != null) {
            stmt.bindString(5, msgimageurl);
        }
 
        String msglinkurl = entity.getMsglinkurl();
        if (msglinkurl != null) {
            stmt.bindString(6, msglinkurl);
        }
 
        String andriodclassname = entity.getAndriodclassname();
        if (andriodclassname != null) {
            stmt.bindString(7, andriodclassname);
        }
 
        String mapToString = entity.getMapToString();
        if (mapToString != null) {
            stmt.bindString(8, mapToString);
        }
        stmt.bindLong(9, entity.getIsRead());
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(10, userCode);
        }
 
        Long createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(11, createtime);
        }
        stmt.bindLong(12, entity.getMessageType());
 
        String seq = entity.getSeq();
        if (seq != null) {
            stmt.bindString(13, seq);
        }
        stmt.bindLong(14, entity.getAndroidVersion());
    }

    @Override
    protected void attachEntity(SystemActivityMessage entity) {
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
    public SystemActivityMessage readEntity(Cursor cursor, int offset) {
        SystemActivityMessage entity = new SystemActivityMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgtitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgcontent
            cursor.getInt(offset + 3), // msgdealtype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgimageurl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msglinkurl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // andriodclassname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mapToString
            cursor.getInt(offset + 8), // isRead
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userCode
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createtime
            cursor.getInt(offset + 11), // messageType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // seq
            cursor.getInt(offset + 13) // androidVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemActivityMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgtitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgcontent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgdealtype(cursor.getInt(offset + 3));
        entity.setMsgimageurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsglinkurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAndriodclassname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMapToString(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsRead(cursor.getInt(offset + 8));
        entity.setUserCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreatetime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMessageType(cursor.getInt(offset + 11));
        entity.setSeq(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAndroidVersion(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SystemActivityMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SystemActivityMessage entity) {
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
     * 某个用户的系统通知（msgType 为 Talk.SYSTEM_MSG_TYPE）或活动广播（其它），新的在前。
     * 库里 messageType 为 1 是系统通知，0 是活动广播。
     */
    public synchronized List<SystemActivityMessage> getSystemMsg(String userCode, int msgType) {
        int messageType = msgType == Talk.SYSTEM_MSG_TYPE ? 1 : 0;
        return queryRaw("where " + Properties.UserCode.columnName + " = ? and " + Properties.MessageType.columnName
                + " = ? order by " + Properties.Createtime.columnName + " desc", userCode, String.valueOf(messageType));
    }

    /** 保存新消息，或更新已保存的消息（如阅读状态） */
    public synchronized void updateSystemMsg(SystemActivityMessage message) {
        insertOrReplace(message);
    }

    public synchronized void deleteSystemMsg(List<SystemActivityMessage> messages) {
        deleteInTx(messages);
    }

}

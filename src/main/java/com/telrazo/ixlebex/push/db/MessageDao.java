package com.telrazo.ixlebex.push.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property FromCode = new Property(2, String.class, "fromCode", false, "FROM_CODE");
        public final static Property ToCode = new Property(3, String.class, "toCode", false, "TO_CODE");
        public final static Property HoldCode = new Property(4, String.class, "holdCode", false, "HOLD_CODE");
        public final static Property Seq = new Property(5, String.class, "seq", false, "SEQ");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property Path = new Property(10, String.class, "path", false, "PATH");
        public final static Property Time = new Property(11, Long.class, "time", false, "TIME");
        public final static Property See = new Property(12, Boolean.class, "see", false, "SEE");
        public final static Property Read = new Property(13, Boolean.class, "read", false, "READ");
        public final static Property Remarks = new Property(14, String.class, "remarks", false, "REMARKS");
    };


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, MessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"FROM_CODE\" TEXT," + // 2: fromCode
                "\"TO_CODE\" TEXT," + // 3: toCode
                "\"HOLD_CODE\" TEXT," + // 4: holdCode
                "\"SEQ\" TEXT," + // 5: seq
                "\"CONTENT\" TEXT," + // 6: content
                "\"DESCRIPTION\" TEXT," + // 7: description
                "\"URL\" TEXT," + // 8: url
                "\"STATUS\" INTEGER," + // 9: status
                "\"PATH\" TEXT," + // 10: path
                "\"TIME\" INTEGER," + // 11: time
                "\"SEE\" INTEGER," + // 12: see
                "\"READ\" INTEGER," + // 13: read
                "\"REMARKS\" TEXT);"); // 14: remarks
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String fromCode = entity.getFromCode();
        if (fromCode != null) {
            stmt.bindString(3, fromCode);
        }
 
        String toCode = entity.getToCode();
        if (toCode != null) {
            stmt.bindString(4, toCode);
        }
 
        String holdCode = entity.getHoldCode();
        if (holdCode != null) {
            stmt.bindString(5, holdCode);
        }
 
        String seq = entity.getSeq();
        if (seq != null) {
            stmt.bindString(6, seq);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(12, time);
        }
 
        Boolean see = entity.getSee();
        if (see != null) {
            stmt.bindLong(13, see ? 1L: 0L);
        }
 
        Boolean read = entity.getRead();
        if (read != null) {
            stmt.bindLong(14, read ? 1L: 0L);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(15, remarks);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // holdCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // seq
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // path
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // time
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // see
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // read
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // remarks
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFromCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHoldCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeq(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSee(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setRead(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setRemarks(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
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


    private static final String CHAT_WHERE = "where " + Properties.HoldCode.columnName + " = ? and (("
            + Properties.FromCode.columnName + " = ? and " + Properties.ToCode.columnName + " = ?) or ("
            + Properties.FromCode.columnName + " = ? and " + Properties.ToCode.columnName + " = ?))";

    /** 保存（或更新）一条消息，holdCode 是保存这条消息的用户 */
    public synchronized void add(Message message, String holdCode) {
        message.holdCode = holdCode;
        insertOrReplace(message);
    }

    /** 和对方的聊天记录，按时间先后 */
    public synchronized List<Message> getList(String targetCode, String myCode, String holdCode) {
        return queryRaw(CHAT_WHERE + " order by " + Properties.Time.columnName, holdCode, targetCode, myCode, myCode, targetCode);
    }

    /** 删除和对方的聊天记录 */
    public synchronized void deleteList(String targetCode, String myCode, String holdCode) {
        List<Message> list = queryRaw(CHAT_WHERE, holdCode, targetCode, myCode, myCode, targetCode);
        if (list != null && list.size() > 0) {
            deleteInTx(list);
        }
    }

    public synchronized void deleteSingalMessage(Message message) {
        if (message.getId() != null) {
            deleteByKey(message.getId());
        }
    }

    /** 按消息序号查找，没有时返回null */
    public synchronized Message getMessage(String seq) {
        List<Message> list = queryRaw("where " + Properties.Seq.columnName + " = ?", seq);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 车队发给我的通知，新的在前 */
    public synchronized List<Message> getTongzhiList(String groupCode, String myCode, String holdCode) {
        return queryRaw("where " + Properties.HoldCode.columnName + " = ? and " + Properties.FromCode.columnName + " = ? and "
                + Properties.ToCode.columnName + " = ? and " + Properties.Type.columnName + " = ? order by "
                + Properties.Time.columnName + " desc", holdCode, groupCode, myCode, String.valueOf(Message.CUSTOM_TYPE5));
    }

    /** 标记为已读 */
    public synchronized void readMessage(Message message) {
        message.read = true;
        if (message.getId() != null) {
            update(message);
        }
    }

}

/*
 * Maps CommentMessage entities to the COMMENT_MESSAGE SQLite table and adds community-message
 * helpers on top of greenDAO's generic CRUD. The Properties ordinals, the column order in
 * createTable, the 1-based bind indices in bindValues and the cursor offsets in both readEntity
 * methods must all stay aligned, so adding or moving a column means changing all four. The helper
 * methods look rows up by user code and message id with raw where clauses and then delete, insert
 * or update them through the inherited methods. The helpers are synchronized on the DAO instance.
 */
package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.CommentMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "COMMENT_MESSAGE".
*/
public class CommentMessageDao extends AbstractDao<CommentMessage, Long> {

    /**
     * Each Property ordinal is the column's position, for example Time has ordinal 6, binds at
     * index 7 and is read at offset + 6.
     */
    public static final String TABLENAME = "COMMENT_MESSAGE";

    /**
     * Properties of entity CommentMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key maps to the "_id" column rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property ThemeID = new Property(2, Integer.class, "themeID", false, "THEME_ID");
        public final static Property UserCode = new Property(3, String.class, "userCode", false, "USER_CODE");
        public final static Property MessageID = new Property(4, String.class, "messageID", false, "MESSAGE_ID");
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property Time = new Property(6, Long.class, "time", false, "TIME");
        public final static Property CommentUserCode = new Property(7, String.class, "commentUserCode", false, "COMMENT_USER_CODE");
        public final static Property CommentUserNick = new Property(8, String.class, "commentUserNick", false, "COMMENT_USER_NICK");
        public final static Property CommentDiscussTime = new Property(9, String.class, "commentDiscussTime", false, "COMMENT_DISCUSS_TIME");
        public final static Property CommentDiscussContent = new Property(10, String.class, "commentDiscussContent", false, "COMMENT_DISCUSS_CONTENT");
        public final static Property CommentUserLogo = new Property(11, String.class, "commentUserLogo", false, "COMMENT_USER_LOGO");
        public final static Property CommentUserIdCardIsPass = new Property(12, Boolean.class, "commentUserIdCardIsPass", false, "COMMENT_USER_ID_CARD_IS_PASS");
    };


    /**
     * Without a session, this DAO is not registered with any session.
     */
    public CommentMessageDao(DaoConfig config) {
        super(config);
    }
    
    public CommentMessageDao(DaoConfig config, CommentMessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes CREATE fail if the table already exists, which onCreate relies
        // on for a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0 or 1, and TIME is stored as a Long, while
        // COMMENT_DISCUSS_TIME is kept as text.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"THEME_ID\" INTEGER," + // 2: themeID
                "\"USER_CODE\" TEXT," + // 3: userCode
                "\"MESSAGE_ID\" TEXT," + // 4: messageID
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"TIME\" INTEGER," + // 6: time
                "\"COMMENT_USER_CODE\" TEXT," + // 7: commentUserCode
                "\"COMMENT_USER_NICK\" TEXT," + // 8: commentUserNick
                "\"COMMENT_DISCUSS_TIME\" TEXT," + // 9: commentDiscussTime
                "\"COMMENT_DISCUSS_CONTENT\" TEXT," + // 10: commentDiscussContent
                "\"COMMENT_USER_LOGO\" TEXT," + // 11: commentUserLogo
                "\"COMMENT_USER_ID_CARD_IS_PASS\" INTEGER);"); // 12: commentUserIdCardIsPass
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommentMessage entity) {
        // Clearing first matters because null fields are skipped below. A reused statement would
        // otherwise keep the previous entity's value in that slot, whereas a cleared slot is bound
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound inserts NULL into an INTEGER PRIMARY KEY column, so SQLite assigns a
        // new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        Integer themeID = entity.getThemeID();
        if (themeID != null) {
            stmt.bindLong(3, themeID);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(4, userCode);
        }
 
        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(5, messageID);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // Booleans become 1 or 0, and a null Boolean stays NULL, so the tri-state value
            // survives a round trip.
            stmt.bindLong(6, isRead ? 1L: 0L);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(7, time);
        }
 
        String commentUserCode = entity.getCommentUserCode();
        if (commentUserCode != null) {
            stmt.bindString(8, commentUserCode);
        }
 
        String commentUserNick = entity.getCommentUserNick();
        if (commentUserNick != null) {
            stmt.bindString(9, commentUserNick);
        }
 
        String commentDiscussTime = entity.getCommentDiscussTime();
        if (commentDiscussTime != null) {
            stmt.bindString(10, commentDiscussTime);
        }
 
        String commentDiscussContent = entity.getCommentDiscussContent();
        if (commentDiscussContent != null) {
            stmt.bindString(11, commentDiscussContent);
        }
 
        String commentUserLogo = entity.getCommentUserLogo();
        if (commentUserLogo != null) {
            stmt.bindString(12, commentUserLogo);
        }
 
        Boolean commentUserIdCardIsPass = entity.getCommentUserIdCardIsPass();
        if (commentUserIdCardIsPass != null) {
            stmt.bindLong(13, commentUserIdCardIsPass ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reading relative to offset lets the key be taken from a row where this entity's columns
        // do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommentMessage readEntity(Cursor cursor, int offset) {
        // Each nullable column maps back to null rather than 0 or false, so an absent value
        // differs from a stored zero.
        CommentMessage entity = new CommentMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // themeID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageID
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // commentUserCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // commentUserNick
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // commentDiscussTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // commentDiscussContent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // commentUserLogo
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // commentUserIdCardIsPass
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentMessage entity, int offset) {
        // This version fills an existing instance, for example when an entity is refreshed,
        // instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setThemeID(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCommentUserCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommentUserNick(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCommentDiscussTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCommentDiscussContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCommentUserLogo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentUserIdCardIsPass(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CommentMessage entity, long rowId) {
        // Writes the rowid SQLite generated back into the entity, so a later update or delete of
        // the same object targets the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CommentMessage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true is what allows update() calls such as the one in updateThemeMessage.
        return true;
    }



    /**
     * 保存社区消息
     */
    public synchronized void addThemeMessage(CommentMessage msg) {
        // The clause is appended to the DAO's SELECT. Any existing rows for this userCode and
        // messageID are removed first, so the pair is stored at most once, with the newest message
        // kept.
        List<CommentMessage> list = queryRaw(" where " + Properties.UserCode.columnName + "  = ? AND " + Properties.MessageID.columnName + " = ?", msg.userCode,msg.messageID);
        if (list != null && list.size() > 0) {
            for (CommentMessage commentMessage : list) {
                delete(commentMessage);
            }
        }
        // insertOrReplace also replaces a row with the same _id, and a null id gets a fresh rowid.
        insertOrReplace(msg);
    }



    /**
     * 删除社区消息
     */
    public synchronized void deleteThemeMessage(CommentMessage msg) {
        // Removes every stored copy that matches both userCode and messageID. Nothing happens when
        // none match.
        List<CommentMessage> list = queryRaw(" where " + Properties.UserCode.columnName + "  = ? AND " + Properties.MessageID.columnName + " = ?",msg.userCode,msg.messageID);
        if(list != null && list.size() > 0){
            for (CommentMessage commentMessage : list) {
                delete(commentMessage);
            }
        }
    }
    /**
     * 获取社区消息
     */
    public synchronized List<CommentMessage> getThemeMessage(String userCode){
        // Returns every stored message for the user in the order the query yields, with no sorting
        // applied.
        return queryRaw(" where " + Properties.UserCode.columnName + "  = ?",userCode);
    }
    /**
     * 获取未读消息数量
     */
    public synchronized int getThemeMessageUnRead(String userCode){
        int count = 0;
        // Counts rows whose isRead is false. For example, stored flags true, false and false give
        // 2. An empty result gives 0.
        List<CommentMessage> list = queryRaw(" where " + Properties.UserCode.columnName + "  = ?",userCode);
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                boolean isRead = list.get(i).isRead;
                if (!isRead){
                    count++;
                }
            }
        }
        return count;
    }
    /**
     * 修改社区消息阅读状态
     */
    public synchronized void updateThemeMessage(String userCode){
        // Only rows that are still unread are written back, each through its own update call, so
        // rows already read cost no write.
        List<CommentMessage> list = queryRaw(" where " + Properties.UserCode.columnName + " = ?",userCode);
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isRead){
                    list.get(i).isRead = true;
                    update(list.get(i));
                }
            }
        }
    }

}

package com.telrazo.ixlebex.push.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Talk;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.text.TextUtils;

import java.util.List;

/** 
 * DAO for table "TALK".
 */
public class TalkDao extends AbstractDao<Talk, Long> {

    public static final String TABLENAME = "TALK";

    /**
     * Properties of entity Talk.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyCode = new Property(1, String.class, "myCode", false, "MY_CODE");
        public final static Property TargetCode = new Property(2, String.class, "targetCode", false, "TARGET_CODE");
        public final static Property TargetName = new Property(3, String.class, "targetName", false, "TARGET_NAME");
        public final static Property TargetLogo = new Property(4, String.class, "targetLogo", false, "TARGET_LOGO");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Renzheng = new Property(6, boolean.class, "renzheng", false, "RENZHENG");
        public final static Property LastMessage = new Property(7, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property LastMessageTime = new Property(8, long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property Count = new Property(9, int.class, "count", false, "COUNT");
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "CREATE_TIME");
        public final static Property TargetCmpCode = new Property(11, String.class, "targetCmpCode", false, "TARGET_CMP_CODE");
        public final static Property TargetUserType = new Property(12, int.class, "targetUserType", false, "TARGET_USER_TYPE");
        public final static Property Istop = new Property(13, boolean.class, "istop", false, "ISTOP");
        public final static Property Distance = new Property(14, String.class, "distance", false, "DISTANCE");
        public final static Property Remark = new Property(15, String.class, "remark", false, "REMARK");
    };


    public TalkDao(DaoConfig config) {
        super(config);
    }
    
    public TalkDao(DaoConfig config, TalkDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TALK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MY_CODE\" TEXT," + // 1: myCode
                "\"TARGET_CODE\" TEXT," + // 2: targetCode
                "\"TARGET_NAME\" TEXT," + // 3: targetName
                "\"TARGET_LOGO\" TEXT," + // 4: targetLogo
                "\"TYPE\" INTEGER NOT NULL," + // 5: type
                "\"RENZHENG\" INTEGER NOT NULL," + // 6: renzheng
                "\"LAST_MESSAGE\" TEXT," + // 7: lastMessage
                "\"LAST_MESSAGE_TIME\" INTEGER NOT NULL," + // 8: lastMessageTime
                "\"COUNT\" INTEGER NOT NULL," + // 9: count
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 10: createTime
                "\"TARGET_CMP_CODE\" TEXT," + // 11: targetCmpCode
                "\"TARGET_USER_TYPE\" INTEGER NOT NULL," + // 12: targetUserType
                "\"ISTOP\" INTEGER NOT NULL," + // 13: istop
                "\"DISTANCE\" TEXT," + // 14: distance
                "\"REMARK\" TEXT);"); // 15: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TALK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Talk entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myCode = entity.getMyCode();
        if (myCode != null) {
            stmt.bindString(2, myCode);
        }
 
        String targetCode = entity.getTargetCode();
        if (targetCode != null) {
            stmt.bindString(3, targetCode);
        }
 
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(4, targetName);
        }
 
        String targetLogo = entity.getTargetLogo();
        if (targetLogo != null) {
            stmt.bindString(5, targetLogo);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getRenzheng() ? 1L: 0L);
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(8, lastMessage);
        }
        stmt.bindLong(9, entity.getLastMessageTime());
        stmt.bindLong(10, entity.getCount());
        stmt.bindLong(11, entity.getCreateTime());
 
        String targetCmpCode = entity.getTargetCmpCode();
        if (targetCmpCode != null) {
            stmt.bindString(12, targetCmpCode);
        }
        stmt.bindLong(13, entity.getTargetUserType());
        stmt.bindLong(14, entity.getIstop() ? 1L: 0L);
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(15, distance);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Talk readEntity(Cursor cursor, int offset) {
        Talk entity = new Talk( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetLogo
            cursor.getInt(offset + 5), // type
            cursor.getShort(offset + 6) != 0, // renzheng
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastMessage
            cursor.getLong(offset + 8), // lastMessageTime
            cursor.getInt(offset + 9), // count
            cursor.getLong(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // targetCmpCode
            cursor.getInt(offset + 12), // targetUserType
            cursor.getShort(offset + 13) != 0, // istop
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // distance
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // remark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Talk entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setRenzheng(cursor.getShort(offset + 6) != 0);
        entity.setLastMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastMessageTime(cursor.getLong(offset + 8));
        entity.setCount(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
        entity.setTargetCmpCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTargetUserType(cursor.getInt(offset + 12));
        entity.setIstop(cursor.getShort(offset + 13) != 0);
        entity.setDistance(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRemark(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Talk entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Talk entity) {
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


    /** 新增会话，同一对方、同一类型的会话只保留这一条 */
    public synchronized void add(Talk talk) {
        List<Talk> list = queryRaw("where " + Properties.MyCode.columnName + " = ? and " + Properties.TargetCode.columnName
                + " = ? and " + Properties.Type.columnName + " = ?", talk.myCode, talk.targetCode, String.valueOf(talk.type));
        if (list != null && list.size() > 0) {
            deleteInTx(list);
        }
        insertOrReplace(talk);
    }

    /** 和对方的会话，没有时返回null */
    public synchronized Talk get(String myCode, String targetCode) {
        return first(queryRaw("where " + Properties.MyCode.columnName + " = ? and " + Properties.TargetCode.columnName
                + " = ?", myCode, targetCode));
    }

    /** 和对方的某类会话，没有时返回null */
    public synchronized Talk get(String myCode, String targetCode, int type) {
        return first(queryRaw("where " + Properties.MyCode.columnName + " = ? and " + Properties.TargetCode.columnName
                + " = ? and " + Properties.Type.columnName + " = ?", myCode, targetCode, String.valueOf(type)));
    }

    /** 我的全部会话，置顶的在前，其余按最后消息时间新的在前 */
    public synchronized List<Talk> getTalkList(String myCode) {
        return queryRaw("where " + Properties.MyCode.columnName + " = ? order by " + Properties.Istop.columnName + " desc, "
                + Properties.LastMessageTime.columnName + " desc", myCode);
    }

    /**
     * 收发消息后更新和对方的会话：最后一条消息和时间，对方发来的（isMe 为false）未读数加一。
     * 没有这个会话时返回false。
     */
    public synchronized boolean updateNormalChat(String targetCode, String myCode, String lastMessage, boolean isMe) {
        Talk talk = get(myCode, targetCode);
        if (talk == null) {
            return false;
        }
        talk.lastMessage = lastMessage;
        talk.lastMessageTime = System.currentTimeMillis();
        if (!isMe) {
            talk.count++;
        }
        update(talk);
        return true;
    }

    /**
     * 更新某类会话（如新的车队邀请）：未读数加一，lastMessage 不为空时一并更新。没有这类会话时返回false。
     */
    public synchronized boolean updateByType(int type, String lastMessage, String myCode) {
        Talk talk = first(queryRaw("where " + Properties.MyCode.columnName + " = ? and " + Properties.Type.columnName + " = ?",
                myCode, String.valueOf(type)));
        if (talk == null) {
            return false;
        }
        if (!TextUtils.isEmpty(lastMessage)) {
            talk.lastMessage = lastMessage;
        }
        talk.lastMessageTime = System.currentTimeMillis();
        talk.count++;
        update(talk);
        return true;
    }

    /** 用车队的最新资料更新和它的会话（名称、头像、认证等），没有这个会话时不做处理 */
    public synchronized void updateDriverTalk(String myCode, String targetCode, Talk newTalk) {
        Talk talk = get(myCode, targetCode);
        if (talk == null || newTalk == null) {
            return;
        }
        talk.targetName = newTalk.targetName;
        talk.targetLogo = newTalk.targetLogo;
        talk.renzheng = newTalk.renzheng;
        talk.targetCmpCode = newTalk.targetCmpCode;
        talk.targetUserType = newTalk.targetUserType;
        update(talk);
    }

    /** 清空未读数 */
    public synchronized void clearCount(Talk talk) {
        talk.count = 0;
        Talk stored = talk.getId() != null ? talk : get(talk.myCode, talk.targetCode, talk.type);
        if (stored != null) {
            stored.count = 0;
            update(stored);
        }
    }

    /** 清空聊天记录后清空会话的最后消息和未读数 */
    public synchronized void clearChat(String targetCode, String myCode, int type) {
        Talk talk = get(myCode, targetCode, type);
        if (talk != null) {
            talk.lastMessage = "";
            talk.count = 0;
            update(talk);
        }
    }

    /** 删除和对方的某类会话 */
    public synchronized void deleteTalk(String myCode, String targetCode, int type) {
        List<Talk> list = queryRaw("where " + Properties.MyCode.columnName + " = ? and " + Properties.TargetCode.columnName
                + " = ? and " + Properties.Type.columnName + " = ?", myCode, targetCode, String.valueOf(type));
        if (list != null && list.size() > 0) {
            deleteInTx(list);
        }
    }

    private Talk first(List<Talk> list) {
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}

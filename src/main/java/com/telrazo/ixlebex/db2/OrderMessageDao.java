package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.OrderMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "ORDER_MESSAGE".
 */
public class OrderMessageDao extends AbstractDao<OrderMessage, Long> {

    public static final String TABLENAME = "ORDER_MESSAGE";

    /**
     * Properties of entity OrderMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyCode = new Property(1, String.class, "myCode", false, "MY_CODE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property OrderNumber = new Property(5, String.class, "orderNumber", false, "ORDER_NUMBER");
        public final static Property SginInOrderCode = new Property(6, String.class, "sginInOrderCode", false, "SGIN_IN_ORDER_CODE");
        public final static Property AppointmentNo = new Property(7, String.class, "appointmentNo", false, "APPOINTMENT_NO");
        public final static Property ConsultRecordCode = new Property(8, String.class, "consultRecordCode", false, "CONSULT_RECORD_CODE");
        public final static Property AndroidVersion = new Property(9, int.class, "androidVersion", false, "ANDROID_VERSION");
        public final static Property Voice = new Property(10, String.class, "voice", false, "VOICE");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property See = new Property(12, boolean.class, "see", false, "SEE");
        public final static Property Read = new Property(13, boolean.class, "read", false, "READ");
    };


    public OrderMessageDao(DaoConfig config) {
        super(config);
    }
    
    public OrderMessageDao(DaoConfig config, OrderMessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MY_CODE\" TEXT," + // 1: myCode
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"ORDER_NUMBER\" TEXT," + // 5: orderNumber
                "\"SGIN_IN_ORDER_CODE\" TEXT," + // 6: sginInOrderCode
                "\"APPOINTMENT_NO\" TEXT," + // 7: appointmentNo
                "\"CONSULT_RECORD_CODE\" TEXT," + // 8: consultRecordCode
                "\"ANDROID_VERSION\" INTEGER NOT NULL," + // 9: androidVersion
                "\"VOICE\" TEXT," + // 10: voice
                "\"TIME\" INTEGER NOT NULL," + // 11: time
                "\"SEE\" INTEGER NOT NULL," + // 12: see
                "\"READ\" INTEGER NOT NULL);"); // 13: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myCode = entity.getMyCode();
        if (myCode != null) {
            stmt.bindString(2, myCode);
        }
        stmt.bindLong(3, entity.getType());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String orderNumber = entity.getOrderNumber();
        if (orderNumber != null) {
            stmt.bindString(6, orderNumber);
        }
 
        String sginInOrderCode = entity.getSginInOrderCode();
        if (sginInOrderCode != null) {
            stmt.bindString(7, sginInOrderCode);
        }
 
        String appointmentNo = entity.getAppointmentNo();
        if (appointmentNo != null) {
            stmt.bindString(8, appointmentNo);
        }
 
        String consultRecordCode = entity.getConsultRecordCode();
        if (consultRecordCode != null) {
            stmt.bindString(9, consultRecordCode);
        }
        stmt.bindLong(10, entity.getAndroidVersion());
 
        String voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(11, voice);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getSee() ? 1L: 0L);
        stmt.bindLong(14, entity.getRead() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderMessage readEntity(Cursor cursor, int offset) {
        OrderMessage entity = new OrderMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myCode
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orderNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sginInOrderCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appointmentNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // consultRecordCode
            cursor.getInt(offset + 9), // androidVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // voice
            cursor.getLong(offset + 11), // time
            cursor.getShort(offset + 12) != 0, // see
            cursor.getShort(offset + 13) != 0 // read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSginInOrderCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppointmentNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setConsultRecordCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAndroidVersion(cursor.getInt(offset + 9));
        entity.setVoice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setSee(cursor.getShort(offset + 12) != 0);
        entity.setRead(cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrderMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderMessage entity) {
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


    /** 保存一条运单消息 */
    public synchronized void add(OrderMessage orderMessage) {
        insert(orderMessage);
    }

    /** 某个用户的运单消息，新的在前 */
    public synchronized List<OrderMessage> getMyMessage(String myCode, int userType) {
        return queryRaw("where " + Properties.MyCode.columnName + " = ? order by " + Properties.Time.columnName + " desc", myCode);
    }

    /** 标记为已读 */
    public synchronized void read(OrderMessage orderMessage) {
        orderMessage.read = true;
        if (orderMessage.getId() != null) {
            update(orderMessage);
        }
    }

    /** 删除列表里选中的消息 */
    public synchronized void deleteOrderMessage(List<OrderMessage> orderMessages) {
        List<OrderMessage> deletes = new ArrayList<>();
        for (OrderMessage orderMessage : orderMessages) {
            if (orderMessage.isSelected && orderMessage.getId() != null) {
                deletes.add(orderMessage);
            }
        }
        deleteInTx(deletes);
    }

}

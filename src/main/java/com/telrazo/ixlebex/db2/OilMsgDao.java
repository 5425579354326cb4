package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.OilMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OIL_MSG".
 */
public class OilMsgDao extends AbstractDao<OilMsg, Long> {

    public static final String TABLENAME = "OIL_MSG";

    /**
     * Properties of entity OilMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Subtype = new Property(1, Integer.class, "subtype", false, "SUBTYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Paytime = new Property(3, Long.class, "paytime", false, "PAYTIME");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property Number = new Property(5, String.class, "number", false, "NUMBER");
        public final static Property Marketmoney = new Property(6, String.class, "marketmoney", false, "MARKETMONEY");
        public final static Property Orderno = new Property(7, String.class, "orderno", false, "ORDERNO");
        public final static Property Actualpay = new Property(8, String.class, "actualpay", false, "ACTUALPAY");
        public final static Property Refundaccounttype = new Property(9, int.class, "refundaccounttype", false, "REFUNDACCOUNTTYPE");
        public final static Property Refundtime = new Property(10, long.class, "refundtime", false, "REFUNDTIME");
        public final static Property Refundamt = new Property(11, String.class, "refundamt", false, "REFUNDAMT");
        public final static Property MyCode = new Property(12, String.class, "myCode", false, "MY_CODE");
        public final static Property See = new Property(13, Boolean.class, "see", false, "SEE");
    };


    public OilMsgDao(DaoConfig config) {
        super(config);
    }
    
    public OilMsgDao(DaoConfig config, OilDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OIL_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SUBTYPE\" INTEGER," + // 1: subtype
                "\"TITLE\" TEXT," + // 2: title
                "\"PAYTIME\" INTEGER," + // 3: paytime
                "\"ADDRESS\" TEXT," + // 4: address
                "\"NUMBER\" TEXT," + // 5: number
                "\"MARKETMONEY\" TEXT," + // 6: marketmoney
                "\"ORDERNO\" TEXT," + // 7: orderno
                "\"ACTUALPAY\" TEXT," + // 8: actualpay
                "\"REFUNDACCOUNTTYPE\" INTEGER NOT NULL," + // 9: refundaccounttype
                "\"REFUNDTIME\" INTEGER NOT NULL," + // 10: refundtime
                "\"REFUNDAMT\" TEXT," + // 11: refundamt
                "\"MY_CODE\" TEXT," + // 12: myCode
                "\"SEE\" INTEGER);"); // 13: see
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OIL_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OilMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer subtype = entity.getSubtype();
        if (subtype != null) {
            stmt.bindLong(2, subtype);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Long paytime = entity.getPaytime();
        if (paytime != null) {
            stmt.bindLong(4, paytime);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(6, number);
        }
 
        String marketmoney = entity.getMarketmoney();
        if (marketmoney != null) {
            stmt.bindString(7, marketmoney);
        }
 
        String orderno = entity.getOrderno();
        if (orderno != null) {
            stmt.bindString(8, orderno);
        }
 
        String actualpay = entity.getActualpay();
        if (actualpay != null) {
            stmt.bindString(9, actualpay);
        }
        stmt.bindLong(10, entity.getRefundaccounttype());
        stmt.bindLong(11, entity.getRefundtime());
 
        String refundamt = entity.getRefundamt();
        if (refundamt != null) {
            stmt.bindString(12, refundamt);
        }
 
        String myCode = entity.getMyCode();
        if (myCode != null) {
            stmt.bindString(13, myCode);
        }
 
        Boolean see = entity.getSee();
        if (see != null) {
            stmt.bindLong(14, see ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OilMsg readEntity(Cursor cursor, int offset) {
        OilMsg entity = new OilMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // subtype
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // paytime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // marketmoney
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // orderno
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // actualpay
            cursor.getInt(offset + 9), // refundaccounttype
            cursor.getLong(offset + 10), // refundtime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // refundamt
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // myCode
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // see
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OilMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubtype(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPaytime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMarketmoney(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrderno(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActualpay(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRefundaccounttype(cursor.getInt(offset + 9));
        entity.setRefundtime(cursor.getLong(offset + 10));
        entity.setRefundamt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMyCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSee(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OilMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OilMsg entity) {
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


    /** 保存一条加油消息 */
    public synchronized void add(OilMsg oilMsg) {
        insert(oilMsg);
    }

}

package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Contacts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.text.TextUtils;

import java.util.List;

/** 
 * DAO for table "CONTACTS".
 */
public class ContactsDao extends AbstractDao<Contacts, Long> {

    public static final String TABLENAME = "CONTACTS";

    /**
     * Properties of entity Contacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyCode = new Property(1, String.class, "myCode", false, "MY_CODE");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property TargetCode = new Property(3, String.class, "targetCode", false, "TARGET_CODE");
        public final static Property TargetName = new Property(4, String.class, "targetName", false, "TARGET_NAME");
        public final static Property TargetLogo = new Property(5, String.class, "targetLogo", false, "TARGET_LOGO");
        public final static Property CmpnyCode = new Property(6, String.class, "cmpnyCode", false, "CMPNY_CODE");
        public final static Property CmpnyName = new Property(7, String.class, "cmpnyName", false, "CMPNY_NAME");
        public final static Property Source = new Property(8, String.class, "source", false, "SOURCE");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property IsGroup = new Property(10, Boolean.class, "isGroup", false, "IS_GROUP");
        public final static Property MyOrder = new Property(11, Integer.class, "myOrder", false, "MY_ORDER");
        public final static Property Relation = new Property(12, Integer.class, "relation", false, "RELATION");
        public final static Property Certified = new Property(13, Boolean.class, "certified", false, "CERTIFIED");
        public final static Property Read = new Property(14, Boolean.class, "read", false, "READ");
        public final static Property See = new Property(15, Boolean.class, "see", false, "SEE");
    };


    public ContactsDao(DaoConfig config) {
        super(config);
    }
    
    public ContactsDao(DaoConfig config, ContactsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MY_CODE\" TEXT," + // 1: myCode
                "\"TIME\" INTEGER," + // 2: time
                "\"TARGET_CODE\" TEXT," + // 3: targetCode
                "\"TARGET_NAME\" TEXT," + // 4: targetName
                "\"TARGET_LOGO\" TEXT," + // 5: targetLogo
                "\"CMPNY_CODE\" TEXT," + // 6: cmpnyCode
                "\"CMPNY_NAME\" TEXT," + // 7: cmpnyName
                "\"SOURCE\" TEXT," + // 8: source
                "\"TYPE\" INTEGER," + // 9: type
                "\"IS_GROUP\" INTEGER," + // 10: isGroup
                "\"MY_ORDER\" INTEGER," + // 11: myOrder
                "\"RELATION\" INTEGER," + // 12: relation
                "\"CERTIFIED\" INTEGER," + // 13: certified
                "\"READ\" INTEGER," + // 14: read
                "\"SEE\" INTEGER);"); // 15: see
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contacts entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String myCode = entity.getMyCode();
        if (myCode != null) {
            stmt.bindString(2, myCode);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String targetCode = entity.getTargetCode();
        if (targetCode != null) {
            stmt.bindString(4, targetCode);
        }
 
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(5, targetName);
        }
 
        String targetLogo = entity.getTargetLogo();
        if (targetLogo != null) {
            stmt.bindString(6, targetLogo);
        }
 
        String cmpnyCode = entity.getCmpnyCode();
        if (cmpnyCode != null) {
            stmt.bindString(7, cmpnyCode);
        }
 
        String cmpnyName = entity.getCmpnyName();
        if (cmpnyName != null) {
            stmt.bindString(8, cmpnyName);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        Boolean isGroup = entity.getIsGroup();
        if (isGroup != null) {
            stmt.bindLong(11, isGroup ? 1L: 0L);
        }
 
        Integer myOrder = entity.getMyOrder();
        if (myOrder != null) {
            stmt.bindLong(12, myOrder);
        }
 
        Integer relation = entity.getRelation();
        if (relation != null) {
            stmt.bindLong(13, relation);
        }
 
        Boolean certified = entity.getCertified();
        if (certified != null) {
            stmt.bindLong(14, certified ? 1L: 0L);
        }
 
        Boolean read = entity.getRead();
        if (read != null) {
            stmt.bindLong(15, read ? 1L: 0L);
        }
 
        Boolean see = entity.getSee();
        if (see != null) {
            stmt.bindLong(16, see ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contacts readEntity(Cursor cursor, int offset) {
        Contacts entity = new Contacts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myCode
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetLogo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cmpnyCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cmpnyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isGroup
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // myOrder
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // relation
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // certified
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // read
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // see
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contacts entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTargetCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCmpnyCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCmpnyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsGroup(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setMyOrder(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRelation(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCertified(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setRead(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setSee(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contacts entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contacts entity) {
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


    /** 保存一条车队邀请（申请），同一个人和同一对方只保留最新的一条 */
    public synchronized void add(Contacts contacts) {
        List<Contacts> list = queryRaw("where " + Properties.MyCode.columnName + " = ? and " + Properties.TargetCode.columnName
                + " = ?", contacts.myCode, contacts.targetCode);
        if (list != null && list.size() > 0) {
            deleteInTx(list);
        }
        insert(contacts);
    }

    /** 我的全部邀请（申请），新的在前 */
    public synchronized List<Contacts> getMyContacts(String myCode) {
        return queryRaw("where " + Properties.MyCode.columnName + " = ? order by " + Properties.Time.columnName + " desc", myCode);
    }

    /** 全部标记为已查看 */
    public synchronized void seeAll(String myCode) {
        List<Contacts> list = getMyContacts(myCode);
        for (Contacts contacts : list) {
            contacts.see = true;
        }
        updateInTx(list);
    }

    /**
     * 更新和对方的关系；source 不为空时一并更新来源说明，read 表示此邀请已处理。
     */
    public synchronized void updateRelation(String myCode, String targetCode, int relation, String source, boolean read) {
        List<Contacts> list = queryRaw("where " + Properties.MyCode.columnName + " = ? and " + Properties.TargetCode.columnName
                + " = ?", myCode, targetCode);
        for (Contacts contacts : list) {
            contacts.relation = relation;
            if (!TextUtils.isEmpty(source)) {
                contacts.source = source;
            }
            contacts.read = read;
        }
        updateInTx(list);
    }

}

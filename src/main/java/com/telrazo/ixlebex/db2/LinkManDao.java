package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.LinkMan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "LINK_MAN".
 */
public class LinkManDao extends AbstractDao<LinkMan, Long> {

    public static final String TABLENAME = "LINK_MAN";

    /**
     * Properties of entity LinkMan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Telephone = new Property(2, String.class, "telephone", false, "TELEPHONE");
        public final static Property Pingyin = new Property(3, String.class, "pingyin", false, "PINGYIN");
    };


    public LinkManDao(DaoConfig config) {
        super(config);
    }
    
    public LinkManDao(DaoConfig config, LinkManDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LINK_MAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TELEPHONE\" TEXT," + // 2: telephone
                "\"PINGYIN\" TEXT);"); // 3: pingyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINK_MAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LinkMan entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(3, telephone);
        }
 
        String pingyin = entity.getPingyin();
        if (pingyin != null) {
            stmt.bindString(4, pingyin);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LinkMan readEntity(Cursor cursor, int offset) {
        LinkMan entity = new LinkMan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // telephone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pingyin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LinkMan entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTelephone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPingyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LinkMan entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LinkMan entity) {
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


    /** 全部联系人，按拼音排序 */
    public synchronized List<LinkMan> getAllLinkMan() {
        return queryRaw("order by " + Properties.Pingyin.columnName);
    }

    /** 按姓名、电话或拼音搜索 */
    public synchronized List<LinkMan> search(String key) {
        String like = "%" + key + "%";
        return queryRaw("where " + Properties.Name.columnName + " like ? or " + Properties.Telephone.columnName
                + " like ? or " + Properties.Pingyin.columnName + " like ? order by " + Properties.Pingyin.columnName,
                like, like, like);
    }

}

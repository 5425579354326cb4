/*
 * Maps SearchRouteHis objects, each a start and end city pair with a TIME value, to rows of the
 * SEARCH_ROUTE_HIS SQLite table through greenDAO's AbstractDao. The Properties ordinals, the
 * column order in createTable, the 1-based indexes in bindValues and the cursor offsets in both
 * readEntity methods all describe the same fourteen columns in the same order, so adding or moving
 * a column means changing all four together. The synchronized helpers at the end are built on the
 * inherited queryRaw, delete, insertOrReplace and loadAll. Of these, add first removes earlier
 * rows for the same pair of region names and then writes the new one.
 */
package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.SearchRouteHis;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "SEARCH_ROUTE_HIS".
 */
public class SearchRouteHisDao extends AbstractDao<SearchRouteHis, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out again instead of using this
     * constant, so both must change with it.
     */
    public static final String TABLENAME = "SEARCH_ROUTE_HIS";

    /**
     * Properties of entity SearchRouteHis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; only Id is the key, mapped to _id, which is SQLite's rowid alias because the
         * column is declared INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property StartCityRegionCode = new Property(2, String.class, "startCityRegionCode", false, "START_CITY_REGION_CODE");
        public final static Property StartCityRegionName = new Property(3, String.class, "startCityRegionName", false, "START_CITY_REGION_NAME");
        public final static Property StartCityLatitude = new Property(4, Double.class, "startCityLatitude", false, "START_CITY_LATITUDE");
        public final static Property StartCityLongitude = new Property(5, Double.class, "startCityLongitude", false, "START_CITY_LONGITUDE");
        public final static Property StartCityParentName = new Property(6, String.class, "startCityParentName", false, "START_CITY_PARENT_NAME");
        public final static Property StartCityNickName = new Property(7, String.class, "startCityNickName", false, "START_CITY_NICK_NAME");
        public final static Property EndCityRegionCode = new Property(8, String.class, "endCityRegionCode", false, "END_CITY_REGION_CODE");
        public final static Property EndCityRegionName = new Property(9, String.class, "endCityRegionName", false, "END_CITY_REGION_NAME");
        public final static Property EndCityLatitude = new Property(10, Double.class, "endCityLatitude", false, "END_CITY_LATITUDE");
        public final static Property EndCityLongitude = new Property(11, Double.class, "endCityLongitude", false, "END_CITY_LONGITUDE");
        public final static Property EndCityParentName = new Property(12, String.class, "endCityParentName", false, "END_CITY_PARENT_NAME");
        public final static Property EndCityNickName = new Property(13, String.class, "endCityNickName", false, "END_CITY_NICK_NAME");
    }

    public SearchRouteHisDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when a SearchRouteHisDaoSession builds this DAO, so the DAO works with that session's
     * cloned config and identity scope.
     */
    public SearchRouteHisDao(DaoConfig config, SearchRouteHisDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ROUTE_HIS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"START_CITY_REGION_CODE\" TEXT," + // 2: startCityRegionCode
                "\"START_CITY_REGION_NAME\" TEXT," + // 3: startCityRegionName
                "\"START_CITY_LATITUDE\" REAL," + // 4: startCityLatitude
                "\"START_CITY_LONGITUDE\" REAL," + // 5: startCityLongitude
                "\"START_CITY_PARENT_NAME\" TEXT," + // 6: startCityParentName
                "\"START_CITY_NICK_NAME\" TEXT," + // 7: startCityNickName
                "\"END_CITY_REGION_CODE\" TEXT," + // 8: endCityRegionCode
                "\"END_CITY_REGION_NAME\" TEXT," + // 9: endCityRegionName
                "\"END_CITY_LATITUDE\" REAL," + // 10: endCityLatitude
                "\"END_CITY_LONGITUDE\" REAL," + // 11: endCityLongitude
                "\"END_CITY_PARENT_NAME\" TEXT," + // 12: endCityParentName
                "\"END_CITY_NICK_NAME\" TEXT);"); // 13: endCityNickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, DROP TABLE fails if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ROUTE_HIS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchRouteHis entity) {
        // The statement is reused across entities, so old bindings are cleared first; a null field
        // is then simply not bound and its parameter stays NULL, which for _id lets SQLite assign
        // the next rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Properties ordinal: id (ordinal 0) is
            // parameter 1 and endCityNickName (ordinal 13) is parameter 14.
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        String startCityRegionCode = entity.getStartCityRegionCode();
        if (startCityRegionCode != null) {
            stmt.bindString(3, startCityRegionCode);
        }
 
        String startCityRegionName = entity.getStartCityRegionName();
        if (startCityRegionName != null) {
            stmt.bindString(4, startCityRegionName);
        }
 
        Double startCityLatitude = entity.getStartCityLatitude();
        if (startCityLatitude != null) {
            stmt.bindDouble(5, startCityLatitude);
        }
 
        Double startCityLongitude = entity.getStartCityLongitude();
        if (startCityLongitude != null) {
            stmt.bindDouble(6, startCityLongitude);
        }
 
        String startCityParentName = entity.getStartCityParentName();
        if (startCityParentName != null) {
            stmt.bindString(7, startCityParentName);
        }
 
        String startCityNickName = entity.getStartCityNickName();
        if (startCityNickName != null) {
            stmt.bindString(8, startCityNickName);
        }
 
        String endCityRegionCode = entity.getEndCityRegionCode();
        if (endCityRegionCode != null) {
            stmt.bindString(9, endCityRegionCode);
        }
 
        String endCityRegionName = entity.getEndCityRegionName();
        if (endCityRegionName != null) {
            stmt.bindString(10, endCityRegionName);
        }
 
        Double endCityLatitude = entity.getEndCityLatitude();
        if (endCityLatitude != null) {
            stmt.bindDouble(11, endCityLatitude);
        }
 
        Double endCityLongitude = entity.getEndCityLongitude();
        if (endCityLongitude != null) {
            stmt.bindDouble(12, endCityLongitude);
        }
 
        String endCityParentName = entity.getEndCityParentName();
        if (endCityParentName != null) {
            stmt.bindString(13, endCityParentName);
        }
 
        String endCityNickName = entity.getEndCityNickName();
        if (endCityNickName != null) {
            stmt.bindString(14, endCityNickName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and _id is the first of
        // them; a NULL value is returned as null instead of whatever getLong would give for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public SearchRouteHis readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its fourteen-argument constructor in ordinal order; every
        // column is tested with isNull first so SQL NULL stays null in the boxed Long, Double and
        // String fields, e.g. END_CITY_LATITUDE is read at offset + 10.
        SearchRouteHis entity = new SearchRouteHis( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startCityRegionCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startCityRegionName
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // startCityLatitude
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // startCityLongitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startCityParentName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // startCityNickName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endCityRegionCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endCityRegionName
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // endCityLatitude
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // endCityLongitude
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endCityParentName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // endCityNickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchRouteHis entity, int offset) {
        // Overwrites every field of an existing entity from the same columns, setting null where a
        // column is NULL, so no earlier value survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartCityRegionCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartCityRegionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartCityLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setStartCityLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setStartCityParentName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStartCityNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndCityRegionCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndCityRegionName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndCityLatitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setEndCityLongitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setEndCityParentName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEndCityNickName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SearchRouteHis entity, long rowId) {
        // After an insert the rowId is the _id value, so it is written back into the entity; an
        // entity inserted with a null id gets its generated key here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchRouteHis entity) {
        // A null entity yields a null key rather than a NullPointerException, and so does an
        // entity whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class this entity's fields can be written back, as
        // readEntity with an existing entity and updateKeyAfterInsert do.
        return true;
    }
    
    /** Replaces any existing entry with the same start and end city by the given one. */
    public synchronized void add(SearchRouteHis searchRouteHis) {
        // Matching uses only the two region-name columns, not codes or coordinates, so two routes
        // between different places with the same names count as one entry; queryRaw appends this
        // clause to the DAO's own SELECT and binds the names as parameters.
        List<SearchRouteHis> list = this.queryRaw("where START_CITY_REGION_NAME = ? and END_CITY_REGION_NAME = ?", 
        		searchRouteHis.startCityRegionName, searchRouteHis.endCityRegionName);
        // Each matching row is deleted before the insert; because the method is synchronized on
        // the DAO, no other synchronized method of this DAO can run between the deletes and the
        // insert.
        if (list != null && list.size() > 0) {
        	for (SearchRouteHis his : list) {
        		delete(his);
        	}
        }
        // insertOrReplace also handles an object that still carries an id present in the table,
        // replacing that row instead of failing on the primary key.
        insertOrReplace(searchRouteHis);
    }

    public synchronized List<SearchRouteHis> getSearchRouteHisList() {
        // Returns every stored row; this method adds no ORDER BY, so the order is not by TIME.
        return loadAll();
    }
    
    public synchronized SearchRouteHis getSearchRouteHisOne() {
    	// Sorting TIME descending and keeping one row yields the entry with the largest TIME;
    	// SQLite sorts NULL lowest, so a row without a time is returned only when no row has one,
    	// and an empty table gives an empty list and therefore null.
    	List<SearchRouteHis> list = this.queryRaw("ORDER BY TIME DESC LIMIT 1");
    	if (list != null && list.size() > 0) {
    		return list.get(0);
    	}
        return null;
    }

    public synchronized void deleteOneHis(SearchRouteHis searchRouteHis) {
    	// Uses the same name-pair match as add, so it removes every row for that start and end
    	// name, not only the row whose id the argument holds.
    	List<SearchRouteHis> list = this.queryRaw("where START_CITY_REGION_NAME = ? and END_CITY_REGION_NAME = ?", 
        		searchRouteHis.startCityRegionName, searchRouteHis.endCityRegionName);
        if (list != null && list.size() > 0) {
        	for (SearchRouteHis his : list) {
        		delete(his);
        	}
        }
    }

}

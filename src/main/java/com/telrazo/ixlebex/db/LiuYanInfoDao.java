/*
 * Maps LiuYanInfo objects to rows of the LIU_YAN_INFO SQLite table through greenDAO. createTable
 * and dropTable manage the schema, bindValues writes an entity's 24 fields into an insert or
 * update statement, and the two readEntity methods rebuild fields from a cursor row. Column
 * position is the contract every part shares: the Properties ordinals, the CREATE TABLE column
 * order, the 1-based bind indices and the cursor offsets must all stay aligned. The key is the _id
 * column, which is written back into the entity after an insert. Three synchronized helpers add,
 * remove and list rows by their TAG or USER_CODE value with raw where clauses.
 */
package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.LiuYanInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class LiuYanInfoDao extends AbstractDao<LiuYanInfo, Long> {

    public static final String TABLENAME = "LIU_YAN_INFO";

    /**
     * Properties of entity LiuYanInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: it equals the cursor offset used in readEntity,
         * and the bind index in bindValues is the ordinal plus one, so adding or moving a property
         * means changing createTable, bindValues and both readEntity methods in the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property DiscussCount = new Property(2, Integer.class, "discussCount", false, "DISCUSS_COUNT");
        public final static Property Distance = new Property(3, String.class, "distance", false, "DISTANCE");
        public final static Property DownCount = new Property(4, Integer.class, "downCount", false, "DOWN_COUNT");
        public final static Property UpOrDown = new Property(5, Integer.class, "upOrDown", false, "UP_OR_DOWN");
        public final static Property Lat = new Property(6, String.class, "lat", false, "LAT");
        public final static Property Lon = new Property(7, String.class, "lon", false, "LON");
        public final static Property ThemeID = new Property(8, String.class, "themeID", false, "THEME_ID");
        public final static Property Time = new Property(9, String.class, "time", false, "TIME");
        public final static Property Tag = new Property(10, String.class, "tag", false, "TAG");
        public final static Property UpCount = new Property(11, Integer.class, "upCount", false, "UP_COUNT");
        public final static Property WordContent = new Property(12, String.class, "wordContent", false, "WORD_CONTENT");
        public final static Property UserCode = new Property(13, String.class, "userCode", false, "USER_CODE");
        public final static Property TargetName = new Property(14, String.class, "targetName", false, "TARGET_NAME");
        public final static Property TotalUpCount = new Property(15, Integer.class, "totalUpCount", false, "TOTAL_UP_COUNT");
        public final static Property TotalThemeCount = new Property(16, Integer.class, "totalThemeCount", false, "TOTAL_THEME_COUNT");
        public final static Property UploadUrl = new Property(17, String.class, "uploadUrl", false, "UPLOAD_URL");
        public final static Property ZipPath = new Property(18, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property Oprating = new Property(19, Boolean.class, "oprating", false, "OPRATING");
        public final static Property IsFail = new Property(20, Boolean.class, "isFail", false, "IS_FAIL");
        public final static Property Status = new Property(21, Integer.class, "status", false, "STATUS");
        public final static Property GeoType = new Property(22, Integer.class, "geoType", false, "GEO_TYPE");
        public final static Property PoiCode = new Property(23, String.class, "poiCode", false, "POI_CODE");
    }

    private LiuYanInfoDaoSession daoSession;


    /**
     * Builds the DAO from a config alone, without the owning session.
     */
    public LiuYanInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used by LiuYanInfoDaoSession, which hands in its own cloned config so the
     * identity scope set up there is the one this DAO uses.
     */
    public LiuYanInfoDao(DaoConfig config, LiuYanInfoDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" declared INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with a NULL
        // id gets a fresh integer key.
        db.execSQL("CREATE TABLE " + constraint + "\"LIU_YAN_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"DISCUSS_COUNT\" INTEGER," + // 2: discussCount
                "\"DISTANCE\" TEXT," + // 3: distance
                "\"DOWN_COUNT\" INTEGER," + // 4: downCount
                "\"UP_OR_DOWN\" INTEGER," + // 5: upOrDown
                "\"LAT\" TEXT," + // 6: lat
                "\"LON\" TEXT," + // 7: lon
                "\"THEME_ID\" TEXT," + // 8: themeID
                "\"TIME\" TEXT," + // 9: time
                "\"TAG\" TEXT," + // 10: tag
                "\"UP_COUNT\" INTEGER," + // 11: upCount
                "\"WORD_CONTENT\" TEXT," + // 12: wordContent
                "\"USER_CODE\" TEXT," + // 13: userCode
                "\"TARGET_NAME\" TEXT," + // 14: targetName
                "\"TOTAL_UP_COUNT\" INTEGER," + // 15: totalUpCount
                "\"TOTAL_THEME_COUNT\" INTEGER," + // 16: totalThemeCount
                "\"UPLOAD_URL\" TEXT," + // 17: uploadUrl
                "\"ZIP_PATH\" TEXT," + // 18: zipPath
                "\"OPRATING\" INTEGER," + // 19: oprating
                "\"IS_FAIL\" INTEGER," + // 20: isFail
                "\"STATUS\" INTEGER," + // 21: status
                "\"GEO_TYPE\" INTEGER," + // 22: geoType
                "\"POI_CODE\" TEXT);"); // 23: poiCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIU_YAN_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LiuYanInfo entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null field here would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        // Fields that are null are left unbound and so stored as NULL; an unbound id lets SQLite
        // assign the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
 
        // Integer columns are bound with bindLong, which widens the value with no loss.
        Integer discussCount = entity.getDiscussCount();
        if (discussCount != null) {
            stmt.bindLong(3, discussCount);
        }
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(4, distance);
        }
 
        Integer downCount = entity.getDownCount();
        if (downCount != null) {
            stmt.bindLong(5, downCount);
        }
 
        Integer upOrDown = entity.getUpOrDown();
        if (upOrDown != null) {
            stmt.bindLong(6, upOrDown);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(7, lat);
        }
 
        String lon = entity.getLon();
        if (lon != null) {
            stmt.bindString(8, lon);
        }
 
        String themeID = entity.getThemeID();
        if (themeID != null) {
            stmt.bindString(9, themeID);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(10, time);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(11, tag);
        }
 
        Integer upCount = entity.getUpCount();
        if (upCount != null) {
            stmt.bindLong(12, upCount);
        }
 
        String wordContent = entity.getWordContent();
        if (wordContent != null) {
            stmt.bindString(13, wordContent);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(14, userCode);
        }
 
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(15, targetName);
        }
 
        Integer totalUpCount = entity.getTotalUpCount();
        if (totalUpCount != null) {
            stmt.bindLong(16, totalUpCount);
        }
 
        Integer totalThemeCount = entity.getTotalThemeCount();
        if (totalThemeCount != null) {
            stmt.bindLong(17, totalThemeCount);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(18, uploadUrl);
        }
 
        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(19, zipPath);
        }
 
        Boolean oprating = entity.getOprating();
        if (oprating != null) {
            // Booleans are stored as 1 for true and 0 for false in the INTEGER column.
            stmt.bindLong(20, oprating ? 1L: 0L);
        }
 
        Boolean isFail = entity.getIsFail();
        if (isFail != null) {
            stmt.bindLong(21, isFail ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(22, status);
        }
 
        Integer geoType = entity.getGeoType();
        if (geoType != null) {
            stmt.bindLong(23, geoType);
        }
 
        String poiCode = entity.getPoiCode();
        if (poiCode != null) {
            stmt.bindString(24, poiCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range, so offset 0 reads _id at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiuYanInfo readEntity(Cursor cursor, int offset) {
        // Reads the 24 columns starting at offset, so the entity can sit at any column range of a
        // wider row; with offset 0, _id is column 0 and poiCode column 23. A NULL column gives a
        // null field rather than 0 or an empty string.
        LiuYanInfo entity = new LiuYanInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // discussCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // downCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // upOrDown
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lat
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lon
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // themeID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tag
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // upCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // wordContent
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userCode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // targetName
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // totalUpCount
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // totalThemeCount
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // uploadUrl
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // zipPath
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // oprating
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isFail
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // status
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // geoType
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // poiCode
        );
        // Any nonzero value in OPRATING or IS_FAIL has already been read back as true, not only
        // the 1 that bindValues writes.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiuYanInfo entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, including setting a
        // field to null when its column is NULL, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDiscussCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDistance(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUpOrDown(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThemeID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setWordContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTargetName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTotalUpCount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTotalThemeCount(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setUploadUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setZipPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOprating(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setIsFail(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setStatus(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setGeoType(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setPoiCode(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LiuYanInfo entity, long rowId) {
        // After an insert the rowid SQLite chose is written into the entity; an entity inserted
        // with a null id and given rowid 7 leaves with id 7, so later update or delete calls
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LiuYanInfo entity) {
        // Yields null both for a null entity and for one not yet inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls on this DAO go ahead.
        return true;
    }
    /**
     * Synchronized on the DAO instance, so the delete-then-insert below cannot interleave with
     * deleteFailTheme or getLiuYanList on the same instance. A null info returns without touching
     * the table.
     */
    public synchronized void addFailTheme(LiuYanInfo info) {
    	if (info == null) {
    		return;
    	}
    	// The clause is appended to the DAO's select, which names the table T; it finds every row
    	// whose TAG equals info.tag.
    	List<LiuYanInfo> infoList = queryRaw("where T."+
    			Properties.Tag.columnName+" = ?", info.tag);
    	if (infoList != null && infoList.size() > 0) {
    		// All earlier rows with that tag are removed, so adding through this method replaces
    		// them with the new one instead of piling up duplicates.
    		for (LiuYanInfo theme:infoList) {
    			delete(theme);
    		}
    	}
    	// If info carries an id that matches a row, that row is replaced; with a null id a new row
    	// is added and its rowid written back into info.
    	insertOrReplace(info);
    }
    /**
     * Only info.tag is used: every row with that tag is deleted, whatever its id, and nothing
     * happens when no row matches.
     */
    public synchronized void deleteFailTheme(LiuYanInfo info) {
    	List<LiuYanInfo> infoList = queryRaw("where T."+
    			Properties.Tag.columnName+" = ?", info.tag);
    	if (infoList != null && infoList.size() > 0) {
    		for (LiuYanInfo theme:infoList) {
    			delete(theme);
    		}
    	}
    	
    }
    /**
     * Returns every row whose USER_CODE equals userCode, as an empty list when none match.
     */
    public synchronized List<LiuYanInfo> getLiuYanList(String userCode) {
		return queryRaw("where T."+Properties.UserCode.columnName+" = ?", userCode);
		
    }
}

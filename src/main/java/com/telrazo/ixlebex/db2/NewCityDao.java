package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "NEW_CITY".
 */
public class NewCityDao extends AbstractDao<NewCity, Long> {

    public static final String TABLENAME = "NEW_CITY";

    /**
     * Properties of entity NewCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
        public final static Property ParentCode = new Property(3, Long.class, "parentCode", false, "PARENT_CODE");
        public final static Property RegionArea = new Property(4, String.class, "regionArea", false, "REGION_AREA");
        public final static Property RegionCode = new Property(5, Long.class, "regionCode", false, "REGION_CODE");
        public final static Property RegionLevel = new Property(6, String.class, "regionLevel", false, "REGION_LEVEL");
        public final static Property RegionMemo = new Property(7, String.class, "regionMemo", false, "REGION_MEMO");
        public final static Property RegionName = new Property(8, String.class, "regionName", false, "REGION_NAME");
        public final static Property RegionPhoneCode = new Property(9, String.class, "regionPhoneCode", false, "REGION_PHONE_CODE");
        public final static Property RegionPopulation = new Property(10, String.class, "regionPopulation", false, "REGION_POPULATION");
        public final static Property RegionPostCode = new Property(11, String.class, "regionPostCode", false, "REGION_POST_CODE");
        public final static Property FirstLetter = new Property(12, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property Spell = new Property(13, String.class, "spell", false, "SPELL");
        public final static Property SpellLetter = new Property(14, String.class, "spellLetter", false, "SPELL_LETTER");
        public final static Property SpellBySpace = new Property(15, String.class, "spellBySpace", false, "SPELL_BY_SPACE");
        public final static Property ParentName = new Property(16, String.class, "parentName", false, "PARENT_NAME");
        public final static Property NickName = new Property(17, String.class, "nickName", false, "NICK_NAME");
        public final static Property SortIndex = new Property(18, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property NickNameSpell = new Property(19, String.class, "nickNameSpell", false, "NICK_NAME_SPELL");
    };


    public NewCityDao(DaoConfig config) {
        super(config);
    }
    
    public NewCityDao(DaoConfig config, NewCityDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_CITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL," + // 1: latitude
                "\"LONGITUDE\" REAL," + // 2: longitude
                "\"PARENT_CODE\" INTEGER," + // 3: parentCode
                "\"REGION_AREA\" TEXT," + // 4: regionArea
                "\"REGION_CODE\" INTEGER," + // 5: regionCode
                "\"REGION_LEVEL\" TEXT," + // 6: regionLevel
                "\"REGION_MEMO\" TEXT," + // 7: regionMemo
                "\"REGION_NAME\" TEXT," + // 8: regionName
                "\"REGION_PHONE_CODE\" TEXT," + // 9: regionPhoneCode
                "\"REGION_POPULATION\" TEXT," + // 10: regionPopulation
                "\"REGION_POST_CODE\" TEXT," + // 11: regionPostCode
                "\"FIRST_LETTER\" TEXT," + // 12: firstLetter
                "\"SPELL\" TEXT," + // 13: spell
                "\"SPELL_LETTER\" TEXT," + // 14: spellLetter
                "\"SPELL_BY_SPACE\" TEXT," + // 15: spellBySpace
                "\"PARENT_NAME\" TEXT," + // 16: parentName
                "\"NICK_NAME\" TEXT," + // 17: nickName
                "\"SORT_INDEX\" INTEGER," + // 18: sortIndex
                "\"NICK_NAME_SPELL\" TEXT);"); // 19: nickNameSpell
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_CITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewCity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }
 
        Long parentCode = entity.getParentCode();
        if (parentCode != null) {
            stmt.bindLong(4, parentCode);
        }
 
        String regionArea = entity.getRegionArea();
        if (regionArea != null) {
            stmt.bindString(5, regionArea);
        }
 
        Long regionCode = entity.getRegionCode();
        if (regionCode != null) {
            stmt.bindLong(6, regionCode);
        }
 
        String regionLevel = entity.getRegionLevel();
        if (regionLevel != null) {
            stmt.bindString(7, regionLevel);
        }
 
        String regionMemo = entity.getRegionMemo();
        if (regionMemo != null) {
            stmt.bindString(8, regionMemo);
        }
 
        String regionName = entity.getRegionName();
        if (regionName != null) {
            stmt.bindString(9, regionName);
        }
 
        String regionPhoneCode = entity.getRegionPhoneCode();
        if (regionPhoneCode != null) {
            stmt.bindString(10, regionPhoneCode);
        }
 
        String regionPopulation = entity.getRegionPopulation();
        if (regionPopulation != null) {
            stmt.bindString(11, regionPopulation);
        }
 
        String regionPostCode = entity.getRegionPostCode();
        if (regionPostCode != null) {
            stmt.bindString(12, regionPostCode);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(13, firstLetter);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(14, spell);
        }
 
        String spellLetter = entity.getSpellLetter();
        if (spellLetter != null) {
            stmt.bindString(15, spellLetter);
        }
 
        String spellBySpace = entity.getSpellBySpace();
        if (spellBySpace != null) {
            stmt.bindString(16, spellBySpace);
        }
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(17, parentName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(18, nickName);
        }
 
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(19, sortIndex);
        }
 
        String nickNameSpell = entity.getNickNameSpell();
        if (nickNameSpell != null) {
            stmt.bindString(20, nickNameSpell);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewCity readEntity(Cursor cursor, int offset) {
        NewCity entity = new NewCity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // latitude
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // parentCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // regionArea
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // regionCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // regionLevel
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // regionMemo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // regionName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // regionPhoneCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // regionPopulation
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // regionPostCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // firstLetter
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // spell
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // spellLetter
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // spellBySpace
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // parentName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // nickName
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // sortIndex
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // nickNameSpell
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewCity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setParentCode(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRegionArea(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRegionCode(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setRegionLevel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegionMemo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRegionName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRegionPhoneCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRegionPopulation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRegionPostCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFirstLetter(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSpell(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSpellLetter(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSpellBySpace(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setParentName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNickName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSortIndex(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setNickNameSpell(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewCity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewCity entity) {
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


    /** 省级（regionLevel 为 "c0"），按 sortIndex 排序 */
    public synchronized List<NewCity> getProvince() {
        return queryRaw("where " + Properties.RegionLevel.columnName + " = ? order by " + Properties.SortIndex.columnName
                + ", " + Properties.RegionCode.columnName, "c0");
    }

    /** 下一级城市 */
    public synchronized List<NewCity> getChildCity(long parentCode) {
        return queryRaw("where " + Properties.ParentCode.columnName + " = ? order by " + Properties.SortIndex.columnName
                + ", " + Properties.RegionCode.columnName, String.valueOf(parentCode));
    }

    /** 按编码查城市，没有时返回null */
    public synchronized NewCity getCity(Long regionCode) {
        if (regionCode == null) {
            return null;
        }
        List<NewCity> list = queryRaw("where " + Properties.RegionCode.columnName + " = ?", String.valueOf(regionCode));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 按上级编码查上级城市 */
    public synchronized NewCity getParentCity(long parentCode) {
        return getCity(parentCode);
    }

    /** 按名称、首字母、简拼或全拼搜索；搜索页往这个列表里填后面的结果，所以没有结果时也是可以添加的列表 */
    public synchronized List<NewCity> searchCityNew(String key) {
        return new ArrayList<>(queryRaw("where " + Properties.RegionName.columnName + " like ? or " + Properties.NickName.columnName
                + " like ? or " + Properties.FirstLetter.columnName + " = ? or " + Properties.SpellLetter.columnName
                + " like ? or " + Properties.Spell.columnName + " like ? order by " + Properties.RegionLevel.columnName
                + ", " + Properties.SortIndex.columnName, "%" + key + "%", "%" + key + "%", key.toUpperCase(), key + "%", key + "%"));
    }

    /** 在更多城市库里搜索，条件同 searchCityNew */
    public synchronized List<NewCity> searchCityNew2(String key) {
        return searchCityNew(key);
    }

    /**
     * 用这批城市替换表里的全部城市，编码作为主键。
     */
    public synchronized void updateAllCity2(List<NewCity> citys) {
        for (NewCity city : citys) {
            city.setId(city.regionCode);
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            deleteAll();
            insertOrReplaceInTx(citys);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}

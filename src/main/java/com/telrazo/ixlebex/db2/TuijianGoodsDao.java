/*
 * Maps TuijianGoods entities to the TUIJIAN_GOODS SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes the 29 fields into an insert or
 * update statement, and both readEntity methods rebuild an entity from cursor columns in the same
 * order. On top of that, helpers work per MY_CODE value: add replaces rows with the same code and
 * stock code, and getMyTuijianGoods returns the newest rows while deleting those past a cap.
 * getUnSeeCount counts unseen rows and marks day-old ones read, while read and seeAll set the read
 * and see flags and save them through update.
 */
package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.TuijianGoods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class TuijianGoodsDao extends AbstractDao<TuijianGoods, Long> {

    /**
     * Row cap used by getMyTuijianGoods for any size other than 2. It is public, static and not
     * final, so a change from anywhere alters how many rows later calls keep.
     */
    public static int COUNT1 = 50;
    /**
     * Larger row cap used by getMyTuijianGoods only when size is 2.
     */
    public static int COUNT2 = 500;

    public static final String TABLENAME = "TUIJIAN_GOODS";

    /**
     * Each Property's ordinal matches its column position in createTable and its cursor offset in
     * readEntity, and bindValues binds it at ordinal + 1. Adding or reordering a property means
     * changing all four places together.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Createdate = new Property(1, String.class, "createdate", false, "CREATEDATE");
        public final static Property MyCode = new Property(2, String.class, "myCode", false, "MY_CODE");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Sourcecode = new Property(4, String.class, "sourcecode", false, "SOURCECODE");
        public final static Property Sourcename = new Property(5, String.class, "sourcename", false, "SOURCENAME");
        public final static Property Stockcode = new Property(6, String.class, "stockcode", false, "STOCKCODE");
        public final static Property Stockdesc = new Property(7, String.class, "stockdesc", false, "STOCKDESC");
        public final static Property Targetcode = new Property(8, String.class, "targetCode", false, "TARGETCODE");
        public final static Property Targetname = new Property(9, String.class, "targetname", false, "TARGETNAME");
        public final static Property CompanyName = new Property(10, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Certified = new Property(11, Boolean.class, "certified", false, "CERTIFIED");
        public final static Property Read = new Property(12, Boolean.class, "read", false, "READ");
        public final static Property See = new Property(13, Boolean.class, "see", false, "SEE");

        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property Stockkind = new Property(15, String.class, "stockkind", false, "STOCKKIND");
        public final static Property Holdercode = new Property(16, String.class, "holdercode", false, "HOLDERCODE");
        public final static Property Holdername = new Property(17, String.class, "holdername", false, "HOLDERNAME");
        public final static Property Holdermobile = new Property(18, String.class, "holdermobile", false, "HOLDERMOBILE");
        public final static Property Construct = new Property(19, String.class, "construct", false, "CONSTRUCT");
        public final static Property Length = new Property(20, String.class, "length", false, "LENGTH");
        public final static Property Ispublic = new Property(21, Boolean.class, "ispublic", false, "ISPUBLIC");
        public final static Property Unit = new Property(22, String.class, "unit", false, "UNIT");
        public final static Property Dispatchdate = new Property(23, Long.class, "dispatchdate", false, "DISPATCHDATE");
        public final static Property Grabed = new Property(24, Integer.class, "grabed", false, "GRABED");
        public final static Property Cost = new Property(25, Long.class, "cost", false, "COST");
        public final static Property Price = new Property(26, String.class, "price", false, "PRICE");
        public final static Property Emp = new Property(27, Boolean.class, "emp", false, "EMP");
        public final static Property Cre = new Property(28, Boolean.class, "cre", false, "CRE");


    }


    /**
     * Builds the DAO without a session; the other constructor passes a TuijianGoodsDaoSession to
     * the superclass.
     */
    public TuijianGoodsDao(DaoConfig config) {
        super(config);
    }

    public TuijianGoodsDao(DaoConfig config, TuijianGoodsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left untouched instead of making execSQL
        // fail. '_id' is declared INTEGER PRIMARY KEY, so in SQLite it aliases the rowid, which
        // updateKeyAfterInsert relies on.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'TUIJIAN_GOODS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATEDATE' TEXT," + // 1: createdate
                "'MY_CODE' TEXT," + // 2: myCode
                "'TIME' INTEGER," + // 3: time
                "'SOURCECODE' TEXT," + // 4: sourcecode
                "'SOURCENAME' TEXT," + // 5: sourcename
                "'STOCKCODE' TEXT," + // 6: stockcode
                "'STOCKDESC' TEXT," + // 7: stockdesc
                "'TARGETCODE' TEXT," + // 8: targetcode
                "'TARGETNAME' TEXT," + // 9: targetname
                "'COMPANY_NAME' TEXT," + // 10: companyName
                "'CERTIFIED' INTEGER," + // 11: certified
                "'READ' INTEGER," + // 12: read
                "'SEE' INTEGER," + // 13: see
                "'TYPE' INTEGER," + // 14: type
                "'STOCKKIND' TEXT," + // 15: stockkind
                "'HOLDERCODE' TEXT," + // 16: holdercode
                "'HOLDERNAME' TEXT," + // 17: holdername
                "'HOLDERMOBILE' TEXT," + // 18: holdermobile
                "'CONSTRUCT' TEXT," + // 19: construct
                "'LENGTH' TEXT," + // 20: length
                "'ISPUBLIC' INTEGER," + // 21: ispublic
                "'UNIT' TEXT," + // 22: unit
                "'DISPATCHDATE' INTEGER," + // 23: dispatchdate
                "'GRABED' INTEGER," + // 24: grabed
                "'COST' INTEGER," + // 25: cost
                "'PRICE' TEXT," + // 26: price
                "'EMP' INTEGER," + // 27: emp
                "'CRE' INTEGER);"); // 28: cre

    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, a missing table does not make execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TUIJIAN_GOODS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TuijianGoods entity) {
        // Clearing first matters because the statement is reused: any field that is null below is
        // skipped, so its slot stays unbound and SQLite stores NULL rather than a value left from
        // the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so each field binds at its Property ordinal plus
            // one; id (ordinal 0) goes to slot 1 and cre (ordinal 28) to slot 29.
            stmt.bindLong(1, id);
        }

        String createdate = entity.getCreatedate();
        if (createdate != null) {
            stmt.bindString(2, createdate);
        }

        String myCode = entity.getMyCode();
        if (myCode != null) {
            stmt.bindString(3, myCode);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }

        String sourcecode = entity.getSourcecode();
        if (sourcecode != null) {
            stmt.bindString(5, sourcecode);
        }

        String sourcename = entity.getSourcename();
        if (sourcename != null) {
            stmt.bindString(6, sourcename);
        }

        String stockcode = entity.getStockcode();
        if (stockcode != null) {
            stmt.bindString(7, stockcode);
        }

        String stockdesc = entity.getStockdesc();
        if (stockdesc != null) {
            stmt.bindString(8, stockdesc);
        }

        String targetcode = entity.getTargetcode();
        if (targetcode != null) {
            stmt.bindString(9, targetcode);
        }

        String targetname = entity.getTargetname();
        if (targetname != null) {
            stmt.bindString(10, targetname);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(11, companyName);
        }

        Boolean certified = entity.getCertified();
        if (certified != null) {
            // Booleans are stored as INTEGER 1 or 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(12, certified ? 1L : 0L);
        }

        Boolean read = entity.getRead();
        if (read != null) {
            stmt.bindLong(13, read ? 1L : 0L);
        }

        Boolean see = entity.getSee();
        if (see != null) {
            stmt.bindLong(14, see ? 1L : 0L);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }

        String stockkind = entity.getStockkind();
        if (stockkind != null) {
            stmt.bindString(16, stockkind);
        }

        String holdercode = entity.getHoldercode();
        if (holdercode != null) {
            stmt.bindString(17, holdercode);
        }

        String holdername = entity.getHoldername();
        if (holdername != null) {
            stmt.bindString(18, holdername);
        }

        String holdermobile = entity.getHoldermobile();
        if (holdermobile != null) {
            stmt.bindString(19, holdermobile);
        }

        String construct = entity.getConstruct();
        if (construct != null) {
            stmt.bindString(20, construct);
        }

        String length = entity.getLength();
        if (length != null) {
            stmt.bindString(21, length);
        }

        // ispublic, isEmp and isCre are read through differently named accessors, but they bind at
        // slots 22, 28 and 29 in the same way as the other Boolean fields.
        Boolean ispublic = entity.ispublic();
        if (ispublic != null) {
            stmt.bindLong(22, ispublic ? 1L : 0L);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(23, unit);
        }

        Long dispatchdate = entity.getDispatchdate();
        if (dispatchdate != null) {
            stmt.bindLong(24, dispatchdate);
        }

        Integer grabed = entity.getGrabed();
        if (grabed != null) {
            stmt.bindLong(25, grabed);
        }

        Long cost = entity.getCost();
        if (cost != null) {
            stmt.bindLong(26, cost);
        }
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(27, price);
        }
        Boolean emp = entity.isEmp();
        if (emp != null) {
            stmt.bindLong(28, emp ? 1L : 0L);
        }

        Boolean cre = entity.isCre();
        if (cre != null) {
            stmt.bindLong(29, cre ? 1L : 0L);
        }

    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read at the given offset so the DAO also
        // works when its columns start later in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TuijianGoods readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so a SQL NULL becomes a Java null rather than
        // the 0 or false that getLong or getShort would return. Arguments follow the constructor's
        // parameter order, which must match the column order.
        TuijianGoods entity = new TuijianGoods( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createdate
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // myCode
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sourcecode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sourcename
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // stockcode
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // stockdesc
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // targetcode
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // targetname
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyName
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // certified
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // read
                cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // see
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // type
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // stockkind
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // holdercode
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // holdername
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // holdermobile
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // construct
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // length
                cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // ispublic
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // unit
                cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // dispatchdate
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // grabed
                cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // cost
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // price
                cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // emp
                cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0 // cre

        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TuijianGoods entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // readEntity above; the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreatedate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMyCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSourcecode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSourcename(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStockcode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStockdesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTargetcode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTargetname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCertified(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setRead(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setSee(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setStockkind(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHoldercode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHoldername(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHoldermobile(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setConstruct(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLength(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIspublic(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setUnit(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDispatchdate(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setGrabed(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setCost(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setPrice(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setEmp(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setCre(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);

    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TuijianGoods entity, long rowId) {
        // After insert, the SQLite rowid is the _id value because of the INTEGER PRIMARY KEY
        // alias, so it is copied into the entity; later update or delete calls can then find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TuijianGoods entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update() run, which read and seeAll use to save changed flags.
        return true;
    }

    // Counts unseen entries (capped at 50) and marks entries older than a day as read
    public long getUnSeeCount(String mycode) {
        // The count comes from the entity fields as loaded, so a row marked read by the call below
        // is still counted if its see flag was false when checked.
        long count = 0;
        List<TuijianGoods> tuijianAnnocements = queryRaw("where MY_CODE = ? ", mycode);
        for (TuijianGoods tuijianAnnocement : tuijianAnnocements) {
            if (!tuijianAnnocement.see) {
                count++;
            }
            // 24 * 3600 * 1000 = 86,400,000 ms, one day, which fits in an int without overflow.
            // For example, a row whose time is 90,000,000 ms in the past passes the check and gets
            // marked read and seen.
            if (System.currentTimeMillis() - tuijianAnnocement.time > 24 * 3600 * 1000) {
                // read updates every row with this MY_CODE and STOCKCODE, not only the current
                // one, and returns at once when stockcode is null, so rows without a stock code
                // are never marked here.
                read(mycode, tuijianAnnocement.stockcode);
            }
        }
        if (count > 50) {
            return 50;
        }
        return count;
    }

    public List<TuijianGoods> getMyTuijianGoods(String mycode, int size) {
        // Rows come back newest first, so everything past index count is older than what is kept.
        // The trimming below deletes those older rows permanently.
        List<TuijianGoods> tuijianAnnocements = queryRaw("where MY_CODE = ? Order By TIME DESC", mycode);
        int count = COUNT1;
        // Only size 2 uses the larger cap and leaves see flags as they are; any other size keeps
        // COUNT1 rows and first marks all of this code's rows as seen. The list was already loaded
        // before seeAll runs, so flags on the returned entities may not reflect that change.
        if (size == 2) {
            count = COUNT2;
        } else {
            seeAll(mycode);
        }
        if (tuijianAnnocements.size() > count) {
            // Example: with 60 rows and COUNT1 = 50, indices 50 to 59 (the ten oldest) are deleted
            // and indices 0 to 49 are returned.
            for (int i = count; i < tuijianAnnocements.size(); i++) {
                delete(tuijianAnnocements.get(i));
            }
            // subList returns a view backed by the queried list, not a separate copy.
            return tuijianAnnocements.subList(0, count);
        }
        return tuijianAnnocements;
    }

    //更新已读状态
    public void read(String mycode, String stockcode) {
        // A null stock code ends the call with no change, because the query below binds stockcode
        // as a parameter.
        if (stockcode == null) {
            return;
        }
        // Both flags are set on every match, so an entry that is read also counts as seen and
        // drops out of getUnSeeCount.
        List<TuijianGoods> tuijianAnnocements = queryRaw("where MY_CODE = ? And  STOCKCODE = ?", mycode, stockcode);
        for (int i = 0; i < tuijianAnnocements.size(); i++) {
            tuijianAnnocements.get(i).read = (true);
            tuijianAnnocements.get(i).see = (true);
            update(tuijianAnnocements.get(i));
        }
    }

    //更新已读状态
    public void seeAll(String mycode) {
        // Only rows whose see flag is false are written back, which avoids an update for rows
        // already seen; the read flag is not changed here.
        List<TuijianGoods> tuijianAnnocements = queryRaw("where MY_CODE = ? ", mycode);
        for (int i = 0; i < tuijianAnnocements.size(); i++) {
            if (!tuijianAnnocements.get(i).see) {
                tuijianAnnocements.get(i).see = (true);
                update(tuijianAnnocements.get(i));
            }
        }
    }

    public void add(TuijianGoods announcement) {
        // A null argument is ignored, so nothing is deleted or inserted.
        if (announcement == null) {
            return;
        }
        // A separate IS NULL query is needed because in SQL "STOCKCODE = ?" never matches a NULL
        // column. Without it, entries with no stock code would never be replaced and would pile
        // up.
        List<TuijianGoods> tuijianAnnocements = announcement.stockcode == null
                ? queryRaw("where MY_CODE = ? And  STOCKCODE IS NULL", announcement.myCode)
                : queryRaw("where MY_CODE = ? And  STOCKCODE = ?", announcement.myCode, announcement.stockcode);
        // Deleting every earlier row for the same code and stock code before inserting keeps at
        // most one row per pair that goes through add; a re-added announcement gets a fresh row
        // rather than changing the old one.
        if (tuijianAnnocements != null) {
            for (int i = 0; i < tuijianAnnocements.size(); i++) {
                delete(tuijianAnnocements.get(i));
            }
        }
        // insert assigns the new row id to the entity through updateKeyAfterInsert.
        insert(announcement);
    }
}

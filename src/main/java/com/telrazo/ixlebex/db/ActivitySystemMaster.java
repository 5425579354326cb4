/*
 * Defines the greenDAO schema for the system-activity database, which has a single table managed
 * by ActivitySystemDao. The constructor registers that DAO's configuration, and newSession copies
 * it into each session. The open helpers create the table on first open, and DevOpenHelper
 * rebuilds it from scratch whenever the stored schema version differs from SCHEMA_VERSION.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public  class ActivitySystemMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the master. Raising it makes DevOpenHelper.onUpgrade
     * run on the next open, which wipes all rows.
     */
    public static final int SCHEMA_VERSION = 8;
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
        ActivitySystemDao.createTable(db, ifNotExists);
    }
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
        ActivitySystemDao.dropTable(db, ifExists);
    }
    /**
     * Registering the DAO class fills daoConfigMap. ActivitySystemSession looks up the entry for
     * ActivitySystemDao there, so a session cannot be built without this step.
     */
    public ActivitySystemMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActivitySystemDao.class);
    }

    /**
     * The Session scope makes entities loaded through this session share cached instances by key
     * until the session is cleared.
     */
    public ActivitySystemSession newSession() {
        return new ActivitySystemSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ActivitySystemSession newSession(IdentityScopeType type) {
        return new ActivitySystemSession(db, type, daoConfigMap);
    }

    /**
     * Supplies only onCreate, so a concrete subclass must implement onUpgrade. DevOpenHelper does
     * this by recreating the table.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            ActivitySystemMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * The table is dropped with IF EXISTS and then recreated through onCreate, so the upgrade
         * works even if the table is absent. Existing data is not carried over.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

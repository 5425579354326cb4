package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.UserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * 当前登录的用户。登录成功后由调用方设置，登出时置为null；为null时从库里读取。
     */
    public static UserInfo userInfo;

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Pwd = new Property(2, String.class, "pwd", false, "PWD");
        public final static Property SessionID = new Property(3, String.class, "sessionID", false, "SESSION_ID");
        public final static Property UserCode = new Property(4, String.class, "userCode", false, "USER_CODE");
        public final static Property UserName = new Property(5, String.class, "userName", false, "USER_NAME");
        public final static Property UserNick = new Property(6, String.class, "userNick", false, "USER_NICK");
        public final static Property UserType = new Property(7, Integer.class, "userType", false, "USER_TYPE");
        public final static Property Uid = new Property(8, String.class, "uid", false, "UID");
        public final static Property UserMobile = new Property(9, String.class, "userMobile", false, "USER_MOBILE");
        public final static Property IdCardIsPass = new Property(10, Boolean.class, "idCardIsPass", false, "ID_CARD_IS_PASS");
        public final static Property IdCard = new Property(11, String.class, "idCard", false, "ID_CARD");
        public final static Property UserLogo = new Property(12, String.class, "userLogo", false, "USER_LOGO");
        public final static Property DriverIsPass = new Property(13, Boolean.class, "driverIsPass", false, "DRIVER_IS_PASS");
        public final static Property LeaderDriver = new Property(14, Boolean.class, "leaderDriver", false, "LEADER_DRIVER");
        public final static Property IsRemove = new Property(15, Boolean.class, "isRemove", false, "IS_REMOVE");
        public final static Property NeedConfirm = new Property(16, Boolean.class, "needConfirm", false, "NEED_CONFIRM");
        public final static Property Grade = new Property(17, Integer.class, "grade", false, "GRADE");
        public final static Property ActiveDays = new Property(18, Integer.class, "activeDays", false, "ACTIVE_DAYS");
        public final static Property Usersign = new Property(19, String.class, "usersign", false, "USERSIGN");
        public final static Property BackgroupPath = new Property(20, String.class, "backgroupPath", false, "BACKGROUP_PATH");
        public final static Property TaxWhiteMember = new Property(21, Integer.class, "taxWhiteMember", false, "TAX_WHITE_MEMBER");
    };


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, UserInfoDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"PWD\" TEXT," + // 2: pwd
                "\"SESSION_ID\" TEXT," + // 3: sessionID
                "\"USER_CODE\" TEXT," + // 4: userCode
                "\"USER_NAME\" TEXT," + // 5: userName
                "\"USER_NICK\" TEXT," + // 6: userNick
                "\"USER_TYPE\" INTEGER," + // 7: userType
                "\"UID\" TEXT," + // 8: uid
                "\"USER_MOBILE\" TEXT," + // 9: userMobile
                "\"ID_CARD_IS_PASS\" INTEGER," + // 10: idCardIsPass
                "\"ID_CARD\" TEXT," + // 11: idCard
                "\"USER_LOGO\" TEXT," + // 12: userLogo
                "\"DRIVER_IS_PASS\" INTEGER," + // 13: driverIsPass
                "\"LEADER_DRIVER\" INTEGER," + // 14: leaderDriver
                "\"IS_REMOVE\" INTEGER," + // 15: isRemove
                "\"NEED_CONFIRM\" INTEGER," + // 16: needConfirm
                "\"GRADE\" INTEGER," + // 17: grade
                "\"ACTIVE_DAYS\" INTEGER," + // 18: activeDays
                "\"USERSIGN\" TEXT," + // 19: usersign
                "\"BACKGROUP_PATH\" TEXT," + // 20: backgroupPath
                "\"TAX_WHITE_MEMBER\" INTEGER);"); // 21: taxWhiteMember
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(3, pwd);
        }
 
        String sessionID = entity.getSessionID();
        if (sessionID != null) {
            stmt.bindString(4, sessionID);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(5, userCode);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }
 
        String userNick = entity.getUserNick();
        if (userNick != null) {
            stmt.bindString(7, userNick);
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(8, userType);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(9, uid);
        }
 
        String userMobile = entity.getUserMobile();
        if (userMobile != null) {
            stmt.bindString(10, userMobile);
        }
 
        Boolean idCardIsPass = entity.getIdCardIsPass();
        if (idCardIsPass != null) {
            stmt.bindLong(11, idCardIsPass ? 1L: 0L);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(12, idCard);
        }
 
        String userLogo = entity.getUserLogo();
        if (userLogo != null) {
            stmt.bindString(13, userLogo);
        }
 
        Boolean driverIsPass = entity.getDriverIsPass();
        if (driverIsPass != null) {
            stmt.bindLong(14, driverIsPass ? 1L: 0L);
        }
 
        Boolean leaderDriver = entity.getLeaderDriver();
        if (leaderDriver != null) {
            stmt.bindLong(15, leaderDriver ? 1L: 0L);
        }
 
        Boolean isRemove = entity.getIsRemove();
        if (isRemove != null) {
            stmt.bindLong(16, isRemove ? 1L: 0L);
        }
 
        Boolean needConfirm = entity.getNeedConfirm();
        if (needConfirm != null) {
            stmt.bindLong(17, needConfirm ? 1L: 0L);
        }
 
        Integer grade = entity.getGrade();
        if (grade != null) {
            stmt.bindLong(18, grade);
        }
 
        Integer activeDays = entity.getActiveDays();
        if (activeDays != null) {
            stmt.bindLong(19, activeDays);
        }
 
        String usersign = entity.getUsersign();
        if (usersign != null) {
            stmt.bindString(20, usersign);
        }
 
        String backgroupPath = entity.getBackgroupPath();
        if (backgroupPath != null) {
            stmt.bindString(21, backgroupPath);
        }
 
        Integer taxWhiteMember = entity.getTaxWhiteMember();
        if (taxWhiteMember != null) {
            stmt.bindLong(22, taxWhiteMember);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pwd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sessionID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userNick
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // userType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userMobile
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // idCardIsPass
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // idCard
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userLogo
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // driverIsPass
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // leaderDriver
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isRemove
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // needConfirm
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // grade
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // activeDays
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // usersign
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // backgroupPath
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21) // taxWhiteMember
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPwd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSessionID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserNick(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserMobile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIdCardIsPass(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIdCard(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserLogo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDriverIsPass(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setLeaderDriver(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsRemove(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setNeedConfirm(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setGrade(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setActiveDays(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setUsersign(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBackgroupPath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTaxWhiteMember(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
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


    /**
     * 读取本地保存的登录用户，没有时返回null。不会改动 {@link #userInfo}。
     */
    public synchronized UserInfo getUserInfo() {
        List<UserInfo> list = loadAll();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 本地只保存一个用户：删除原来的，写入这个。
     */
    public synchronized void updateUser(UserInfo user) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            deleteAll();
            insertOrReplace(user);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除本地保存的用户（退出登录）。
     */
    public synchronized void delete() {
        deleteAll();
    }

}

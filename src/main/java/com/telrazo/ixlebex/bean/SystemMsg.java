/*
 * Represents a card-style system message for a user together with its list of SystemMsgDetail
 * rows, linked through cardMsgCode. Gson fills the exposed fields from JSON. A SystemMsgDaoSession
 * attached through __setDaoSession provides the DAO used by delete, refresh and update, and the
 * detail DAO used for lazy loading in getDetails. The details list is either set directly or
 * queried on first access, and resetSystemMsgDetailList forces the next access to query again.
 */
package com.telrazo.ixlebex.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telrazo.ixlebex.db.SystemMsgDao;
import com.telrazo.ixlebex.db.SystemMsgDaoSession;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * 消息父类
 */
public class SystemMsg {

    private Long id;

    /**
     * card消息主键
     */
    @Expose
    @SerializedName("cardmsgcode")
    private String cardMsgCode;

    /**
     *消息时间
     */
    @Expose
    @SerializedName("createtime")
    private Long createTime;
    /**
     * 用户编码
     */
    public String userCode;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int type;

    @Expose
    @SerializedName("type")
    public int subtype;

    public int msgType;
    @Expose
    public String itscode;

    public String getItscode() {
        return itscode;
    }

    public void setItscode(String itscode) {
        this.itscode = itscode;
    }

    public boolean isSelected;

    /**
     * Public and exposed to Gson, so JSON can supply the details directly. Once the list is
     * non-null, getDetails returns it without querying.
     */
    @Expose
    public List<SystemMsgDetail> details;

    public int getSubtype() {
        return this.subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String seq;

    public String getSeq() {return seq;}

    public void setSeq(String seq) {this.seq = seq;}

    /**
     * 消息的阅读状态
     * 1.未读 0 已读
     */
    public int isRead;
    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /** Used to resolve relations */
    private transient SystemMsgDaoSession daoSession;

    /** Used for active entity operations. */
    private transient SystemMsgDao myDao;

    /**
     * Sets the scalar fields except isSelected. The details list stays null until it is assigned
     * or loaded in getDetails.
     */
    public SystemMsg(Long id, String cardMsgCode, Long createTime,
            String userCode, int type, int subtype, int msgType, String itscode,
            String seq, int isRead) {
        this.id = id;
        this.cardMsgCode = cardMsgCode;
        this.createTime = createTime;
        this.userCode = userCode;
        this.type = type;
        this.subtype = subtype;
        this.msgType = msgType;
        this.itscode = itscode;
        this.seq = seq;
        this.isRead = isRead;
    }

    public SystemMsg() {
    }

    public SystemMsg(Long id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(SystemMsgDaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSystemMsgDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardMsgCode() {
        return this.cardMsgCode;
    }

    public void setCardMsgCode(String cardMsgCode) {
        this.cardMsgCode = cardMsgCode;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SystemMsgDetail> getDetails() {
        // Loads lazily: the query runs outside the lock, and the result is stored only if no other
        // thread stored one first. A concurrent first call therefore returns the list that was
        // stored first.
        if (details == null) {
            final SystemMsgDaoSession daoSession = this.daoSession;
            // A detached entity, one never given a session, throws here instead of returning an
            // empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<SystemMsgDetail> detailsNew = daoSession.getSystemMsgDetailDao()
                    ._querySystemMsg_SystemMsgDetailList(cardMsgCode);
            synchronized (this) {
                if (details == null) {
                    details = detailsNew;
                }
            }
        }
        return details;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSystemMsgDetailList() {
        // Clearing the field makes the next getDetails call query again, which requires an
        // attached session.
        details = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update each require __setDaoSession to have been called with a
        // non-null session. Otherwise each throws DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Assigns the list under the same lock that getDetails uses. Later getDetails calls return a
     * non-null list without a query, while null makes the next call query.
     */
    public void setSystemMsgDetail(List<SystemMsgDetail> details) {
        synchronized (this) {
            this.details = details;
        }
    }

}

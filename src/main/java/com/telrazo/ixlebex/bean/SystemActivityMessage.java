/*
 * Stores one activity or system notification for a user: title, content, a deal type that decides
 * the follow-up action, image and link URLs, a target class name, read state, creation time, and
 * extra fields for popup callbacks and voice broadcasts. Instances are built through the full
 * constructor and can be attached to an ActivitySystemSession, which supplies the DAO through
 * __setDaoSession. Some fields, such as the iOS class name, the map, the selection flag and the
 * callback and voice fields, are not set by the constructor and must be filled through setters or
 * direct assignment.
 */
package com.telrazo.ixlebex.bean;

import com.telrazo.ixlebex.db.ActivitySystemDao;
import com.telrazo.ixlebex.db.ActivitySystemSession;

import java.util.Map;

public class SystemActivityMessage {

    private Long id;
    /**
     * 消息的标题
     */
    private String msgtitle;
    /**
     * 消息的内容
     */
    private String msgcontent;
    /**
     * 消息跳转类型
     */
    private int msgdealtype;
    /**
     * 消息的图片链接
     */
    private String msgimageurl;
    /**
     * 点击消息跳转到URL连接
     */
    private String msglinkurl;
    private   String iosclassname;
    /**
     * Android 跳对应的类名
     */
    private String andriodclassname;

    /**
     * Kept separately from mapToString. The constructor fills only mapToString, so this map stays
     * null until setMap is called.
     */
    private Map<Object, Object> map;

    /**
     * Not passed to the constructor, so it starts false on every new instance.
     */
    public boolean isSelected;

    public int messageType;

    private String mapToString;
    /**
     * 消息的阅读状态
     * 1.未读 0 已读
     */
    private int isRead;
    public int androidVersion;

    public String seq;
    /**
     * 弹窗（msgdealtype 3）确认后回调的地址和JSON参数
     */
    public String callbackUrl;
    public String param;
    /**
     * 语音播报（msgdealtype 4）的类型和内容
     */
    public int voiceType;
    public String voiceMsg;
    public String getSeq() { return seq; }
    public int getAndroidVersion() { return androidVersion; }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setSeq(String seq) { this.seq = seq; }

    /**
     * 当前登录用户编码
     */
    private String userCode;

    /**
     * 创建时间
     */
    private Long createtime;


    /** Used to resolve relations */
    private transient ActivitySystemSession daoSession;

    /** Used for active entity operations. */
    private transient ActivitySystemDao myDao;

    /**
     * The argument order differs from the field declaration order: andriodclassname comes before
     * mapToString, and messageType, seq and androidVersion come last. Callers must follow this
     * signature rather than the field list.
     */
    public SystemActivityMessage(Long id, String msgtitle, String msgcontent, int msgdealtype,
            String msgimageurl, String msglinkurl, String andriodclassname,
            String mapToString, int isRead, String userCode, Long createtime,
            int messageType, String seq, int androidVersion) {
        this.id = id;
        this.msgtitle = msgtitle;
        this.msgcontent = msgcontent;
        this.msgdealtype = msgdealtype;
        this.msgimageurl = msgimageurl;
        this.msglinkurl = msglinkurl;
        this.andriodclassname = andriodclassname;
        this.mapToString = mapToString;
        this.isRead = isRead;
        this.userCode = userCode;
        this.createtime = createtime;
        this.messageType = messageType;
        this.seq = seq;
        this.androidVersion = androidVersion;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public int getMsgdealtype() {
        return msgdealtype;
    }

    public void setMsgdealtype(int msgdealtype) {
        this.msgdealtype = msgdealtype;
    }

    public String getMsgimageurl() {
        return msgimageurl;
    }

    public void setMsgimageurl(String msgimageurl) {
        this.msgimageurl = msgimageurl;
    }

    public String getMsglinkurl() {
        return msglinkurl;
    }

    public void setMsglinkurl(String msglinkurl) {
        this.msglinkurl = msglinkurl;
    }

    public String getIosclassname() {
        return iosclassname;
    }

    public void setIosclassname(String iosclassname) {
        this.iosclassname = iosclassname;
    }

    public String getAndriodclassname() {
        return andriodclassname;
    }

    public void setAndriodclassname(String andriodclassname) {
        this.andriodclassname = andriodclassname;
    }

    public Map<Object, Object> getMap() {
        return map;
    }

    public void setMap(Map<Object, Object> map) {
        this.map = map;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
    public void setMapToString(String mapToString) {
        this.mapToString = mapToString;
    }

    public String getMapToString() {
        return mapToString;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(ActivitySystemSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both references. Otherwise the DAO is taken from the session's
        // getSystemMsgDao.
        myDao = daoSession != null ? daoSession.getSystemMsgDao() : null;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Long getCreatetime() {
        // Never returns null. An unset creation time reads as 0, so callers can unbox the result
        // without a check.
        return createtime == null?0:createtime;

    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;

    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}

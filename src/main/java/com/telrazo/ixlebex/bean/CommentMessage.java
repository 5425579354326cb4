package com.telrazo.ixlebex.bean;

/**
 * 周边主题的评论、点赞消息（推送内容里的JSON），保存在本地社区消息表（CommentMessageDao）。
 * user、discuss 是推送里的原始数据，收到后拷贝到 comment* 字段再保存。
 */
public class CommentMessage {

    private Long id;
    /** 评论或点赞 */
    public int type;
    public int themeID;
    /** 接收消息的用户 */
    public String userCode;
    public String messageID;
    public boolean isRead;
    public long time;
    public String commentUserCode;
    public String commentUserNick;
    public String commentDiscussTime;
    public String commentDiscussContent;
    public String commentUserLogo;
    public boolean commentUserIdCardIsPass;

    /** 评论（点赞）的人 */
    public UserInfo user;
    /** 评论内容 */
    public LiuYanInfo.DiscussTree discuss;

    public CommentMessage() {
    }

    public CommentMessage(Long id) {
        this.id = id;
    }

    public CommentMessage(Long id, Integer type, Integer themeID, String userCode, String messageID, Boolean isRead,
                          Long time, String commentUserCode, String commentUserNick, String commentDiscussTime,
                          String commentDiscussContent, String commentUserLogo, Boolean commentUserIdCardIsPass) {
        this.id = id;
        this.type = type == null ? 0 : type;
        this.themeID = themeID == null ? 0 : themeID;
        this.userCode = userCode;
        this.messageID = messageID;
        this.isRead = isRead != null && isRead;
        this.time = time == null ? 0 : time;
        this.commentUserCode = commentUserCode;
        this.commentUserNick = commentUserNick;
        this.commentDiscussTime = commentDiscussTime;
        this.commentDiscussContent = commentDiscussContent;
        this.commentUserLogo = commentUserLogo;
        this.commentUserIdCardIsPass = commentUserIdCardIsPass != null && commentUserIdCardIsPass;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type == null ? 0 : type;
    }

    public Integer getThemeID() {
        return themeID;
    }

    public void setThemeID(Integer themeID) {
        this.themeID = themeID == null ? 0 : themeID;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead != null && isRead;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time == null ? 0 : time;
    }

    public String getCommentUserCode() {
        return commentUserCode;
    }

    public void setCommentUserCode(String commentUserCode) {
        this.commentUserCode = commentUserCode;
    }

    public String getCommentUserNick() {
        return commentUserNick;
    }

    public void setCommentUserNick(String commentUserNick) {
        this.commentUserNick = commentUserNick;
    }

    public String getCommentDiscussTime() {
        return commentDiscussTime;
    }

    public void setCommentDiscussTime(String commentDiscussTime) {
        this.commentDiscussTime = commentDiscussTime;
    }

    public String getCommentDiscussContent() {
        return commentDiscussContent;
    }

    public void setCommentDiscussContent(String commentDiscussContent) {
        this.commentDiscussContent = commentDiscussContent;
    }

    public String getCommentUserLogo() {
        return commentUserLogo;
    }

    public void setCommentUserLogo(String commentUserLogo) {
        this.commentUserLogo = commentUserLogo;
    }

    public Boolean getCommentUserIdCardIsPass() {
        return commentUserIdCardIsPass;
    }

    public void setCommentUserIdCardIsPass(Boolean commentUserIdCardIsPass) {
        this.commentUserIdCardIsPass = commentUserIdCardIsPass != null && commentUserIdCardIsPass;
    }
}

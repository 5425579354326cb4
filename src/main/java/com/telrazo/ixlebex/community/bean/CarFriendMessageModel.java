package com.telrazo.ixlebex.community.bean;

/**
 * 卡友圈消息：收到的评论、头条留言、我评论的和点赞。info 是被评论（点赞）的帖子或头条，
 * comment 是评论，reply 是被回复的评论，approver 是点赞的人。
 */
public class CarFriendMessageModel {

    /** 头条留言 */
    public static final int MSG_HEADLINE = 1;
    /** 我评论的 */
    public static final int MSG_MY_COMMENT = 2;
    /** 收到的评论 */
    public static final int MSG_RECIVE_COMMENT = 3;

    /** 点赞了头条留言 */
    public static final int GOOD_HEAD_COMMENT = 2;
    /** 点赞了帖子的评论 */
    public static final int GOOD_POST_COMMENT = 3;

    private int msgType;
    private int approvalType;
    private Info info;
    private Comment comment;
    private Comment reply;
    private Comment approver;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Comment getReply() {
        return reply;
    }

    public void setReply(Comment reply) {
        this.reply = reply;
    }

    public Comment getApprover() {
        return approver;
    }

    public void setApprover(Comment approver) {
        this.approver = approver;
    }

    /**
     * 帖子或头条。bizType 为 1 是卡友说，其它是车头条；isDelete、isClose 为 1 表示已删除、已禁用。
     */
    public static class Info {
        private int id;
        private int bizType;
        private int isDelete;
        private int isClose;
        private String creatorName;
        private String creatorLogo;
        private String content;
        /** 话题 */
        private String subjectContent;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public int getIsClose() {
            return isClose;
        }

        public void setIsClose(int isClose) {
            this.isClose = isClose;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorLogo() {
            return creatorLogo;
        }

        public void setCreatorLogo(String creatorLogo) {
            this.creatorLogo = creatorLogo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSubjectContent() {
            return subjectContent;
        }

        public void setSubjectContent(String subjectContent) {
            this.subjectContent = subjectContent;
        }
    }

    /**
     * 评论（或点赞）的人和内容，createTime 为毫秒。
     */
    public static class Comment {
        private long commentId;
        private String userName;
        private String userLogo;
        private long createTime;
        private String commentContent;
        private int isDelete;
        private int isClose;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public void setUserLogo(String userLogo) {
            this.userLogo = userLogo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public int getIsClose() {
            return isClose;
        }

        public void setIsClose(int isClose) {
            this.isClose = isClose;
        }
    }
}

/*
 * Represents a comment and its nested replies, each reply being another CommentModel, and makes
 * the whole tree Parcelable. writeToParcel emits the reply list first with writeTypedList, which
 * writes each child recursively. The Parcel constructor rebuilds that list with
 * createTypedArrayList(CREATOR), so replies at any depth survive a round trip. The remaining
 * fields follow in a fixed order that both methods must share exactly. Outside parcelling, fields
 * are reached through plain getters and setters, and isapproval is the only public field.
 */
package com.telrazo.ixlebex.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentModel implements Parcelable {
    /**
     * Child replies of this comment; each entry can hold its own replys list, which forms a tree.
     */
    List<CommentModel> replys;
    int replyCount;
    int commentId;
    String userName;
    String userCode;
    String userLogo;
    int creatorType;
    String commentContent;
    int isDelete;
    long createTime;
    int replierType;
    String replierCode;
    String replierName;
    int level;
    public boolean isapproval;
    /**
     * Private unlike the other fields, so outside code reaches it only through getApprovalCount
     * and setApprovalCount.
     */
    private int approvalCount;

    public int getApprovalCount() {
        return approvalCount;
    }

    public void setApprovalCount(int approvalCount) {
        this.approvalCount = approvalCount;
    }

    /**
     * Leaves every field at its Java default: a null list and null strings, zero numbers and a
     * false flag.
     */
    public CommentModel() {
    }


    protected CommentModel(Parcel in) {
        // Uses this class's own CREATOR to rebuild each reply, recursing into that reply's replies
        // before any of the parent's scalar fields are read.
        replys = in.createTypedArrayList(CREATOR);
        replyCount = in.readInt();
        commentId = in.readInt();
        userName = in.readString();
        userCode = in.readString();
        userLogo = in.readString();
        creatorType = in.readInt();
        commentContent = in.readString();
        isDelete = in.readInt();
        createTime = in.readLong();
        replierType = in.readInt();
        replierCode = in.readString();
        replierName = in.readString();
        level = in.readInt();
        // The flag travels as an int, and only exactly 1 restores true, matching the 1 or 0 that
        // writeToParcel writes.
        isapproval = in.readInt() ==1;
        approvalCount = in.readInt();
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, because the constructor reads the typed list before any other value.
        dest.writeTypedList(replys);
        dest.writeInt(replyCount);
        dest.writeInt(commentId);
        dest.writeString(userName);
        dest.writeString(userCode);
        dest.writeString(userLogo);
        dest.writeInt(creatorType);
        dest.writeString(commentContent);
        dest.writeInt(isDelete);
        dest.writeLong(createTime);
        dest.writeInt(replierType);
        dest.writeString(replierCode);
        dest.writeString(replierName);
        dest.writeInt(level);
        dest.writeInt(isapproval?1:0);
        // Both methods end with approvalCount, so a field added after it in both keeps all earlier
        // positions unchanged.
        dest.writeInt(approvalCount);
    }

    public List<CommentModel> getReplys() {
        return replys;
    }

    public void setReplys(List<CommentModel> replys) {
        this.replys = replys;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public int getCreatorType() {
        return creatorType;
    }

    public void setCreatorType(int creatorType) {
        this.creatorType = creatorType;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getReplierType() {
        return replierType;
    }

    public void setReplierType(int replierType) {
        this.replierType = replierType;
    }

    public String getReplierCode() {
        return replierCode;
    }

    public void setReplierCode(String replierCode) {
        this.replierCode = replierCode;
    }

    public String getReplierName() {
        return replierName;
    }

    public void setReplierName(String replierName) {
        this.replierName = replierName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


}

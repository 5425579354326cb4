/*
 * Represents a review between a driver and a fleet, with grade, text, images and replies, and
 * makes it Parcelable. A single Reply is parceled through its CREATOR, while the reply map is
 * written by Java serialization, which is why Reply implements both Parcelable and Serializable.
 * Reply's CREATOR rebuilds each object by hand in the order its writeToParcel writes.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 评论
 */

public class Comment implements Parcelable {
    public String commentCode; // 评论ID
    /**
     * These are int constants while commentType is a String, e.g. "3", so a comparison needs a
     * conversion on one side.
     */
    public static int DRIVER_TO_GROUP = 3; // 司机评论车队
    public static int GROUP_TO_DRIVER = 4; // 车队评论司机
    public String commentType; // 评论类型( 3：司机评论车队,4：车队评论司机 )
    public String fromCode; // 评论者编码
    public String targetCode; // 被评论者
    public int grade; // 评论等级
    public List<String> images; // 评论图片
    public String wordContent; // 评论文字
    public long time; // 评论时间
    public Reply reply; // 回复
    public HashMap<String, Reply> replys; // 回复
    public long commentTime;

    public Comment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentCode);
        dest.writeString(this.commentType);
        dest.writeString(this.fromCode);
        dest.writeString(this.targetCode);
        dest.writeInt(this.grade);
        dest.writeStringList(this.images);
        dest.writeString(this.wordContent);
        dest.writeLong(this.time);
        // The nested reply is written with flags 0 instead of the flags passed in.
        dest.writeParcelable(this.reply, 0);
        // The map is written by Java serialization, so every Reply value in it must be
        // Serializable; a null map comes back as null.
        dest.writeSerializable(this.replys);
        dest.writeLong(this.commentTime);
    }

    /**
     * Reads in writeToParcel order; images pair createStringArrayList with writeStringList.
     */
    protected Comment(Parcel in) {
        this.commentCode = in.readString();
        this.commentType = in.readString();
        this.fromCode = in.readString();
        this.targetCode = in.readString();
        this.grade = in.readInt();
        this.images = in.createStringArrayList();
        this.wordContent = in.readString();
        this.time = in.readLong();
        this.reply = in.readParcelable(Reply.class.getClassLoader());
        // Unchecked cast of the deserialized map back to HashMap<String, Reply>.
        this.replys = (HashMap<String, Reply>) in.readSerializable();
        this.commentTime = in.readLong();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Static nested class, so replies exist without an enclosing Comment; it is Serializable so
     * the replys map can be serialized.
     */
    public static class Reply extends RopResult implements Parcelable, Serializable {
        public String commentReplyCode; // 回复ID
        public String replyCode; // 回复者编码
        public String wordContent; // 回复文字
        public List<String> replyImages; // 回复图片
        public long replyTime; // 回复时间
        public String fatherCode;

        public Reply() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.commentReplyCode);
            dest.writeString(this.replyCode);
            dest.writeString(this.wordContent);
            // writeList records each element's type; read back with readArrayList in the CREATOR.
            dest.writeList(this.replyImages);
            dest.writeLong(this.replyTime);
            dest.writeString(this.fatherCode);
        }

        /**
         * Builds a Reply with the no-argument constructor and fills fields by hand, with no Parcel
         * constructor involved.
         */
        public static Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
            @Override
            public Reply[] newArray(int size) {
                return new Reply[size];
            }

            @Override
            public Reply createFromParcel(Parcel in) {
                Reply reply = new Reply();
                reply.commentReplyCode = in.readString();
                reply.replyCode = in.readString();
                reply.wordContent = in.readString();
                // Reads back the list written by writeList; a null list comes back as null.
                reply.replyImages = in.readArrayList(String.class.getClassLoader());
                reply.replyTime = in.readLong();
                reply.fatherCode = in.readString();
                return reply;
            }
        };
    }
}

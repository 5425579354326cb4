package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 会话（消息列表的一行）：我（myCode）和对方（targetCode）的最后一条消息、时间和未读数。
 */
public class Talk implements Parcelable {

    /** 车队（群）会话 */
    public static final int GROUP_TYPE = 1;
    /** 新的车队邀请 */
    public static final int NEW_GROUP = 2;
    /** 运单消息 */
    public static final int ORDER_TYPE = 3;
    /** 系统通知 */
    public static final int SYSTEM_MSG_TYPE = Message.SYSTEM_MSG_TYPE;
    /** 活动广播 */
    public static final int ACTIVITY_MSG = Message.ACTIVITY_MSG;
    /** 加油消息 */
    public static final int OIL_MSG = Message.OIL_MSG;

    private Long id;
    public String myCode;
    public String targetCode;
    public String targetName;
    public String targetLogo;
    public int type;
    /** 对方是否认证 */
    public boolean renzheng;
    public String lastMessage;
    public long lastMessageTime;
    /** 未读条数 */
    public int count;
    public long createTime;
    public String targetCmpCode;
    public int targetUserType;
    /** 是否置顶 */
    public boolean istop;
    /** 距离（数字字符串） */
    public String distance;
    /** 备注名 */
    public String remark;

    public Talk() {
    }

    public Talk(Long id) {
        this.id = id;
    }

    public Talk(Long id, String myCode, String targetCode, String targetName, String targetLogo, int type,
                boolean renzheng, String lastMessage, long lastMessageTime, int count, long createTime,
                String targetCmpCode, int targetUserType, boolean istop, String distance, String remark) {
        this.id = id;
        this.myCode = myCode;
        this.targetCode = targetCode;
        this.targetName = targetName;
        this.targetLogo = targetLogo;
        this.type = type;
        this.renzheng = renzheng;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
        this.count = count;
        this.createTime = createTime;
        this.targetCmpCode = targetCmpCode;
        this.targetUserType = targetUserType;
        this.istop = istop;
        this.distance = distance;
        this.remark = remark;
    }

    /**
     * 新的车队邀请会话，每个用户只有一条。
     */
    public static Talk newGroupTalk(String myCode, String targetCode) {
        Talk talk = new Talk();
        talk.myCode = myCode;
        talk.targetCode = targetCode;
        talk.type = NEW_GROUP;
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    /**
     * 列表里是否已有同一对方、同一类型的会话。
     */
    public static boolean hasIn(List<Talk> talks, String targetCode, int type) {
        for (int i = 0; i < talks.size(); i++) {
            Talk talk = talks.get(i);
            if (talk.type == type && talk.targetCode != null && talk.targetCode.equals(targetCode)) {
                return true;
            }
        }
        return false;
    }

    // 统计列表开头连续置顶的会话数量
    public static int getTopCount(List<Talk> talks) {
        int c = 0;
        for (int i = 0; i < talks.size(); i++) {
            if (talks.get(i).istop) {
                c++;
            } else {
                break;
            }
        }
        return c;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMyCode() {
        return myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    public String getTargetCode() {
        return targetCode;
    }

    public void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetLogo() {
        return targetLogo;
    }

    public void setTargetLogo(String targetLogo) {
        this.targetLogo = targetLogo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getRenzheng() {
        return renzheng;
    }

    public void setRenzheng(boolean renzheng) {
        this.renzheng = renzheng;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTargetCmpCode() {
        return targetCmpCode;
    }

    public void setTargetCmpCode(String targetCmpCode) {
        this.targetCmpCode = targetCmpCode;
    }

    public int getTargetUserType() {
        return targetUserType;
    }

    public void setTargetUserType(int targetUserType) {
        this.targetUserType = targetUserType;
    }

    public boolean getIstop() {
        return istop;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.myCode);
        dest.writeString(this.targetCode);
        dest.writeString(this.targetName);
        dest.writeString(this.targetLogo);
        dest.writeInt(this.type);
        dest.writeByte(this.renzheng ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastMessage);
        dest.writeLong(this.lastMessageTime);
        dest.writeInt(this.count);
        dest.writeLong(this.createTime);
        dest.writeString(this.targetCmpCode);
        dest.writeInt(this.targetUserType);
        dest.writeByte(this.istop ? (byte) 1 : (byte) 0);
        dest.writeString(this.distance);
        dest.writeString(this.remark);
    }

    protected Talk(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.myCode = in.readString();
        this.targetCode = in.readString();
        this.targetName = in.readString();
        this.targetLogo = in.readString();
        this.type = in.readInt();
        this.renzheng = in.readByte() != 0;
        this.lastMessage = in.readString();
        this.lastMessageTime = in.readLong();
        this.count = in.readInt();
        this.createTime = in.readLong();
        this.targetCmpCode = in.readString();
        this.targetUserType = in.readInt();
        this.istop = in.readByte() != 0;
        this.distance = in.readString();
        this.remark = in.readString();
    }

    public static final Creator<Talk> CREATOR = new Creator<Talk>() {
        @Override
        public Talk createFromParcel(Parcel source) {
            return new Talk(source);
        }

        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }
    };
}

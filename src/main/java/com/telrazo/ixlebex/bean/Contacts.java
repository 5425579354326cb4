/*
 * Describes one entry in the user's contact list: the owner's code, the target's code, name, logo
 * and company, plus source, type, ordering, relation and several boolean flags. The fields are
 * public primitives, but the getters and setters use boxed Integer, Long and Boolean types, so
 * values are boxed on read and unboxed on write. Parcelable support writes and reads every field
 * in declaration order, and uses a presence byte to carry the nullable Long id.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的联系人列表
 */
public class Contacts implements Parcelable{

	/**主键id*/
	public Long id;

	/**客户联系人编码*/
    public String myCode;

    /**创建时间*/
    public long time;

    /**客户编码*/
    public String targetCode;

    /**客户名称*/
    public String targetName;

    /**客户logo*/
    public String targetLogo;

    /**该客户所在公司编码*/
    public String cmpnyCode;

    /**该客户所在公司名称*/
    public String cmpnyName;

    /**来源*/
    public String source;

    /**类型*/
    public int type;

    /**联系人是否是热门联系人*/
    public boolean isGroup;

    /**排序字段*/
    public int myOrder;

    /**我和对方的关系*/
    public int relation;

    /**对方是否认证*/
    public boolean certified = false;

    /**是否查看此邀请*/
    public boolean see;

    /**是否拒绝此邀请*/
    public boolean read;

    /**邀请备注*/
    public String attachMemo;

    public Contacts() {
        certified = false;
    }

    /**
     * Every Integer and Boolean argument, and the Long time, is unboxed into a primitive field, so
     * passing null for any of them throws NullPointerException; only id stays boxed and may be
     * null. attachMemo is not a parameter and remains null.
     */
    public Contacts(Long id, String myCode, Long time, String targetCode, String targetName, String targetLogo, String cmpnyCode, String cmpnyName, String source, Integer type, Boolean isGroup, Integer myOrder, Integer relation, Boolean certified, Boolean read, Boolean see) {
        this.certified = false;
        this.id = id;
        this.myCode = myCode;
        this.time = time;
        this.targetCode = targetCode;
        this.targetName = targetName;
        this.targetLogo = targetLogo;
        this.cmpnyCode = cmpnyCode;
        this.cmpnyName = cmpnyName;
        this.source = source;
        this.type = type;
        this.isGroup = isGroup;
        this.myOrder = myOrder;
        this.relation = relation;
        this.certified = certified;
        this.read = read;
        this.see = see;
    }

    public Contacts(Long id) {
        this.certified = false;
        this.id = id;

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

    /**
     * Boxes the primitive time, so this never returns null even though its type is Long.
     */
    public Long getTime() {
        return time;
    }

    /**
     * Unboxes the argument, so a null Long throws NullPointerException rather than clearing the
     * time. The boxed setters for type, isGroup, myOrder, relation, certified, read and see behave
     * the same way.
     */
    public void setTime(Long time) {
        this.time = time;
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

    public String getCmpnyCode() {
        return cmpnyCode;
    }

    public void setCmpnyCode(String cmpnyCode) {
        this.cmpnyCode = cmpnyCode;
    }

    public String getCmpnyName() {
        return cmpnyName;
    }

    public void setCmpnyName(String cmpnyName) {
        this.cmpnyName = cmpnyName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public Integer getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(Integer myOrder) {
        this.myOrder = myOrder;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public Boolean getCertified() {
        return certified;
    }

    public void setCertified(Boolean certified) {
        this.certified = certified;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getSee() {
        return see;
    }

    public void setSee(Boolean see) {
        this.see = see;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is the only field written with a presence marker: byte 0 means null, and byte 1 is
        // followed by the long value. For example, id 42 is written as 1 then 42, while a null id
        // is written as a single 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(myCode);
        dest.writeLong(time);
        dest.writeString(targetCode);
        dest.writeString(targetName);
        dest.writeString(targetLogo);
        dest.writeString(cmpnyCode);
        dest.writeString(cmpnyName);
        dest.writeString(source);
        dest.writeInt(type);
        // Each boolean is encoded as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeInt(myOrder);
        dest.writeInt(relation);
        dest.writeByte((byte) (certified ? 1 : 0));
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeByte((byte) (see ? 1 : 0));
        dest.writeString(attachMemo);
    }

    protected Contacts(Parcel in) {
        certified = false;
        // Reads the marker byte first and consumes a long only when the byte is non-zero, matching
        // the two cases in writeToParcel.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        myCode = in.readString();
        time = in.readLong();
        targetCode = in.readString();
        targetName = in.readString();
        targetLogo = in.readString();
        cmpnyCode = in.readString();
        cmpnyName = in.readString();
        source = in.readString();
        type = in.readInt();
        isGroup = in.readByte() != 0;
        myOrder = in.readInt();
        relation = in.readInt();
        certified = in.readByte() != 0;
        read = in.readByte() != 0;
        see = in.readByte() != 0;
        // attachMemo is the last value written, so it must also be read last.
        attachMemo = in.readString();
    }

    /**
     * Android locates this field by name to rebuild Contacts from a Parcel; newArray returns an
     * array of null slots.
     */
    public static final Creator<Contacts> CREATOR = new Creator<Contacts>() {
        @Override
        public Contacts createFromParcel(Parcel source) {
            return new Contacts(source);
        }

        @Override
        public Contacts[] newArray(int size) {
            return new Contacts[size];
        }
    };
}

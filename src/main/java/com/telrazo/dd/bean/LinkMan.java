package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 手机通讯录联系人（本地联系人表）：姓名、电话和姓名拼音。isSelect 只在选择联系人时使用。
 */
public class LinkMan implements Parcelable {

    private Long id;
    public String name;
    public String telephone;
    /** 姓名拼音，用于排序和按首字母定位 */
    public String pingyin;

    public boolean isSelect;

    public LinkMan() {
    }

    public LinkMan(Long id) {
        this.id = id;
    }

    public LinkMan(Long id, String name, String telephone, String pingyin) {
        this.id = id;
        this.name = name;
        this.telephone = telephone;
        this.pingyin = pingyin;
    }

    /**
     * 列表里是否有同一个电话号码的联系人。
     */
    public boolean contains(List<LinkMan> linkMans) {
        if (linkMans == null || telephone == null) {
            return false;
        }
        for (LinkMan linkMan : linkMans) {
            if (linkMan != null && telephone.equals(linkMan.telephone)) {
                return true;
            }
        }
        return false;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.telephone);
        dest.writeString(this.pingyin);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    protected LinkMan(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.telephone = in.readString();
        this.pingyin = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    public static final Creator<LinkMan> CREATOR = new Creator<LinkMan>() {
        @Override
        public LinkMan createFromParcel(Parcel source) {
            return new LinkMan(source);
        }

        @Override
        public LinkMan[] newArray(int size) {
            return new LinkMan[size];
        }
    };
}

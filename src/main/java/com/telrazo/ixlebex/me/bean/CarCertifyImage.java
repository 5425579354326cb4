package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证资料里的一张图片：本地路径、上传后的网络地址和上传状态。
 * 按 id 判断相等；id 为 0 的是列表末尾的“添加图片”占位项，新建的图片自动得到一个不重复的非 0 id。
 * state：-1 待上传，1 上传中，2 上传失败，3 上传成功。
 */
public class CarCertifyImage implements Parcelable {

    private static long lastId = System.currentTimeMillis();

    public long id;
    private boolean local;
    private String localUrl;
    private String netUrl;
    private int state;

    public CarCertifyImage() {
        this(newId());
    }

    public CarCertifyImage(long id) {
        this.id = id;
    }

    private static synchronized long newId() {
        return ++lastId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarCertifyImage)) return false;
        return id == ((CarCertifyImage) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeByte(this.local ? (byte) 1 : (byte) 0);
        dest.writeString(this.localUrl);
        dest.writeString(this.netUrl);
        dest.writeInt(this.state);
    }

    protected CarCertifyImage(Parcel in) {
        this.id = in.readLong();
        this.local = in.readByte() != 0;
        this.localUrl = in.readString();
        this.netUrl = in.readString();
        this.state = in.readInt();
    }

    public static final Creator<CarCertifyImage> CREATOR = new Creator<CarCertifyImage>() {
        @Override
        public CarCertifyImage createFromParcel(Parcel source) {
            return new CarCertifyImage(source);
        }

        @Override
        public CarCertifyImage[] newArray(int size) {
            return new CarCertifyImage[size];
        }
    };
}

/*
 * Describes a store, with its address, coordinates, contact, image URLs, status and service type,
 * plus an optional list of StoreGoods, and moves it between Android components as a Parcel.
 * StoreInfo and the nested StoreGoods each write their fields in a fixed order that their Parcel
 * constructors read back in the same order. The goods list is nested inside the store's parcel
 * through the StoreGoods CREATOR. StoreGoods also feeds list pop-ups through ListPopInterf,
 * exposing name, code, a price hint and a checked flag.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoreInfo implements Parcelable {

    /**
     * 门店编号
     */
    public long storeId;
    /**
     * 门店地址
     */
    public String storeAddress;
    /**
     * 门店名称
     */
    public String storeName;
    /**
     * 门店地址经度
     */
    public double lon;
    /**
     * 门店地址纬度
     */
    public double lat;
    /**
     * 联系电话
     */
    public String linkerPhone;
    /**
     * 营业执照地址
     */
    public String licenseUrl;
    /**
     * 门店图片地址
     */
    public String storeFrontUrl;
    /**
     * 门店状态
     * 0.营业中
     * 1.审核中
     * 2.审核不通过
     * 3.暂开业
     */
    public int status;
    /**
     * 服务类型
     * 0.提吨服务
     * 1.联网加油服务
     * 2.提吨服务 和 联网加油服务
     */
    public int serviceType;
    /**
     * 加油站商品列表，只有当参数serviceType中包含1(联网加油)时，有值
     */
    public List<StoreGoods> goodsList;
    /**
     * 是否可以多次发送单据
     * 0多次
     * 1一次
     */
    public int payPageFlag;

    /**
     * Used by CREATOR. The read order must match writeToParcel field for field, or every later
     * value is read from the wrong position.
     */
    protected StoreInfo(Parcel in) {
        storeId = in.readLong();
        storeAddress = in.readString();
        storeName = in.readString();
        lon = in.readDouble();
        lat = in.readDouble();
        linkerPhone = in.readString();
        licenseUrl = in.readString();
        storeFrontUrl = in.readString();
        status = in.readInt();
        serviceType = in.readInt();
        // Pairs with writeTypedList below. A null list is written as a -1 length and comes back as
        // null rather than as an empty list.
        goodsList = in.createTypedArrayList(StoreGoods.CREATOR);
        payPageFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(storeId);
        dest.writeString(storeAddress);
        dest.writeString(storeName);
        dest.writeDouble(lon);
        dest.writeDouble(lat);
        dest.writeString(linkerPhone);
        dest.writeString(licenseUrl);
        dest.writeString(storeFrontUrl);
        dest.writeInt(status);
        dest.writeInt(serviceType);
        dest.writeTypedList(goodsList);
        dest.writeInt(payPageFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return new StoreInfo(in);
        }

        @Override
        public StoreInfo[] newArray(int size) {
            return new StoreInfo[size];
        }
    };

    /**
     * One product offered by the store. Prices and unit are held as strings, so no arithmetic is
     * done on them here.
     */
    public static class StoreGoods implements Parcelable, ListPopInterf {
        /**
         * 商品名称
         */
        public String goodsname;
        /**
         * 商品编号
         */
        public String goodscode;
        /**
         * 司机宝价
         */
        public String sjbprice;
        /**
         * 牌价
         */
        public String marketprice;
        /**
         * 优惠
         */
        public String favoprice;
        /**
         * 油品单位  单位吨 或者 升
         */
        public String gasunit;

        /**
         * Selection state for the pop-up list. It is not written to the parcel, so a rebuilt copy
         * always starts unchecked.
         */
        public boolean isCheck;

        protected StoreGoods(Parcel in) {
            goodsname = in.readString();
            goodscode = in.readString();
            sjbprice = in.readString();
            marketprice = in.readString();
            favoprice = in.readString();
            gasunit = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(goodsname);
            dest.writeString(goodscode);
            dest.writeString(sjbprice);
            dest.writeString(marketprice);
            dest.writeString(favoprice);
            dest.writeString(gasunit);
        }

        public static final Creator<StoreGoods> CREATOR = new Creator<StoreGoods>() {
            @Override
            public StoreGoods createFromParcel(Parcel in) {
                return new StoreGoods(in);
            }

            @Override
            public StoreGoods[] newArray(int size) {
                return new StoreGoods[size];
            }
        };

        @Override
        public String getText() {
            return goodsname;
        }

        @Override
        public boolean isCheck() {
            return isCheck;
        }

        @Override
        public void setCheck(boolean check) {
            isCheck = check;
        }

        @Override
        public String getId() {
            // Uses the goods code as the list item id.
            return goodscode;
        }

        @Override
        public String getHintText() {
            // Joins price and unit without a separator, so 7.5 and 升 give 7.5升. A null part
            // appears as the text null.
            return sjbprice + gasunit;
        }
    }

}

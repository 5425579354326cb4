/*
 * Parcelable record of a goods listing. It holds the holder's phone and phone location, source and
 * target provinces, stock codes, name, description and state, a reporting flag, creation time and
 * a numeric stock state. writeToParcel and the Parcel constructor exchange every field in the same
 * fixed order, and CREATOR routes unparcelling through that constructor.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyGoods implements Parcelable {

	public String holderPhone;//货主联系电话
	public int pathway;
	public String phoneLocation;//货主手机归属地
	public String sourceCode;//发布源自动生成的？？

	public String sourceProvince;



	public String state;
	public String stockCode;//货源唯一编码
	public String stockName;//货源名称
	public String targetCode;//别人自动生成的随机码


	public String targetProvince;



	public String userCode;//用户唯一标识
	public String userType;//货主类型
	public String watchingStockCode;

	public String watchingTime;//剩余时间

	public String stockDesc;

	public boolean reported;//是否需要小额上报

	public long createDate;//生成时间   System.currentTimeMillis
	public int stockState;//货源状态 1 进行中 3？？？ 5已关闭   6成交中


	public MyGoods(){}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match MyGoods(Parcel) exactly; adding, removing or reordering a field
	 * in one without the other shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.holderPhone);
		dest.writeInt(this.pathway);
		dest.writeString(this.phoneLocation);
		dest.writeString(this.sourceCode);
		dest.writeString(this.sourceProvince);
		dest.writeString(this.state);
		dest.writeString(this.stockCode);
		dest.writeString(this.stockName);
		dest.writeString(this.targetCode);
		dest.writeString(this.targetProvince);
		dest.writeString(this.userCode);
		dest.writeString(this.userType);
		dest.writeString(this.watchingStockCode);
		dest.writeString(this.watchingTime);
		dest.writeString(stockDesc);
		// The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		dest.writeByte(this.reported ? (byte) 1 : (byte) 0);
		dest.writeLong(this.createDate);
		dest.writeInt(this.stockState);
	}

	/**
	 * Reads fields in the order writeToParcel wrote them; other code obtains instances from a
	 * Parcel through CREATOR.
	 */
	protected MyGoods(Parcel in) {
		this.holderPhone = in.readString();
		this.pathway = in.readInt();
		this.phoneLocation = in.readString();
		this.sourceCode = in.readString();
		this.sourceProvince = in.readString();
		this.state = in.readString();
		this.stockCode = in.readString();
		this.stockName = in.readString();
		this.targetCode = in.readString();
		this.targetProvince = in.readString();
		this.userCode = in.readString();
		this.userType = in.readString();
		this.watchingStockCode = in.readString();
		this.watchingTime = in.readString();
		stockDesc = in.readString();
		this.reported = in.readByte() != 0;
		this.createDate = in.readLong();
		this.stockState = in.readInt();
	}

	public static final Creator<MyGoods> CREATOR = new Creator<MyGoods>() {
		@Override
		public MyGoods createFromParcel(Parcel source) {
			return new MyGoods(source);
		}

		@Override
		public MyGoods[] newArray(int size) {
			return new MyGoods[size];
		}
	};
}

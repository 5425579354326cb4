/*
 * Carries the result of a fuel payment, covering order, station, amount, payment way, goods and
 * plate number, and lets it be passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, since Parcel reads are
 * positional.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class OilPaySuccessResult extends RopResult implements Parcelable {
	public String orderNo;
	public String storeName;
	public long payTime;
	public String buyerPayMoney;
	/**
	 * 1.微信
	 * 2.支付宝
	 * 3.油卡
	 */
	public int payWay;
	
	public String storeAddress;
	public String number;
	public String unit;
	public String goodsSkuName;
	public String payProof;
	public String goodsPrice;
	public String marketMoney;
	public String platenumber;
	
	
	public static final Creator<OilPaySuccessResult> CREATOR = new Creator<OilPaySuccessResult>() {
		@Override
		public OilPaySuccessResult createFromParcel(Parcel source) {
			return new OilPaySuccessResult(source);
		}

		@Override
		public OilPaySuccessResult[] newArray(int size) {
			return new OilPaySuccessResult[size];
		}
	};
	/**
	 * Reads fields in exactly the order writeToParcel wrote them; adding a field means inserting
	 * it at the same position in both methods.
	 */
	protected OilPaySuccessResult(Parcel in) {
		orderNo = in.readString();
		storeName = in.readString();
		payTime = in.readLong();
		buyerPayMoney = in.readString();
		payWay = in.readInt();
		storeAddress = in.readString();
		number = in.readString();
		unit = in.readString();
		goodsSkuName = in.readString();
		payProof = in.readString();
		goodsPrice = in.readString();
		marketMoney = in.readString();
		platenumber = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the fields declared in this class are written; state inherited from RopResult does
		// not travel through the parcel.
		dest.writeString(orderNo);
		dest.writeString(storeName);
		dest.writeLong(payTime);
		dest.writeString(buyerPayMoney);
		dest.writeInt(payWay);
		dest.writeString(storeAddress);
		dest.writeString(number);
		dest.writeString(unit);
		dest.writeString(goodsSkuName);
		dest.writeString(payProof);
		dest.writeString(goodsPrice);
		dest.writeString(marketMoney);
		dest.writeString(platenumber);
	}

}

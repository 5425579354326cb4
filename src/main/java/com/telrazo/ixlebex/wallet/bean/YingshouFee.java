/*
 * Holds one fee record whose date and amount are kept as strings; it is parcelled for Android and
 * grouped by YingshouFeeCategory. getStockDesc joins stockKind, construct (or "--" when empty) and
 * unit with separators, and both time getters return payDate unchanged. writeToParcel and the
 * Parcel constructor move eight strings in the same order.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YingshouFee implements Parcelable {
	public String payDate;
	public String realMoney;
	public String orderNumber;
	public String stockName;
	public String stockKind;



	/**
	 * Not written to or read from the parcel, so a copy rebuilt from a Parcel has overdays 0.
	 */
	public int overdays;


	public YingshouFee() {
	}

	//600*600  | 1000mm| 米
	public String getStockDesc() {
		// Reads construct and unit through their getters. A null stockKind or unit appears as the
		// text null.
		return stockKind + " | " + (TextUtils.isEmpty(getConstruct()) ? "--" : getConstruct()) + " " + " | " + getUnit();

	}

	public String getHeadTime() {

		return payDate;
	}

	public String getItemTime() {
		return payDate;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(payDate);
		parcel.writeString(realMoney);
		parcel.writeString(orderNumber);
		parcel.writeString(stockName);
		parcel.writeString(stockKind);
		parcel.writeString(unit);
		parcel.writeString(construct);
		parcel.writeString(length);
	}


	public static final Parcelable.Creator<YingshouFee> CREATOR = new Parcelable.Creator<YingshouFee>() {
		@Override
		public YingshouFee createFromParcel(Parcel source) {
			return new YingshouFee(source);
		}

		@Override
		public YingshouFee[] newArray(int size) {
			return new YingshouFee[size];
		}
	};

	/**
	 * Reads the same eight strings in the order writeToParcel writes them. unit, construct and
	 * length come last even though they are declared further down.
	 */
	protected YingshouFee(Parcel in) {
		payDate = in.readString();
		realMoney = in.readString();
		orderNumber = in.readString();

		stockName = in.readString();
		stockKind = in.readString();
		unit = in.readString();
		construct = in.readString();
		length = in.readString();
	}

	public String unit;

	public String construct;

	public String length;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getConstruct() {
		return construct;
	}

	public void setConstruct(String construct) {
		this.construct = construct;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}
}

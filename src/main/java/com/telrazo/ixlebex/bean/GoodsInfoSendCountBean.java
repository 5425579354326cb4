/*
 * Carries a listing's read, sent and received counts plus its stock code and a type selector, and
 * flattens all five fields into a Parcel. The CREATOR reads them back in the write order, so both
 * sides must change together.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查看司机接货和抢单数的结果
 */
public class GoodsInfoSendCountBean implements Parcelable
{
	public int readCount;
	public int sentCount;
	public int receivedCount;
	public String stockCode;
	// 类型【0-全部；1-抢单次数；2-接货次数】
	public int type;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.readCount);
		dest.writeInt(this.sentCount);
		dest.writeInt(this.receivedCount);
		dest.writeString(this.stockCode);
		dest.writeInt(this.type);
	}

	/**
	 * Builds the object through the no-argument constructor and fills fields in the order
	 * writeToParcel wrote them. If the two orders drift apart, counts land in the wrong fields.
	 */
	public static Parcelable.Creator<GoodsInfoSendCountBean> CREATOR = new Parcelable.Creator<GoodsInfoSendCountBean>()
	{
		@Override
		public GoodsInfoSendCountBean createFromParcel(Parcel source)
		{
			GoodsInfoSendCountBean info = new GoodsInfoSendCountBean();
			info.readCount = source.readInt();
			info.sentCount = source.readInt();
			info.receivedCount = source.readInt();
			info.stockCode = source.readString();
			info.type = source.readInt();
			return info;
		}

		@Override
		public GoodsInfoSendCountBean[] newArray(int size)
		{
			return new GoodsInfoSendCountBean[size];
		}
	};
}

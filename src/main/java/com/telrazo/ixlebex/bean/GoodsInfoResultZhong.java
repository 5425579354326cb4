/*
 * Bundles one freight listing with related objects on top of the RopResult base class: company and
 * group data, weather and zone data for both ends, distance, toll fees and the send-count summary.
 * It adds Parcelable support so the bundle can move between components. writeToParcel and the
 * Parcel constructor move the same fourteen fields in the same order. The nested GoodsInfo uses
 * its own parcel format inside this stream.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.net.RopResult;

/**
 * 货源操作结果
 */
public class GoodsInfoResultZhong extends RopResult implements Parcelable
{
	public Company cmpnyInfo;
	public GoodsInfo goodsInfo;
	public CityWeather destCityWeather;
	public DDZoneBean destInfo;
	public CityWeather srcCityWeather;
	public DDZoneBean srcInfo;
	public double distance;
	public float tollFees;
	public GoodsInfoSendCountBean goodsInfoSentCount;
	public Group groupInfo;
	public boolean isSelected;
	public MyGoods watchingInfo;
	public AssureOrder assureOrder;
	/**
	 * canAppointment, needSeal, avgUnloadToPayTimeTips, needSample, readSecmanage,
	 * orderagentextend, captainFlag and extendInfo are not parcelled, so they hold their defaults
	 * after rebuilding.
	 */
	public boolean canAppointment;
	public boolean isOpen;

	public boolean needSeal;

	public String avgUnloadToPayTimeTips;

	public boolean needSample;

	public int readSecmanage;

	public AgentExtend orderagentextend;

	public boolean captainFlag;

	public GoodsInfoResultZhong()
	{
	}

	public DaiExtendInfo extendInfo;


	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes only this class's own fields and does not call a superclass write, so nothing held by
	 * RopResult travels in the Parcel. Each nested object goes through writeParcelable with flags
	 * 0, so nulls round-trip as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(this.cmpnyInfo, 0);
		dest.writeParcelable(this.goodsInfo, 0);
		dest.writeParcelable(this.destCityWeather, 0);
		dest.writeParcelable(this.destInfo, 0);
		dest.writeParcelable(this.srcCityWeather, 0);
		dest.writeParcelable(this.srcInfo, 0);
		dest.writeDouble(this.distance);
		dest.writeFloat(this.tollFees);
		dest.writeParcelable(this.goodsInfoSentCount, 0);
		dest.writeParcelable(this.groupInfo, 0);
		dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.watchingInfo, 0);
		dest.writeParcelable(this.assureOrder, 0);
		dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
	}

	/**
	 * Mirrors writeToParcel read for read. Each nested read passes that class's loader so the
	 * Parcel can instantiate it by the name it recorded.
	 */
	protected GoodsInfoResultZhong(Parcel in)
	{
		this.cmpnyInfo = in.readParcelable(Company.class.getClassLoader());
		this.goodsInfo = in.readParcelable(GoodsInfo.class.getClassLoader());
		this.destCityWeather = in.readParcelable(CityWeather.class.getClassLoader());
		this.destInfo = in.readParcelable(DDZoneBean.class.getClassLoader());
		this.srcCityWeather = in.readParcelable(CityWeather.class.getClassLoader());
		this.srcInfo = in.readParcelable(DDZoneBean.class.getClassLoader());
		this.distance = in.readDouble();
		this.tollFees = in.readFloat();
		this.goodsInfoSentCount = in.readParcelable(GoodsInfoSendCountBean.class.getClassLoader());
		this.groupInfo = in.readParcelable(Group.class.getClassLoader());
		this.isSelected = in.readByte() != 0;
		this.watchingInfo = in.readParcelable(MyGoods.class.getClassLoader());
		this.assureOrder = in.readParcelable(AssureOrder.class.getClassLoader());
		this.isOpen = in.readByte() != 0;
	}

	public static final Creator<GoodsInfoResultZhong> CREATOR = new Creator<GoodsInfoResultZhong>()
	{
		@Override
		public GoodsInfoResultZhong createFromParcel(Parcel source)
		{
			return new GoodsInfoResultZhong(source);
		}

		@Override
		public GoodsInfoResultZhong[] newArray(int size)
		{
			return new GoodsInfoResultZhong[size];
		}
	};
}

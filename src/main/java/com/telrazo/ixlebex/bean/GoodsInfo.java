/*
 * Holds one freight listing as flat public fields, which callers use directly or through boxed
 * getters and setters, and moves it between Android components through the Parcelable contract.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel carries no field names. CREATOR is how Android rebuilds an instance from that stream.
 * Money amounts are kept as raw longs, and the *String getters pass them to Wallet.format1 for
 * display. isETCGoods derives a yes/no answer from the freightDataDTO payment records.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源
 */
public class GoodsInfo implements Parcelable
{

	public long id;
	// 父货源STOCKCODE
	public String parentStockCode;
	// 父货源的货主名称
	public String parentStockCompanyName;
	// 指定来源
	public int level;
	public String brandname; // 品牌名称
	public String construct; // 结构类型
	public String createdate; // 创建时间
	public String dispatchdate; // 定车时间
	public String holdercode; // 货主代码
	public String holdermobile; // 货主手机号码
	public String holdername; // 货主姓名
	/**
	 * Held as a boolean, although the note speaks of 0 and 1. In a Parcel it travels as the byte 1
	 * for true and 0 for false.
	 */
	public boolean ispublic; // 是否公开（0否/1是）
	public String length; // 车长
	public String platecolor; // 车牌颜色
	public String sourcecode; // 出发城市代码
	public String sourcename; // 出发城市名字
	public String special; // 是否特种车
	public String stockcode; // 货源代码
	public double stockcost;
	public String stockdesc; // 货源描述
	/**
	 * Still written to and read from the Parcel between stockdesc and stockname, so removing it
	 * means changing both sides at once.
	 */
	@Deprecated
	public double stockheft; // 货源重量
	public String stockname; // 货物名称
	public int stocktype;
	public String targetcode; // 到达城市代码
	public String targetname; // 到达城市名字
	public String stockkind; // 货物类型名称
	public int brandnameID; // 品牌id
	public int constructID; // 结构类型id
	public int lengthID;
	public int platecolorID; // 车牌颜色
	public int specialID;
	public int stockkindID; // 货物类型id
	public double targetlat; // 目的城市纬度
	public double targetlon; // 目的城市经度
	public String targetmemo; // 目的城市地址
	public double sourcelat; // 始发城市纬度
	public double sourcelon; // 始发城市经度
	public String sourcememo; // 始发城市地址
	public boolean read; // 是否已读（读了之后，列表上面就不显示红点）
	public boolean see;
	public double distance; // 司机当前位置距货源始发地的距离
	public String unit;// 单位
	public int state;
	public String price;
	public long informationFees;// 信息费
	public boolean iscredit;// 优质货主
	public long emptyMargin;// 空单押金

	/** 是 抢单 否 该货源定金 **/
	public long depositfee;
	/**
	 * 是 抢单 否 货源抢单流水号
	 **/
	public String stockorder;
	/** 是 抢单 否 运费 **/
	public long freightRates;
	/** 是 抢单 否 始发地到达地地址, 通过三级联动获取的地址 */
	public DDZoneBean sourceaddress;
	public DDZoneBean targetaddress;
	/** 是 抢单 否 抢单定金 */
	public long depositrates;
	/** 否 抢单否 货源级别 */
	public int stockrank;
	/** 是 抢单 否 货源最晚生效时间 */
	public long activeDealTime;

	public Double getSourcelon()
	{
		return sourcelon;
	}

	/**
	 * Unboxes the argument into the primitive field, so a null Double throws NullPointerException
	 * rather than clearing the value. The other boxed setters in this class behave the same way.
	 */
	public void setSourcelon(Double sourcelon)
	{
		this.sourcelon = sourcelon;
	}

	public Double getSourcelat()
	{
		return sourcelat;
	}

	public void setSourcelat(Double sourcelat)
	{
		this.sourcelat = sourcelat;
	}

	public String getSourcememo()
	{
		return sourcememo;
	}

	public void setSourcememo(String sourcememo)
	{
		this.sourcememo = sourcememo;
	}

	public Double getTargetlon()
	{
		return targetlon;
	}

	public void setTargetlon(Double targetlon)
	{
		this.targetlon = targetlon;
	}

	public Double getTargetlat()
	{
		return targetlat;
	}

	public void setTargetlat(Double targetlat)
	{
		this.targetlat = targetlat;
	}

	public String getTargetmemo()
	{
		return targetmemo;
	}

	public void setTargetmemo(String targetmemo)
	{
		this.targetmemo = targetmemo;
	}

	/**
	 * 最后截止时间
	 */
	public long activeTime;
	/**
	 * 是 抢单 否 剩余时间
	 */
	public long residueTime;
	// 抢多少单了
	public int grabed;
	public int grabCount;
	public boolean isEdit;// 是否可以编辑
	/**
	 * freightprice and unitprice are not written by writeToParcel, so an instance rebuilt from a
	 * Parcel has them at 0 and null.
	 */
	public long freightprice;
	// 单价
	public String unitprice;

	public long driverPoundage;//司机佣金

	public long intermediaryPoundage;//中介佣金

	public long driverFavorable;//给司机的优惠

	public long intermediaryFavorable;//给中介的优惠

	// 货源是否已抢单
	public boolean isgrabed;

	/**
	 * 是 抢单 否 定金比例
	 */
	public int depositratio;

	/**
	 * dailyAutoEndTime and every field from here through freightUnitPrice are left out of
	 * writeToParcel, so after rebuilding from a Parcel they hold their defaults (null, false or
	 * 0).
	 */
	public String dailyAutoEndTime;

	public String stockContactPhone;
	public String stockSpecificKind;

	public boolean allowAppointment;
	public boolean appointFull;
	public int carNumber;
	public boolean companyCreditLoan;
	public boolean cre;
	public boolean emp;
	public boolean isSecret;
	public boolean isYuYue;
	public boolean isdr;
	public boolean isetc;
	public boolean isoil;
	public int laterpaydays;
	public int laterpaystate;
	public boolean offlinepay;
	public boolean workstock;

    public String freightUnitPrice;
	/**
	 * Leaves every instance field at its Java default. Rebuilding from a Parcel goes through the
	 * separate Parcel constructor, not this one.
	 */
	public GoodsInfo()
	{
	}

	/**
	 * Unboxes id, so a null Long throws NullPointerException.
	 */
	public GoodsInfo(Long id)
	{
		this.id = id;
	}

	/**
	 * Copies only the listed subset of fields. Every boxed parameter is unboxed into a primitive
	 * field, so a null for id or any Boolean, Double or Integer argument throws
	 * NullPointerException. Fields outside the list, such as state, price or the address data,
	 * stay at their defaults.
	 */
	public GoodsInfo(Long id, String brandname, String createdate, String construct, String dispatchdate, String holdercode, String holdermobile,
			String holdername, Boolean ispublic, String length, String platecolor, String sourcecode, String sourcename, String special,
			String stockcode, Double stockcost, String stockdesc, Double stockheft, String stockname, Integer stocktype, String targetcode,
			String targetname, String stockkind, Integer brandnameID, Integer constructID, Integer lengthID, Integer platecolorID, Integer specialID,
			Integer stockkindID, Double targetlat, Double targetlon, String targetmemo, Double sourcelat, Double sourcelon, String sourcememo,
			Boolean read, Boolean see, long emptyMargin, long informationFees, int grabed, int grabCount, long activeTime, long residueTime)
	{
		this.id = id;
		this.brandname = brandname;
		this.createdate = createdate;
		this.construct = construct;
		this.dispatchdate = dispatchdate;
		this.holdercode = holdercode;
		this.holdermobile = holdermobile;
		this.holdername = holdername;
		this.ispublic = ispublic;
		this.length = length;
		this.platecolor = platecolor;
		this.sourcecode = sourcecode;
		this.sourcename = sourcename;
		this.special = special;
		this.stockcode = stockcode;
		this.stockcost = stockcost;
		this.stockdesc = stockdesc;
		this.stockheft = stockheft;
		this.stockname = stockname;
		this.stocktype = stocktype;
		this.targetcode = targetcode;
		this.targetname = targetname;
		this.stockkind = stockkind;
		this.brandnameID = brandnameID;
		this.constructID = constructID;
		this.lengthID = lengthID;
		this.platecolorID = platecolorID;
		this.specialID = specialID;
		this.stockkindID = stockkindID;
		this.targetlat = targetlat;
		this.targetlon = targetlon;
		this.targetmemo = targetmemo;
		this.sourcelat = sourcelat;
		this.sourcelon = sourcelon;
		this.sourcememo = sourcememo;
		this.read = read;
		this.see = see;
		this.emptyMargin = emptyMargin;
		this.informationFees = informationFees;
		this.grabed = grabed;
		this.grabCount = grabCount;
		this.activeTime = activeTime;
		this.residueTime = residueTime;
	}

	/**
	 * Boxes the primitive id, so it never returns null. The same holds for the other Double,
	 * Integer and Boolean getters here.
	 */
	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getBrandname()
	{
		return brandname;
	}

	public void setBrandname(String brandname)
	{
		this.brandname = brandname;
	}

	public String getCreatedate()
	{
		return createdate;
	}

	public void setCreatedate(String createdate)
	{
		this.createdate = createdate;
	}

	public String getConstruct()
	{
		return construct;
	}

	public void setConstruct(String construct)
	{
		this.construct = construct;
	}

	public String getDispatchdate()
	{
		return dispatchdate;
	}

	public void setDispatchdate(String dispatchdate)
	{
		this.dispatchdate = dispatchdate;
	}

	public String getHoldercode()
	{
		return holdercode;
	}

	public void setHoldercode(String holdercode)
	{
		this.holdercode = holdercode;
	}

	public String getHoldermobile()
	{
		return holdermobile;
	}

	public void setHoldermobile(String holdermobile)
	{
		this.holdermobile = holdermobile;
	}

	public String getHoldername()
	{
		return holdername;
	}

	public void setHoldername(String holdername)
	{
		this.holdername = holdername;
	}

	public Boolean getIspublic()
	{
		return ispublic;
	}

	/**
	 * Declared among the accessors but not parcelled, so it is false after rebuilding from a
	 * Parcel.
	 */
	public boolean autoCheck;

	public void setIspublic(Boolean ispublic)
	{
		this.ispublic = ispublic;
	}

	public String getLength()
	{
		return length;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	public String getPlatecolor()
	{
		return platecolor;
	}

	public void setPlatecolor(String platecolor)
	{
		this.platecolor = platecolor;
	}

	public String getSourcecode()
	{
		return sourcecode;
	}

	public void setSourcecode(String sourcecode)
	{
		this.sourcecode = sourcecode;
	}

	public String getSourcename()
	{
		return sourcename;
	}

	public void setSourcename(String sourcename)
	{
		this.sourcename = sourcename;
	}

	public String getSpecial()
	{
		return special;
	}

	public void setSpecial(String special)
	{
		this.special = special;
	}

	public String getStockcode()
	{
		return stockcode;
	}

	public void setStockcode(String stockcode)
	{
		this.stockcode = stockcode;
	}

	public Double getStockcost()
	{
		return stockcost;
	}

	public void setStockcost(Double stockcost)
	{
		this.stockcost = stockcost;
	}

	public String getStockdesc()
	{
		return stockdesc;
	}

	public void setStockdesc(String stockdesc)
	{
		this.stockdesc = stockdesc;
	}

	public Double getStockheft()
	{
		return stockheft;
	}

	public void setStockheft(Double stockheft)
	{
		this.stockheft = stockheft;
	}

	public String getStockname()
	{
		return stockname;
	}

	public void setStockname(String stockname)
	{
		this.stockname = stockname;
	}

	public Integer getStocktype()
	{
		return stocktype;
	}

	public void setStocktype(Integer stocktype)
	{
		this.stocktype = stocktype;
	}

	public String getTargetcode()
	{
		return targetcode;
	}

	public void setTargetcode(String targetcode)
	{
		this.targetcode = targetcode;
	}

	public String getTargetname()
	{
		return targetname;
	}

	public void setTargetname(String targetname)
	{
		this.targetname = targetname;
	}

	public String getStockkind()
	{
		return stockkind;
	}

	public void setStockkind(String stockkind)
	{
		this.stockkind = stockkind;
	}

	public Integer getBrandnameID()
	{
		return brandnameID;
	}

	public void setBrandnameID(Integer brandnameID)
	{
		this.brandnameID = brandnameID;
	}

	public Integer getConstructID()
	{
		return constructID;
	}

	public void setConstructID(Integer constructID)
	{
		this.constructID = constructID;
	}

	public Integer getLengthID()
	{
		return lengthID;
	}

	public void setLengthID(Integer lengthID)
	{
		this.lengthID = lengthID;
	}

	public Integer getPlatecolorID()
	{
		return platecolorID;
	}

	public void setPlatecolorID(Integer platecolorID)
	{
		this.platecolorID = platecolorID;
	}

	public Integer getSpecialID()
	{
		return specialID;
	}

	public void setSpecialID(Integer specialID)
	{
		this.specialID = specialID;
	}

	public Integer getStockkindID()
	{
		return stockkindID;
	}

	public void setStockkindID(Integer stockkindID)
	{
		this.stockkindID = stockkindID;
	}

	public Boolean getRead()
	{
		return read;
	}

	public void setRead(Boolean read)
	{
		this.read = read;
	}

	public Boolean getSee()
	{
		return see;
	}

	public void setSee(Boolean see)
	{
		this.see = see;
	}

	/**
	 * Unlike the other getters, returns the Wallet.format1 text of the raw freightRates long
	 * instead of the stored value. Callers that need the number must read the field directly.
	 */
	public String getFreightRates()
	{
		return Wallet.format1(freightRates);
	}

	/**
	 * Parcelled with writeTypedList and rebuilt through DDZoneBean.CREATOR. A null list is written
	 * as a null marker and comes back null, while an empty list comes back as an empty ArrayList.
	 */
	public List<DDZoneBean> sourceaddresses;

	public List<DDZoneBean> targetaddresses;
	public int clearingCycle;//结算周期
	public int transitTime;
	public boolean isassured;
	public boolean isfavorabled;
	/**
	 * Payment records scanned by isETCGoods. Parcelled with writeList, so each element is written
	 * as a value of its runtime type and read back using TradePayRecord's class loader.
	 */
	public ArrayList<TradePayRecord> freightDataDTO;
	public String haulageoperatorname;

	/**
	 * Formats the raw emptyMargin long through Wallet.format1. The following *String getters apply
	 * the same call to informationFees, depositrates and the poundage and favorable amounts.
	 */
	public String getEmptyMarginString()
	{
		return Wallet.format1(emptyMargin);
	}

	public String getInformationFeesString()
	{
		return Wallet.format1(informationFees);
	}

	public String getDepositratesString()
	{
		return Wallet.format1(depositrates);
	}

	public String getDriverPoundageString()
	{
		return Wallet.format1(driverPoundage);
	}

	public String getIntermediaryPoundageString()
	{
		return Wallet.format1(intermediaryPoundage);
	}

	public String getDriverFavorableString()
	{
		return Wallet.format1(driverFavorable);
	}

	public String getIntermediaryFavorableString()
	{
		return Wallet.format1(intermediaryFavorable);
	}

	//ETC马上支付补贴比例
	public long loadPayEtcRates;
	public int advanceexpenditured;
	//是否专职
	public boolean captainFlag;


	public static final int CITY_GOODS = 0;
	public static final int TRUCK_GOODS = 2;
	public static final int MY_GOODS = 3;


	/**
	 * Returns 0, declaring no file descriptors in the flattened data.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes fields in a fixed order that the Parcel constructor mirrors value for value.
	 * Inserting, removing or reordering a write without the matching read shifts every later value
	 * and corrupts the rebuilt object. The flags argument is not used; nested DDZoneBean objects
	 * are written with flags 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(this.id);
		// parentStockCode, parentStockCompanyName and level sit between id and brandname, so the
		// reader must take them at that same position.
		dest.writeString(this.parentStockCode);
        dest.writeString(this.parentStockCompanyName);
        dest.writeInt(this.level);
        dest.writeString(this.brandname);
		dest.writeString(this.construct);
		dest.writeString(this.createdate);
		dest.writeString(this.dispatchdate);
		dest.writeString(this.holdercode);
		dest.writeString(this.holdermobile);
		dest.writeString(this.holdername);
		// Booleans travel as one byte, 1 for true and 0 for false. The reader treats any nonzero
		// byte as true.
		dest.writeByte(this.ispublic ? (byte) 1 : (byte) 0);
		dest.writeString(this.length);
		dest.writeString(this.platecolor);
		dest.writeString(this.sourcecode);
		dest.writeString(this.sourcename);
		dest.writeString(this.special);
		dest.writeString(this.stockcode);
		dest.writeDouble(this.stockcost);
		dest.writeString(this.stockdesc);
		dest.writeDouble(this.stockheft);
		dest.writeString(this.stockname);
		dest.writeInt(this.stocktype);
		dest.writeString(this.targetcode);
		dest.writeString(this.targetname);
		dest.writeString(this.stockkind);
		dest.writeInt(this.brandnameID);
		dest.writeInt(this.constructID);
		dest.writeInt(this.lengthID);
		dest.writeInt(this.platecolorID);
		dest.writeInt(this.specialID);
		dest.writeInt(this.stockkindID);
		dest.writeDouble(this.targetlat);
		dest.writeDouble(this.targetlon);
		dest.writeString(this.targetmemo);
		dest.writeDouble(this.sourcelat);
		dest.writeDouble(this.sourcelon);
		dest.writeString(this.sourcememo);
		dest.writeByte(this.read ? (byte) 1 : (byte) 0);
		dest.writeByte(this.see ? (byte) 1 : (byte) 0);
		dest.writeDouble(this.distance);
		dest.writeInt(this.state);
		dest.writeString(this.price);
		dest.writeString(this.unit);
		dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
		dest.writeLong(this.activeTime);
		dest.writeLong(this.residueTime);
		dest.writeLong(this.emptyMargin);
		dest.writeInt(this.grabed);
		dest.writeInt(this.grabCount);
		dest.writeLong(this.informationFees);
		dest.writeLong(this.driverPoundage);
		dest.writeLong(this.intermediaryPoundage);
		dest.writeLong(this.driverFavorable);
		dest.writeLong(this.intermediaryFavorable);
		dest.writeByte(this.isgrabed ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isassured ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isfavorabled ? (byte) 1 : (byte) 0);
		dest.writeInt(this.depositratio);
		dest.writeLong(this.depositfee);
		dest.writeString(this.stockorder);
		dest.writeLong(this.freightRates);
		// writeParcelable records the object's class name before its data, or a null marker, so a
		// null sourceaddress or targetaddress round-trips as null.
		dest.writeParcelable(this.sourceaddress, 0);
		dest.writeParcelable(this.targetaddress, 0);
		dest.writeLong(this.depositrates);
		dest.writeInt(this.stockrank);
		dest.writeLong(this.activeDealTime);
		dest.writeByte(this.iscredit ? (byte) 1 : (byte) 0);
		dest.writeTypedList(this.sourceaddresses);
		dest.writeTypedList(this.targetaddresses);
		dest.writeInt(this.clearingCycle);
		dest.writeInt(this.transitTime);
		dest.writeList(this.freightDataDTO);
		dest.writeString(this.haulageoperatorname);
		dest.writeLong(this.loadPayEtcRates);
		dest.writeInt(this.advanceexpenditured);
		// captainFlag is the last value, so a new field must be appended here and at the end of
		// the Parcel constructor together.
		dest.writeByte(this.captainFlag ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads values in exactly the order writeToParcel wrote them; fields that writeToParcel skips
	 * keep their defaults. It is protected so outside code rebuilds instances through CREATOR.
	 */
	protected GoodsInfo(Parcel in)
	{
		this.id = in.readLong();
		this.parentStockCode = in.readString();
        this.parentStockCompanyName = in.readString();
        this.level = in.readInt();
        this.brandname = in.readString();
		this.construct = in.readString();
		this.createdate = in.readString();
		this.dispatchdate = in.readString();
		this.holdercode = in.readString();
		this.holdermobile = in.readString();
		this.holdername = in.readString();
		this.ispublic = in.readByte() != 0;
		this.length = in.readString();
		this.platecolor = in.readString();
		this.sourcecode = in.readString();
		this.sourcename = in.readString();
		this.special = in.readString();
		this.stockcode = in.readString();
		this.stockcost = in.readDouble();
		this.stockdesc = in.readString();
		this.stockheft = in.readDouble();
		this.stockname = in.readString();
		this.stocktype = in.readInt();
		this.targetcode = in.readString();
		this.targetname = in.readString();
		this.stockkind = in.readString();
		this.brandnameID = in.readInt();
		this.constructID = in.readInt();
		this.lengthID = in.readInt();
		this.platecolorID = in.readInt();
		this.specialID = in.readInt();
		this.stockkindID = in.readInt();
		this.targetlat = in.readDouble();
		this.targetlon = in.readDouble();
		this.targetmemo = in.readString();
		this.sourcelat = in.readDouble();
		this.sourcelon = in.readDouble();
		this.sourcememo = in.readString();
		this.read = in.readByte() != 0;
		this.see = in.readByte() != 0;
		this.distance = in.readDouble();
		this.state = in.readInt();
		this.price = in.readString();
		this.unit = in.readString();
		this.isEdit = in.readByte() != 0;
		this.activeTime = in.readLong();
		this.residueTime = in.readLong();
		this.emptyMargin = in.readLong();
		this.grabed = in.readInt();
		this.grabCount = in.readInt();
		this.informationFees = in.readLong();
		this.driverPoundage = in.readLong();
		this.intermediaryPoundage = in.readLong();
		this.driverFavorable = in.readLong();
		this.intermediaryFavorable = in.readLong();
		this.isgrabed = in.readByte() != 0;
		this.isassured = in.readByte() != 0;
		this.isfavorabled = in.readByte() != 0;
		this.depositratio = in.readInt();
		this.depositfee = in.readLong();
		this.stockorder = in.readString();
		this.freightRates = in.readLong();
		// The class loader is passed so the Parcel can load DDZoneBean by the class name that
		// writeParcelable recorded.
		this.sourceaddress = in.readParcelable(DDZoneBean.class.getClassLoader());
		this.targetaddress = in.readParcelable(DDZoneBean.class.getClassLoader());
		this.depositrates = in.readLong();
		this.stockrank = in.readInt();
		this.activeDealTime = in.readLong();
		this.iscredit = in.readByte() != 0;
		this.sourceaddresses = in.createTypedArrayList(DDZoneBean.CREATOR);
		this.targetaddresses = in.createTypedArrayList(DDZoneBean.CREATOR);
		this.clearingCycle = in.readInt();
		this.transitTime = in.readInt();
		// readArrayList returns a raw ArrayList, which is assigned unchecked to the TradePayRecord
		// list. The loader lets its Parcelable elements be instantiated.
		this.freightDataDTO = in.readArrayList(TradePayRecord.class.getClassLoader());
		this.haulageoperatorname = in.readString();
		this.loadPayEtcRates = in.readLong();
		this.advanceexpenditured = in.readInt();
		this.captainFlag = in.readByte() != 0;
	}

	/**
	 * Android looks up this static field by name to rebuild GoodsInfo objects. createFromParcel
	 * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>()
	{
		@Override
		public GoodsInfo createFromParcel(Parcel source)
		{
			return new GoodsInfo(source);
		}

		@Override
		public GoodsInfo[] newArray(int size)
		{
			return new GoodsInfo[size];
		}
	};

	/**
	 * Returns true at the first record whose payWay equals 4 and whose payFee is above 0. A null
	 * or empty list, or records that pass only one of the two tests, give false, and a null
	 * element throws NullPointerException. Example: records (payWay 4, payFee 0) and (payWay 2,
	 * payFee 500) give false, while adding (payWay 4, payFee 1) gives true.
	 */
	public boolean isETCGoods()
	{
		if (freightDataDTO != null)
		{
			for (int i = 0; i < freightDataDTO.size(); i++)
			{
				TradePayRecord tradePayRecord = freightDataDTO.get(i);
				if (tradePayRecord.payWay == 4 && tradePayRecord.payFee > 0)
				{
					return true;
				}
			}
		}
		return false;
	}
}

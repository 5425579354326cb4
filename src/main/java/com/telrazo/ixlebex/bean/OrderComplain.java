/*
 * Records a complaint against an order: who raised it and who it targets as users and groups,
 * reasons, evidence URLs, times and the result, with COMPLAIN_WAIT, COMPLAIN_SUCCESS and
 * COMPLAIN_APPEAL naming the result codes. It is Parcelable and writes nested UserInfo and Group
 * objects with writeParcelable. The write and read methods must agree in order, which starts with
 * the evidence list and ends with complainRecordCode rather than following declaration order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单投诉信息
 *
 */
public class OrderComplain implements Parcelable {
	/**
	 * 等待处理中
	 */
	public static final int COMPLAIN_WAIT = 1;
	/**
	 * 投诉成功
	 */
	public static final int COMPLAIN_SUCCESS = 2;
	/**
	 * 有异议
	 */
	public static final int COMPLAIN_APPEAL = 3;
	
	/**
	 * 投诉结果
	 */
	public int complainResult;
	/**
	 * 投诉原因列表
	 */
    public String complainReason;
    /**
     * 投诉的其他原因
     */
	public String complainOthersReason;
	/**
	 * 投诉凭证截图
	 */
	public List<String> complainEvidenceUrls;
	/**
	 * 投诉时间
	 */
	public long complainTime;
	/**
	 * 处理时间 
	 */
	public long dealTime;
	/**
	 * 被投诉的用户（车主）
	 */
	public UserInfo targetUser;
	/**
	 * 被投诉的司机所在公司
	 */
	public Group targetGroup;
	/**
	 * 发起方 1=车主,2=司机
	 */
	public int kind;
	/**
	 * 订单号
	 */
	public String orderNumber;
	/**
	 * 发起人
	 */
	public UserInfo createUser;
	/**
	 * 发起公司
	 */
	public Group createGroup;
	/**
	 * 投诉记录code
	 */
	public String complainRecordCode;


	public static final Parcelable.Creator<OrderComplain> CREATOR = new Creator<OrderComplain>() {

		@Override
		public OrderComplain createFromParcel(Parcel source) {
			return new OrderComplain(source);
		}

		@Override
		public OrderComplain[] newArray(int size) {
			return new OrderComplain[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeStringList accepts a null list and createStringArrayList then returns null, so an
		// absent evidence list survives the round trip as null rather than empty.
		dest.writeStringList(complainEvidenceUrls);
		dest.writeString(complainOthersReason);
		dest.writeLong(complainTime);
		dest.writeLong(dealTime);
		dest.writeInt(kind);
		dest.writeString(orderNumber);
		dest.writeParcelable(createUser, flags);
		dest.writeParcelable(targetGroup, flags);
		dest.writeParcelable(targetUser, flags);
		dest.writeParcelable(createGroup, flags);
		dest.writeString(complainReason);
		dest.writeInt(complainResult);
		dest.writeString(complainRecordCode);
	}

	protected OrderComplain(Parcel in) {
		complainEvidenceUrls = in.createStringArrayList();
		complainOthersReason = in.readString();
		complainTime = in.readLong();
		dealTime = in.readLong();
		kind = in.readInt();
		orderNumber = in.readString();
		// Each nested object is read with its own class's loader, in the same createUser,
		// targetGroup, targetUser, createGroup order used when writing; a null written by
		// writeParcelable reads back as null.
		createUser = in.readParcelable(UserInfo.class.getClassLoader());
		targetGroup = in.readParcelable(Group.class.getClassLoader());
		targetUser = in.readParcelable(UserInfo.class.getClassLoader());
		createGroup = in.readParcelable(Group.class.getClassLoader());
		complainReason = in.readString();
		complainResult = in.readInt();
		complainRecordCode = in.readString();
	}

	public OrderComplain() {

	}
}

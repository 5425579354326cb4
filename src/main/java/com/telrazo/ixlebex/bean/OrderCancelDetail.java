/*
 * Holds the progress of a cancelled order: the owner's stance, the reason and images, amounts
 * refundable and already refunded for cash, deposit and fuel card, and a schedule stage. It is a
 * RopResult that can also be parceled; the constructor and writeToParcel form a positional pair,
 * so both must list fields in the same order. That parcel order differs from the declaration
 * order, placing schedule after refundOilcard and before suggestion.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

/**
 * 订单取消进度详情
 *
 */
public class OrderCancelDetail extends RopResult implements Parcelable {
	/**
	 * 取消订单code
	 */
	public String cancelAssureOrderCode;
	/**
	 * 车主状态 1有异议 2取消
	 */
	public int driverState;
	/**
	 * 图片
	 */
	public String images;
	/**
	 * 订单号
	 */
	public String orderNumber;
	/**
	 * 取消理由
	 */
	public String reason;
	/**
	 * 可退押金额
	 */
	public long refundableCash;
	/**
	 * 可退保证金额
	 */
	public long refundableDeposit;
	/**
	 * 可退油卡额
	 */
	public long refundableOilcard;
	/**
	 * 已退押金
	 */
	public long refundCash;
	/**
	 * 已退保证金
	 */
	public long refundDeposit;
	/**
	 * 已退油卡
	 */
	public long refundOilcard;
	/**
	 * 补充说明
	 */
	public String suggestion;
	
	/**
	 * 创建时间
	 */
	public long createDate;
	
	/**
	 * 1货主有异议，等待中 2撤单成功 3有异议，等达协商，4已申诉，等待平台处理
	 */
	public int schedule;
	
    public static final Creator<OrderCancelDetail> CREATOR = new Creator<OrderCancelDetail>() {
        @Override
        public OrderCancelDetail createFromParcel(Parcel source) {
            return new OrderCancelDetail(source);
        }

        @Override
        public OrderCancelDetail[] newArray(int size) {
            return new OrderCancelDetail[size];
        }
    };

    /**
     * Mirrors writeToParcel: five leading values, six refund longs, then schedule, suggestion and
     * createDate; reading a long where a string was written would misalign every value after it.
     */
    protected OrderCancelDetail(Parcel in) {
        cancelAssureOrderCode = in.readString();
        driverState = in.readInt();
        images = in.readString();
        orderNumber = in.readString();
        reason = in.readString();
        refundableCash = in.readLong();
        refundableDeposit = in.readLong();
        refundableOilcard = in.readLong();
        refundCash = in.readLong();
        refundDeposit = in.readLong();
        refundOilcard = in.readLong();
        schedule = in.readInt();
        suggestion = in.readString();
        createDate = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only fields declared here are written; any state inherited from RopResult is not carried
        // across the parcel.
        dest.writeString(cancelAssureOrderCode);
        dest.writeInt(driverState);
        dest.writeString(images);
        dest.writeString(orderNumber);
        dest.writeString(reason);
        dest.writeLong(refundableCash);
        dest.writeLong(refundableDeposit);
        dest.writeLong(refundableOilcard);
        dest.writeLong(refundCash);
        dest.writeLong(refundDeposit);
        dest.writeLong(refundOilcard);
        dest.writeInt(schedule);
        dest.writeString(suggestion);
        dest.writeLong(createDate);
    }
}

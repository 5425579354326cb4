/*
 * Records how a complaint was settled. It holds who pays and who receives (each as a code, a Group
 * and a UserInfo), the driver's and intermediary's opinions and reasons, amounts, result type and
 * timestamps. writeToParcel and the protected Parcel constructor handle the fields in alphabetical
 * order rather than declaration order, and nest the Group and UserInfo objects as Parcelables.
 * getIncome turns the long income into display text through Wallet.format.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.wallet.bean.Wallet;

public class ComplainDealRecords implements Parcelable {


    /**运单编号*/
    public String orderNumber;
    /**发放模式：1-线下赔付,2-?*/
    public int kind;
    /**货主支付给线上的金额*/
    public double pay;
    /**裁决赔付原因的备注*/
    public String toPayBasis;
    /**投诉记录编码*/
    public String complainRecordCode;
    /**司机意见*/
    public int driverIdea;
    /**司机裁决备注*/
    public String driverJudgment;
    /**司机裁决判罚原因1*/
    public String driverToPayBasis1;
    /**司机裁决判罚原因2*/
    public String driverToPayBasis2;
    /**司机裁决判罚原因3*/
    public String driverToPayBasis3;
    /**善意保证金*/
    public long emptyMargin;
    /**获得信息费*/
    public long informationfees;
    /**中介意见*/
    public int intermediaryIdea;
    /**中介裁决备注*/
    public String intermediaryJudgment;
    /**中介裁决判罚原因1*/
    public String intermediaryToPayBasis1;
    /**中介裁决判罚原因2*/
    public String intermediaryToPayBasis2;
    /**中介裁决判罚原因3*/
    public String intermediaryToPayBasis3;
    /**裁决图片*/
    public String judgmentPicture;
    /**投诉处理类型：1、恶意诉讼；2、真实投诉；3、故意毁约；4、撤销投诉；5、事故*/
    public int payTheResult;
    /**赔付人*/
    public String compensator;
    /**赔付集团*/
    public Group compensatorGroup;
    /**赔付人*/
    public UserInfo compensatorUser;
    /**受赔人*/
    public String beneficiary;
    /**受赔集团*/
    public Group beneficiaryGroup;
    /**受赔人*/
    public UserInfo beneficiaryUser;
    /**投诉处理记录编码*/
    public String complainDealRecordCode;
    /**创建时间*/
    public long createDate;
    /**处理时间*/
    public long dealTime;
    /**获得收益*/
    public long income;

    public ComplainDealRecords() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes follow alphabetical field names, not the declaration order above; a new field
        // must go into the same slot here and in the Parcel constructor, or every later value is
        // misread.
        dest.writeString(this.beneficiary);
        // writeParcelable records the nested object's class name before its data. A null Group or
        // UserInfo is written as a null marker and reads back as null.
        dest.writeParcelable(this.beneficiaryGroup, 0);
        dest.writeParcelable(this.beneficiaryUser, 0);
        dest.writeString(this.compensator);
        dest.writeParcelable(this.compensatorGroup, 0);
        dest.writeParcelable(this.compensatorUser, 0);
        dest.writeString(this.complainDealRecordCode);
        dest.writeString(this.complainRecordCode);
        dest.writeLong(this.createDate);
        dest.writeLong(this.dealTime);
        dest.writeInt(this.driverIdea);
        dest.writeString(this.driverJudgment);
        dest.writeString(this.driverToPayBasis1);
        dest.writeString(this.driverToPayBasis2);
        dest.writeString(this.driverToPayBasis3);
        dest.writeLong(this.emptyMargin);
        dest.writeLong(this.income);
        dest.writeLong(this.informationfees);
        dest.writeInt(this.intermediaryIdea);
        dest.writeString(this.intermediaryJudgment);
        dest.writeString(this.intermediaryToPayBasis1);
        dest.writeString(this.intermediaryToPayBasis2);
        dest.writeString(this.intermediaryToPayBasis3);
        dest.writeString(this.judgmentPicture);
        dest.writeInt(this.kind);
        dest.writeString(this.orderNumber);
        // pay is the only double; amounts such as emptyMargin, income and informationfees travel
        // as longs.
        dest.writeDouble(this.pay);
        dest.writeInt(this.payTheResult);
        dest.writeString(this.toPayBasis);
    }

    protected ComplainDealRecords(Parcel in) {
        this.beneficiary = in.readString();
        // The class loaders of Group and UserInfo are passed so that the class names written by
        // writeParcelable can be resolved to these types when unparceling.
        this.beneficiaryGroup = in.readParcelable(Group.class.getClassLoader());
        this.beneficiaryUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.compensator = in.readString();
        this.compensatorGroup = in.readParcelable(Group.class.getClassLoader());
        this.compensatorUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.complainDealRecordCode = in.readString();
        this.complainRecordCode = in.readString();
        this.createDate = in.readLong();
        this.dealTime = in.readLong();
        this.driverIdea = in.readInt();
        this.driverJudgment = in.readString();
        this.driverToPayBasis1 = in.readString();
        this.driverToPayBasis2 = in.readString();
        this.driverToPayBasis3 = in.readString();
        this.emptyMargin = in.readLong();
        this.income = in.readLong();
        this.informationfees = in.readLong();
        this.intermediaryIdea = in.readInt();
        this.intermediaryJudgment = in.readString();
        this.intermediaryToPayBasis1 = in.readString();
        this.intermediaryToPayBasis2 = in.readString();
        this.intermediaryToPayBasis3 = in.readString();
        this.judgmentPicture = in.readString();
        this.kind = in.readInt();
        this.orderNumber = in.readString();
        this.pay = in.readDouble();
        this.payTheResult = in.readInt();
        this.toPayBasis = in.readString();
    }

    /**
     * createFromParcel reads one record per call through the protected constructor; newArray only
     * allocates empty slots.
     */
    public static final Parcelable.Creator<ComplainDealRecords> CREATOR = new Parcelable.Creator<ComplainDealRecords>() {
        @Override
        public ComplainDealRecords createFromParcel(Parcel source) {
            return new ComplainDealRecords(source);
        }

        @Override
        public ComplainDealRecords[] newArray(int size) {
            return new ComplainDealRecords[size];
        }
    };

    /**
     * Returns the text Wallet.format produces for the stored long income; the field itself is
     * unchanged, so callers that need the raw number read income directly.
     */
    public String getIncome(){
        return Wallet.format(this.income);
    }

}

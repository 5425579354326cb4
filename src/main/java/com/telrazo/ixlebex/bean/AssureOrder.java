/*
 * Holds one guaranteed transport order between a driver and an intermediary, with its parties,
 * fees, payment records, deadlines, state codes and an optional ConsultRecord dispute, and derives
 * money totals from it. The getSijiPay and getGroupPay overloads combine fee fields, optionally
 * with a Charge, into what each side receives or pays. The String getters pass single amounts
 * through Wallet.format or Wallet.format1. writeToParcel and the Parcel constructor carry
 * thirty-four of the fields in matching order, and the nested ConsultRecord and IncomeResultDto
 * follow the same write/read pairing.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDGroup;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.wallet.bean.Charge;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import java.util.List;
import java.util.Map;

public class AssureOrder extends RopResult implements Parcelable {

    public String actualUnit;
    public String agentcode;
    public String agentname;
    public String appointmentAddress;
    public String appointmentLoadDate;
    public String appointmentNo;
    public boolean appointmentOrder;
    public String appointmentPlateNumber;
    public String avgTimeTips;
    public int commenttag;
    public boolean createisdr;
    public boolean driverCancelable;
    public String freightUnitPrice;
    public String loadcode;
    public String ordersimplememo;
    public int ordersimplestate;
    public String unLoadApplyResult;
    public String unLoadApplyStateMemo;
    public int unLoadApplyState;
    public String workordercode;
    public int worktimes;
    public int logisticsCompany;
    public String moneykey;
    public String moneyvalue;
    public long uploadtime;
    public long loadtime;
    public String uploadcode;
    public boolean uploadurl;
    public boolean loadurl;
    public int creditPay;
    public int hisOrder;

    /**
     * The fields from createDate through orderKind are parcelled in exactly this declaration
     * order, consultRecord included.
     */
    public long createDate; // 创建时间
    public long dealCloseTime; // 交易关闭时间
    public String driver; // 司机
    public long driverPayTime; // 司机付款时间
    public String driverPhone; // 联系电话
    public long emptyMargin; // 保证金
    public long informationfees; // 信息费
    public String intermediary; // 中介
    public long intermediaryPayTime; // 中介付款时间
    public String intermediaryPhone; // 中介电话
    public String orderNumber; // 订单编号
    public long payByDriver; // 司机付款记录
    public long payByIntermediary; // 中介付款记录
    public int staticState; // 静态状态
    public String stockcode;
    public String tradeIdByDriver; // 司机交易号
    public String tradeIdByIntermediary; // 中介交易号
    public ConsultRecord consultRecord; // 异常咨询记录
    public long driverPoundage; // 司机手续费
    public long intermediaryPoundage; // 中介手续费
    public long driverFavorable; // 司机优惠金额
    public long intermediaryFavorable; // 中介优惠金额
    public int orderKind; // 订单种类

    public boolean driverCancel;
    public long freightRates; // 预付运费
    public long depositRates; // 保证金
    public long consultDeadtime;
    public long checkDeadtime;
    public long finishDeadtime;
    public int tradeIdByDriverState;

    public String loadPoundUrl; // 磅单图片
    public String unloadPoundUrl;
    public String unloadImage; // 卸货完成图片
    public String loadImage; // 装货完成图片
    public long driverIncome; // 司机营收
    public Map<String, Boolean> signined;

    public String unloadaddressname; // 卸货点
    public String loadaddressname; // 装货点
    public boolean isetc; // 是否有etc
    public boolean isoil; // 是否有加油
    public String leadername; // 领队司机名称

    public String expressNumber;
    public int clearingCycle; // 结算周期
    public int transitTime; // 限定的在途时间

    public String electronicContractNo;//电子合同编号
    public String leaderdrivercode; // 对应领队司机的编号

    /**
     * Codes 1 to 3 form one set. The codes from INTERMEDIARY_QUIT_NOT_PAY onward form another set
     * that reuses 2 and 3 (DRIVER_QUIT_NOT_PAY, DRIVER_PAY), so a value such as 3 means different
     * things depending on which set it is checked against.
     */
    public static final int IN_DIALOGUE_STORE = 1; // 正在咨询
    public static final int TRANSACTION_FAILED = 2; // 交易失败
    public static final int TRANSACTION_SUCCESS = 3; // 交易完成
    public static final int INTERMEDIARY_QUIT_NOT_PAY = 5;
    public static final int DRIVER_QUIT_NOT_PAY = 2;
    public static final int DRIVER_PAY = 3; // 司机已付款
    public static final int DRIVER_QUIT_PAY = 4;
    public static final int INTERMEDIARY_PAY = 6;
    public static final int DRIVER_QUIT_COOPERATION = 7;
    public static final int INTERMEDIARY_QUIT_COOPERATION = 8;
    public static final int REFUND = 9;
    public static final int FINISH = 10;
    public static final int INTERMEDIARY_PREFINISH = 11;
    public static final int ORDERS_DISABLED = 12;
    // 投诉中
    public static final int ORDERS_COMPLAIN = 13;
    public static final int DD_ORDERS_COMPLAIN = 14;
    // 评价完成
    public static final int HAS_COMMENTED = 15;
    public static final int DD_HAS_COMMENTED = 16;
    public static final int ALL_HAS_COMMENTED = 17;
    public static final int WAIT_ADMIN_APPROVAL = 22; // 等待管理员审核

    /**
     * A separate constant from the state codes, though it also equals 1.
     */
    public static final int JUST_GET_THIS = 1; // 只获取此订单

    public int consultState;

    /**
     * 获得司机实际收入
     */
    public long getSijiPay() {
        // Adds the driver's favorable amount to the information fee and subtracts the driver's
        // poundage, e.g. 10000 + 500 - 300 = 10200. This is plain long arithmetic, so a poundage
        // larger than the other two gives a negative result.
        long pay = informationfees + driverFavorable - driverPoundage;
        return pay;
    }

    /**
     * 获得车队实际支付
     */
    public long getGroupPay() {
        // Freight plus margin plus intermediary poundage, minus the intermediary favorable amount:
        // 20000 + 5000 + 200 - 100 = 25100.
        long pay = freightRates + emptyMargin + intermediaryPoundage - intermediaryFavorable;
        return pay;
    }

    /**
     * This variant takes the adjustments from a Charge instead of this order's own favorable and
     * poundage fields; with no Charge it returns informationfees unchanged.
     */
    public long getSijiPay(Charge c) {
        long pay;
        if (c == null) {
            pay = informationfees;
        } else {
            // commonReduce lowers and commonCharge raises the amount, e.g. 10000 - 200 + 150 =
            // 9950.
            pay = informationfees - c.commonReduce + c.commonCharge;
        }
        return pay;
    }

    /**
     * Uses the credit pair of Charge amounts when isCredit is true and the common pair otherwise;
     * with no Charge the result is margin plus freight only.
     */
    public long getGroupPay(Charge c, boolean isCredit) {
        long pay;
        if (c == null) {
            pay = emptyMargin + freightRates;
        } else {
            // With isCredit true: 5000 + 20000 + creditCharge 300 - creditReduce 100 = 25200. With
            // false, the same sum uses commonCharge and commonReduce.
            pay = emptyMargin + freightRates + ((isCredit) ? c.creditCharge : c.commonCharge)
                    - ((isCredit) ? c.creditReduce : c.commonReduce);
        }
        return pay;
    }

    /**
     * A dispute record attached to an order, holding who raised it against whom (a group and a
     * user on each side), reasons, evidence image addresses, amounts and result. It is its own
     * Parcelable, written inside the order's parcel, and it carries an optional IncomeResultDto
     * with cash, ETC and fuel amounts.
     */
    public static class ConsultRecord extends RopResult implements Parcelable {
        public long consultDate;
        public long consultDealDate;
        public List<String> consultEvidenceUrls;
        public long consultIncome;
        public String consultOthersReason;
        public long consultPay;
        public String consultReason;
        public String consultRecordCode;
        public int consultResult;
        public int consultType;
        public DDGroup createGroup;
        public UserInfo createUser;
        public DDGroup targetGroup;
        public UserInfo targetUser;
        public String orderNumber;
        public long receivableMoney;

        public long differenceMoney;
        public IncomeResultDto incomeResultDto;
        public long driverFreightRates; // 订单运费
        public String loadPoundUrl; // 磅单图片地址
        public String unloadPoundUrl; // 卸货磅单地址

        /**
         * Type codes 1 to 4. Value order differs from declaration order, since UNLOAD_FEE_CONSULT
         * is 3 and BILL_FEE_CONSULT is 4.
         */
        public static int INFO_FEE_CONSULT = 1;

        public static int ASSURE_FEE_CONSULT = 2;

        public static int BILL_FEE_CONSULT = 4;

        public static int UNLOAD_FEE_CONSULT = 3;

        public static final Parcelable.Creator<ConsultRecord> CREATOR = new Parcelable.Creator<ConsultRecord>() {
            public ConsultRecord createFromParcel(Parcel in) {
                return new ConsultRecord(in);
            }

            public ConsultRecord[] newArray(int size) {
                return new ConsultRecord[size];
            }
        };

        /**
         * Both display getters pass the raw long amount through Wallet.format.
         */
        public String getConsultPay() {
            return Wallet.format(consultPay);
        }

        public String getConsultIncome() {
            return Wallet.format(consultIncome);
        }

        public static class IncomeResultDto implements Parcelable {

            public long cashmoney; // "现金支出"
            public long etcmoney; // "ETC总费用"
            public long oilmoney; // "油品费用"

            /**
             * The only constructor, used by CREATOR. It reads oilmoney, cashmoney and etcmoney in
             * that order, which matches writeToParcel but not the field declaration order.
             */
            protected IncomeResultDto(Parcel in) {
                oilmoney = in.readLong();
                cashmoney = in.readLong();
                etcmoney = in.readLong();
            }

            public static final Creator<IncomeResultDto> CREATOR = new Creator<IncomeResultDto>() {
                @Override
                public IncomeResultDto createFromParcel(Parcel in) {
                    return new IncomeResultDto(in);
                }

                @Override
                public IncomeResultDto[] newArray(int size) {
                    return new IncomeResultDto[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(oilmoney);
                dest.writeLong(cashmoney);
                dest.writeLong(etcmoney);
            }
        }

        /**
         * Leaves every field at its default, with the evidence list and the nested objects null.
         */
        public ConsultRecord() {
            super();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * consultResult is written after the four party objects rather than next to consultType,
         * and the constructor reads it at that same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(consultDate);
            dest.writeLong(consultDealDate);
            // A null list is written as a marker, and createStringArrayList gives null back for
            // it.
            dest.writeStringList(consultEvidenceUrls);
            dest.writeLong(consultIncome);
            dest.writeString(consultOthersReason);
            dest.writeLong(consultPay);
            dest.writeString(consultReason);
            dest.writeString(consultRecordCode);
            dest.writeInt(consultType);
            // Nested objects are written with flags 0; a null party is written as null and read
            // back as null.
            dest.writeParcelable(createGroup, 0);
            dest.writeParcelable(createUser, 0);
            dest.writeParcelable(targetGroup, 0);
            dest.writeParcelable(targetUser, 0);
            dest.writeInt(consultResult);
            dest.writeString(orderNumber);
            dest.writeLong(receivableMoney);
            dest.writeLong(differenceMoney);
            dest.writeParcelable(incomeResultDto, 0);
            dest.writeLong(driverFreightRates);
            dest.writeString(loadPoundUrl);
            dest.writeString(unloadPoundUrl);
        }

        /**
         * Reads the twenty-one values in writeToParcel order. The class loaders let the parcel find
         * the DDGroup and UserInfo creators.
         */
        protected ConsultRecord(Parcel in) {
            this.consultDate = in.readLong();
            this.consultDealDate = in.readLong();
            this.consultEvidenceUrls = in.createStringArrayList();
            this.consultIncome = in.readLong();
            this.consultOthersReason = in.readString();
            this.consultPay = in.readLong();
            this.consultReason = in.readString();
            this.consultRecordCode = in.readString();
            this.consultType = in.readInt();
            this.createGroup = in.readParcelable(DDGroup.class.getClassLoader());
            this.createUser = in.readParcelable(UserInfo.class.getClassLoader());
            this.targetGroup = in.readParcelable(DDGroup.class.getClassLoader());
            this.targetUser = in.readParcelable(UserInfo.class.getClassLoader());
            this.consultResult = in.readInt();
            this.orderNumber = in.readString();
            this.receivableMoney = in.readLong();
            this.differenceMoney = in.readLong();
            this.incomeResultDto = in.readParcelable(IncomeResultDto.class.getClassLoader());
            this.driverFreightRates = in.readLong();
            this.loadPoundUrl = in.readString();
            this.unloadPoundUrl = in.readString();
        }
    }

    /**
     * Each getter in this group formats one raw amount with Wallet.format. The poundage and
     * favorable getters that follow use Wallet.format1 instead.
     */
    public String getEmptyMargin() {
        return Wallet.format(emptyMargin);
    }

    public String getInformationfees() {
        return Wallet.format(informationfees);
    }

    public String getPayByDriver() {
        return Wallet.format(payByDriver);
    }

    public String getPayByIntermediary() {
        return Wallet.format(payByIntermediary);
    }

    /**
     * Uses format1 rather than format; getDriverPoundageString and its siblings format the same
     * amounts with Wallet.format.
     */
    public String getDriverPoundage() {
        return Wallet.format1(driverPoundage);
    }

    public String getIntermediaryPoundage() {
        return Wallet.format1(intermediaryPoundage);
    }

    public String getDriverFavorable() {
        return Wallet.format1(driverFavorable);
    }

    public String getIntermediaryFavorable() {
        return Wallet.format1(intermediaryFavorable);
    }

    /**
     * Leaves all fields at Java defaults, with consultRecord null.
     */
    public AssureOrder() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirty-four values: createDate through orderKind in declaration order, then
     * freightRates through tradeIdByDriverState, then expressNumber, clearingCycle, transitTime,
     * electronicContractNo and leaderdrivercode. Fields not listed here are not carried by the
     * parcel and come back at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createDate);
        dest.writeLong(this.dealCloseTime);
        dest.writeString(this.driver);
        dest.writeLong(this.driverPayTime);
        dest.writeString(this.driverPhone);
        dest.writeLong(this.emptyMargin);
        dest.writeLong(this.informationfees);
        dest.writeString(this.intermediary);
        dest.writeLong(this.intermediaryPayTime);
        dest.writeString(this.intermediaryPhone);
        dest.writeString(this.orderNumber);
        dest.writeLong(this.payByDriver);
        dest.writeLong(this.payByIntermediary);
        dest.writeInt(this.staticState);
        dest.writeString(this.stockcode);
        dest.writeString(this.tradeIdByDriver);
        dest.writeString(this.tradeIdByIntermediary);
        // consultRecord is written with flags 0 and may be null.
        dest.writeParcelable(this.consultRecord, 0);
        dest.writeLong(this.driverPoundage);
        dest.writeLong(this.intermediaryPoundage);
        dest.writeLong(this.driverFavorable);
        dest.writeLong(this.intermediaryFavorable);
        dest.writeInt(this.orderKind);
        dest.writeLong(this.freightRates);
        dest.writeLong(this.depositRates);
        dest.writeLong(this.consultDeadtime);
        dest.writeLong(this.checkDeadtime);
        dest.writeLong(this.finishDeadtime);
        dest.writeInt(this.tradeIdByDriverState);
        dest.writeString(this.expressNumber);
        dest.writeInt(this.clearingCycle);
        dest.writeInt(this.transitTime);
        dest.writeString(this.electronicContractNo);
        dest.writeString(this.leaderdrivercode);
    }

    /**
     * Reads the same thirty-four values at the same positions. A field added to one method must be
     * added to the other at the same place, or every later read shifts.
     */
    protected AssureOrder(Parcel in) {
        this.createDate = in.readLong();
        this.dealCloseTime = in.readLong();
        this.driver = in.readString();
        this.driverPayTime = in.readLong();
        this.driverPhone = in.readString();
        this.emptyMargin = in.readLong();
        this.informationfees = in.readLong();
        this.intermediary = in.readString();
        this.intermediaryPayTime = in.readLong();
        this.intermediaryPhone = in.readString();
        this.orderNumber = in.readString();
        this.payByDriver = in.readLong();
        this.payByIntermediary = in.readLong();
        this.staticState = in.readInt();
        this.stockcode = in.readString();
        this.tradeIdByDriver = in.readString();
        this.tradeIdByIntermediary = in.readString();
        // ConsultRecord's class loader lets the parcel find its CREATOR.
        this.consultRecord = in.readParcelable(ConsultRecord.class.getClassLoader());
        this.driverPoundage = in.readLong();
        this.intermediaryPoundage = in.readLong();
        this.driverFavorable = in.readLong();
        this.intermediaryFavorable = in.readLong();
        this.orderKind = in.readInt();
        this.freightRates = in.readLong();
        this.depositRates = in.readLong();
        this.consultDeadtime = in.readLong();
        this.checkDeadtime = in.readLong();
        this.finishDeadtime = in.readLong();
        this.tradeIdByDriverState = in.readInt();
        this.expressNumber = in.readString();
        this.clearingCycle = in.readInt();
        this.transitTime = in.readInt();
        this.electronicContractNo = in.readString();
        this.leaderdrivercode = in.readString();
    }

    /**
     * The platform looks up this public static field to rebuild AssureOrder objects and arrays
     * from a parcel.
     */
    public static final Creator<AssureOrder> CREATOR = new Creator<AssureOrder>() {
        @Override
        public AssureOrder createFromParcel(Parcel source) {
            return new AssureOrder(source);
        }

        @Override
        public AssureOrder[] newArray(int size) {
            return new AssureOrder[size];
        }
    };

    /**
     * Same amount as getDriverPoundage, but formatted with Wallet.format instead of
     * Wallet.format1.
     */
    public String getDriverPoundageString(){
        return Wallet.format(this.driverPoundage);
    }
    public String getIntermediaryPoundageString(){
        return Wallet.format(this.intermediaryPoundage);
    }
    public String getDriverFavorableString(){
        return Wallet.format(this.driverFavorable);
    }

    public String getIntermediaryFavorableString(){
        return Wallet.format(this.intermediaryFavorable);
    }

    /**
     * The only formatted getter for depositRates.
     */
    public String getDepositRates(){
        return Wallet.format(this.depositRates);
    }

}

/*
 * Carries one order's detail response: the order itself, vehicle, goods, company, group, user, the
 * assigned driver and pricing data, and lets the whole bundle move between Android components as a
 * Parcelable. writeToParcel writes seven nested Parcelables in a fixed order, and the Parcel
 * constructor reads them back in that same order. isSelected, the three pricing fields and any
 * fields inherited from RopResult are not written, so after unparceling they hold their defaults
 * (false or null).
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.me.bean.OrderCaptainInfo;

import java.util.List;

/**
 * Function: 经纪人货源详情列表
 */

public class AssureOrders extends RopResult implements Parcelable {

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always starts unselected.
     */
    public boolean isSelected;
    public AssureOrder assureOrderDTO;
    public Vehicle vehicleRspDTO;
    public GoodsInfo stockRspDTO;
    public DDCompanyInfo cmpnyInfo;
    public Group groupRspDTO;
    public UserInfo userRspDTO;
    public DispatchDriver assignedDriverDTO;
    public DriverOrderDetailRspDTO driverOrderDetailRspDTO;// null说明没有抢单，不为null则说明已经有抢单了
    public ConsultCalculateResultRsp consultCalculateResultRsp;// 运价计算明细
    public OrderCaptainInfo orderCaptainInfoDto;//运费明细

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing AssureOrders.
     */
    public class DriverOrderDetailRspDTO {
        public long originalIncome;
        public long actualIncome;
    }

    public class ConsultCalculateResultRsp {
        public List<ConsultCalculateDetail> results;
    }

    public class ConsultCalculateDetail {
        public String name;
        public String value;
        public String valueUnit;
        public String key;
    }


    public AssureOrders() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly; reordering either side shifts
     * every later field onto the wrong type.
     */
    protected AssureOrders(Parcel in) {
        // Each read uses the class loader of the expected type so the nested class can be
        // resolved; a null written by writeParcelable comes back as null.
        assureOrderDTO = in.readParcelable(AssureOrder.class.getClassLoader());
        vehicleRspDTO = in.readParcelable(Vehicle.class.getClassLoader());
        stockRspDTO = in.readParcelable(GoodsInfo.class.getClassLoader());
        cmpnyInfo = in.readParcelable(DDCompanyInfo.class.getClassLoader());
        groupRspDTO = in.readParcelable(Group.class.getClassLoader());
        userRspDTO = in.readParcelable(UserInfo.class.getClassLoader());
        assignedDriverDTO = in.readParcelable(DispatchDriver.class.getClassLoader());
    }

    public static final Creator<AssureOrders> CREATOR = new Creator<AssureOrders>() {
        @Override
        public AssureOrders createFromParcel(Parcel in) {
            return new AssureOrders(in);
        }

        @Override
        public AssureOrders[] newArray(int size) {
            return new AssureOrders[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the read order in the Parcel constructor: order, vehicle,
        // goods, company, group, user, driver.
        dest.writeParcelable(assureOrderDTO, flags);
        dest.writeParcelable(vehicleRspDTO, flags);
        dest.writeParcelable(stockRspDTO, flags);
        dest.writeParcelable(cmpnyInfo, flags);
        dest.writeParcelable(groupRspDTO, flags);
        dest.writeParcelable(userRspDTO, flags);
        dest.writeParcelable(assignedDriverDTO, flags);
    }
}

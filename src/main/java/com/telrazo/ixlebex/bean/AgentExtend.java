package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 货单的 "收益，费用" 说明
 */

public class AgentExtend implements Parcelable {

    public long agentmoney;
    public long informationfees;
    public long vehiclefee; // 车辆运营费
    public long advanceexpenditured; // 预支费
    public long freightrates; // 预付运费
    public int agentstockstate; // 货单状态
    public long offlineserverfees; // 线下服务费

    public boolean paysuccess;

    public int opencorporateaccount; // 是否开通对公账户
    public int paytaxes; // 是否为一般纳税人
    public boolean agentCaptainStcok;


    /**
     * Reads the eleven values writeToParcel writes, in the same order. A new field must be added to
     * both methods at the same position.
     */
    protected AgentExtend(Parcel in) {
        agentmoney = in.readLong();
        informationfees = in.readLong();
        vehiclefee = in.readLong();
        advanceexpenditured = in.readLong();
        freightrates = in.readLong();
        agentstockstate = in.readInt();
        offlineserverfees = in.readLong();
        // The boolean travels as an int: writeToParcel stores 1 or 0, and any value other than 1
        // reads back as false.
        paysuccess = in.readInt() == 1;
        opencorporateaccount = in.readInt();
        paytaxes = in.readInt();
        agentCaptainStcok = in.readInt() == 1;
    }

    public static final Creator<AgentExtend> CREATOR = new Creator<AgentExtend>() {
        @Override
        public AgentExtend createFromParcel(Parcel in) {
            return new AgentExtend(in);
        }

        @Override
        public AgentExtend[] newArray(int size) {
            return new AgentExtend[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must stay agentmoney through offlineserverfees, then paysuccess, opencorporateaccount,
     * paytaxes and agentCaptainStcok, matching the constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(agentmoney);
        dest.writeLong(informationfees);
        dest.writeLong(vehiclefee);
        dest.writeLong(advanceexpenditured);
        dest.writeLong(freightrates);
        dest.writeInt(agentstockstate);
        dest.writeLong(offlineserverfees);
        dest.writeInt(paysuccess ? 1 : 0);
        dest.writeInt(opencorporateaccount);
        dest.writeInt(paytaxes);
        dest.writeInt(agentCaptainStcok ? 1 : 0);
    }
}

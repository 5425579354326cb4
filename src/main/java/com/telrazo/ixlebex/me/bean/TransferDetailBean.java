/*
 * Status result holding a captain's info and a list of wallet transfer records, passed between
 * components as a Parcelable.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.wallet.bean.WalletLog;

import java.util.List;

public class  TransferDetailBean  extends RopStatusResult implements Parcelable{

    OrderCaptainInfo orderCaptainInfoDto; //车队长信息
    List<WalletLog> list ;                        //转账记录


    /**
     * Only the nested OrderCaptainInfo is read from the parcel; list is neither written nor read,
     * so a bean rebuilt from a Parcel has a null list.
     */
    protected TransferDetailBean(Parcel in) {
        orderCaptainInfoDto = in.readParcelable(OrderCaptainInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Delegates to OrderCaptainInfo's own writeToParcel; a null captain is written as a null
        // marker and reads back as null.
        parcel.writeParcelable(orderCaptainInfoDto, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferDetailBean> CREATOR = new Creator<TransferDetailBean>() {
        @Override
        public TransferDetailBean createFromParcel(Parcel in) {
            return new TransferDetailBean(in);
        }

        @Override
        public TransferDetailBean[] newArray(int size) {
            return new TransferDetailBean[size];
        }
    };

    public OrderCaptainInfo getOrderCaptainInfoDto() {
        return orderCaptainInfoDto;
    }

    public void setOrderCaptainInfoDto(OrderCaptainInfo orderCaptainInfoDto) {
        this.orderCaptainInfoDto = orderCaptainInfoDto;
    }

    public List<WalletLog> getList() {
        return list;
    }

    public void setList(List<WalletLog> list) {
        this.list = list;
    }
}

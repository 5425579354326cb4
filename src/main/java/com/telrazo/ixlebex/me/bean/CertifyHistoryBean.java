/*
 * Parcelable record of a creation time, a list of picture strings and an id, with package-private
 * fields reached through getters and setters. The parcel constructor reads the three values in the
 * order writeToParcel writes them.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CertifyHistoryBean implements Parcelable {

    long createTime;
    List<String> proofMaterialPicture;
    String vehicleMemberListId;

    protected CertifyHistoryBean(Parcel in) {
        createTime = in.readLong();
        // Pairs with writeStringList below; a null list is written as a marker and comes back as
        // null rather than empty.
        proofMaterialPicture = in.createStringArrayList();
        vehicleMemberListId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeStringList(proofMaterialPicture);
        dest.writeString(vehicleMemberListId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required static field through which the platform rebuilds instances and typed arrays.
     */
    public static final Creator<CertifyHistoryBean> CREATOR = new Creator<CertifyHistoryBean>() {
        @Override
        public CertifyHistoryBean createFromParcel(Parcel in) {
            return new CertifyHistoryBean(in);
        }

        @Override
        public CertifyHistoryBean[] newArray(int size) {
            return new CertifyHistoryBean[size];
        }
    };

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<String> getProofMaterialPicture() {
        // Returns the stored list itself, so a caller's changes to it affect this object.
        return proofMaterialPicture;
    }

    public void setProofMaterialPicture(List<String> proofMaterialPicture) {
        this.proofMaterialPicture = proofMaterialPicture;
    }

    public String getVehicleMemberListId() {
        return vehicleMemberListId;
    }

    public void setVehicleMemberListId(String vehicleMemberListId) {
        this.vehicleMemberListId = vehicleMemberListId;
    }

}

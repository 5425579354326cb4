/*
 * Parcelable record of an ETC card bound to a plate, with issuer name, logo and a numeric card
 * state. The parcel order (card number, plate, logo, company, state) differs from the field
 * declaration order, and the constructor mirrors it.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ETCBean  implements Parcelable {

    public static final Creator<ETCBean> CREATOR = new Creator<ETCBean>() {
        @Override
        public ETCBean createFromParcel(Parcel in) {
            return new ETCBean(in);
        }

        @Override
        public ETCBean[] newArray(int size) {
            return new ETCBean[size];
        }
    };

    public String etclogo;//ETC卡公司图片
    public String etccardnumber;//ETC卡
    public String platenumber;//车牌号
    public String etccompany;//	ETC卡公司
    //9：已绑定
    public int etccardstate;

    protected ETCBean(Parcel in) {
        // Reads in writeToParcel's order, not declaration order; keep the two matched.
        etccardnumber = in.readString();
        platenumber = in.readString();
        etclogo = in.readString();
        etccompany = in.readString();
        etccardstate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(etccardnumber);
        dest.writeString(platenumber);
        dest.writeString(etclogo);
        dest.writeString(etccompany);
        dest.writeInt(etccardstate);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

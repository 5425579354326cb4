/*
 * Pairs a Group with a read flag and copies both through an Android Parcel. The flag is written as
 * an int, and CREATOR decodes it with the same inverted mapping writeToParcel uses.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.Group;

public class DDLookCmy implements Parcelable {

    public Group groupInfo;
    public boolean read;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags through to the Group's own writeToParcel. A null groupInfo is
        // written as a null marker.
        dest.writeParcelable(this.groupInfo, flags);
        // Stored inverted: 0 means read
        dest.writeInt(this.read ? 0 : 1);
    }

    public static Parcelable.Creator<DDLookCmy> CREATOR = new Parcelable.Creator<DDLookCmy>() {
        @Override
        public DDLookCmy[] newArray(int size) {
            return new DDLookCmy[size];
        }

        @Override
        public DDLookCmy createFromParcel(Parcel source) {
            DDLookCmy bean = new DDLookCmy();
            bean.groupInfo = (Group)source.readParcelable(Group.class.getClassLoader());
            // Only an int of exactly 0 gives true. Any other value, not just 1, reads back as
            // unread.
            bean.read = source.readInt() == 0;
            return bean;
        }
    };
}

/*
 * Holds a rating summary and moves it between Android components as a Parcel: a reviewer count, an
 * average score, and the number of ratings at each level from 1 to 5. writeToParcel and
 * CREATOR.createFromParcel both walk the same seven ints in the same order, so the two must always
 * be changed together.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class Grade extends RopResult implements Parcelable {
    public int discussCount; //评论人数
    public int grade; //平均得分
    public int grade1; //1分人数(非常差)
    public int grade2; //2分(差)
    public int grade3; //3分(一般)
    public int grade4; //4分(好)
    public int grade5; //5分(非常好)

    public static Creator<Grade> CREATOR = new Creator<Grade>() {
        @Override
        public Grade[] newArray(int size) {
            return new Grade[size];
        }

        @Override
        public Grade createFromParcel(Parcel source) {
            // Fields are read back in exactly the order writeToParcel wrote them. If either side
            // is reordered, every later value shifts: for example, grade1 would receive the
            // average that was written as grade.
            Grade item = new Grade();
            item.discussCount = source.readInt();
            item.grade = source.readInt();
            item.grade1 = source.readInt();
            item.grade2 = source.readInt();
            item.grade3 = source.readInt();
            item.grade4 = source.readInt();
            item.grade5 = source.readInt();
            return item;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(discussCount);
        dest.writeInt(grade);
        dest.writeInt(grade1);
        dest.writeInt(grade2);
        dest.writeInt(grade3);
        dest.writeInt(grade4);
        dest.writeInt(grade5);
    }

}

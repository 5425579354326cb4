package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一条租用（借款）记录：标题、备注和明细项，明细在弹框里逐行显示。
 */
public class Loan implements Parcelable {

    public String title;
    public String remark;
    public List<Item> items;

    public Loan() {
    }

    /**
     * 明细项：名称和内容。
     */
    public static class Item implements Parcelable {
        public String name;
        public String value;

        public Item() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        protected Item(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeTypedList(this.items);
    }

    protected Loan(Parcel in) {
        this.title = in.readString();
        this.remark = in.readString();
        this.items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<Loan> CREATOR = new Creator<Loan>() {
        @Override
        public Loan createFromParcel(Parcel source) {
            return new Loan(source);
        }

        @Override
        public Loan[] newArray(int size) {
            return new Loan[size];
        }
    };
}

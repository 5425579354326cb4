/*
 * Pairs an SMS text with a list of recipients, each a nested Linker holding a name, phone number
 * and invite code, and parcels both levels. getLinkMan maps every Linker to a LinkMan, keeping
 * only the name and phone. The outer object writes the list with writeTypedList and reads it back
 * with createTypedArrayList using Linker.CREATOR, so Linker's own write and read order decides the
 * layout of each element.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.dd.bean.LinkMan;

import java.util.ArrayList;
import java.util.List;

public class ContactSms implements Parcelable {

    public String smsContent;

    public List<Linker> list;

    public static class Linker implements Parcelable{

        public String name;

        public String tel;

        public String invitecode;

        /**
         * Copies tel into telephone and name into name; invitecode has no counterpart and is
         * dropped.
         */
        public LinkMan toLinkMan(){
            LinkMan linkMan = new LinkMan();
            linkMan.telephone = this.tel;
            linkMan.name = this.name;
            return linkMan;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.tel);
            dest.writeString(this.invitecode);
        }

        public Linker() {
        }

        protected Linker(Parcel in) {
            this.name = in.readString();
            this.tel = in.readString();
            this.invitecode = in.readString();
        }

        public static final Creator<Linker> CREATOR = new Creator<Linker>() {
            @Override
            public Linker createFromParcel(Parcel source) {
                return new Linker(source);
            }

            @Override
            public Linker[] newArray(int size) {
                return new Linker[size];
            }
        };
    }

    /**
     * Builds a new list in the same order as list. list must be non-null because the for-each loop
     * dereferences it, and an empty list yields an empty result.
     */
    public List<LinkMan> getLinkMan(){
        List<LinkMan> linkManList = new ArrayList<>();
        for (Linker linker : list){
            linkManList.add(linker.toLinkMan());
        }
        return linkManList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.smsContent);
        dest.writeTypedList(list);
    }

    public ContactSms() {
    }

    protected ContactSms(Parcel in) {
        this.smsContent = in.readString();
        this.list = in.createTypedArrayList(Linker.CREATOR);
    }

    public static final Creator<ContactSms> CREATOR = new Creator<ContactSms>() {
        @Override
        public ContactSms createFromParcel(Parcel source) {
            return new ContactSms(source);
        }

        @Override
        public ContactSms[] newArray(int size) {
            return new ContactSms[size];
        }
    };
}

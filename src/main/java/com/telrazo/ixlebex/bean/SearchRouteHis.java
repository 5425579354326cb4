/*
 * Holds one saved route search: a start city and an end city, each with code, name, coordinates,
 * parent name and nickname, plus a creation time and an optional id. Instances move between
 * Android components as a Parcel. writeToParcel emits the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The sortHis comparator
 * orders a history list newest first and breaks ties on time with hash codes and region codes.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * 地址搜索记录
 */
public class SearchRouteHis implements Parcelable {
    /**
     * Boxed so it can be null for an unsaved record, but writeToParcel unboxes it with writeLong,
     * so it must be set before the object is parceled or a NullPointerException is thrown.
     */
    public Long id;
    /**
     * 创建时间
     */
    public long time;
    /**
     * 出发城市（选择城市）的编号
     */
    public String startCityRegionCode;
    /**
     * 出发城市的名称
     */
    public String startCityRegionName;
    /**
     * 出发城市的纬度
     */
    public double startCityLatitude;
    /**
     * 出发城市的经度
     */
    public double startCityLongitude;
    /**
     * 出发城市的上级名称
     */
    public String startCityParentName;
    /**
     * 出发城市的ios定位点
     */
    public String startCityNickName;

    /**
     * 到达城市（选择城市）的编号
     */
    public String endCityRegionCode;
    /**
     * 到达城市的名称
     */
    public String endCityRegionName;
    /**
     * 到达城市的纬度
     */
    public double endCityLatitude;
    /**
     * 到达城市的经度
     */
    public double endCityLongitude;
    /**
     * 到达城市的上级名称
     */
    public String endCityParentName;
    /**
     * 到达城市的ios定位点
     */
    public String endCityNickName;
    /**
     * Leaves every field at its default: id null, numbers zero, strings null. Fill the region
     * codes and time before sorting and the id before parceling.
     */
    public SearchRouteHis() {
    }

    public SearchRouteHis(Long id) {
        this.id = id;
    }

    /**
     * Takes the start-city values and then the end-city values, in the same order as the fields
     * and the parcel layout. Swapping two adjacent String or double arguments still compiles, so
     * callers must keep this order.
     */
    public SearchRouteHis(Long id, long time, String startCityRegionCode, String startCityRegionName, double startCityLatitude, double startCityLongitude, String startCityParentName, String startCityNickName, String endCityRegionCode, String endCityRegionName, double endCityLatitude, double endCityLongitude, String endCityParentName, String endCityNickName) {
        this.id = id;
        this.time = time;
        this.startCityRegionCode = startCityRegionCode;
        this.startCityRegionName = startCityRegionName;
        this.startCityLatitude = startCityLatitude;
        this.startCityLongitude = startCityLongitude;
        this.startCityParentName = startCityParentName;
        this.startCityNickName = startCityNickName;
        this.endCityRegionCode = endCityRegionCode;
        this.endCityRegionName = endCityRegionName;
        this.endCityLatitude = endCityLatitude;
        this.endCityLongitude = endCityLongitude;
        this.endCityParentName = endCityParentName;
        this.endCityNickName = endCityNickName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getStartCityRegionCode() {
        return startCityRegionCode;
    }

    public void setStartCityRegionCode(String startCityRegionCode) {
        this.startCityRegionCode = startCityRegionCode;
    }

    public String getStartCityRegionName() {
        return startCityRegionName;
    }

    public void setStartCityRegionName(String startCityRegionName) {
        this.startCityRegionName = startCityRegionName;
    }

    public double getStartCityLatitude() {
        return startCityLatitude;
    }

    public void setStartCityLatitude(double startCityLatitude) {
        this.startCityLatitude = startCityLatitude;
    }

    public double getStartCityLongitude() {
        return startCityLongitude;
    }

    public void setStartCityLongitude(double startCityLongitude) {
        this.startCityLongitude = startCityLongitude;
    }

    public String getStartCityParentName() {
        return startCityParentName;
    }

    public void setStartCityParentName(String startCityParentName) {
        this.startCityParentName = startCityParentName;
    }

    public String getStartCityNickName() {
        return startCityNickName;
    }

    public void setStartCityNickName(String startCityNickName) {
        this.startCityNickName = startCityNickName;
    }

    public String getEndCityRegionCode() {
        return endCityRegionCode;
    }

    public void setEndCityRegionCode(String endCityRegionCode) {
        this.endCityRegionCode = endCityRegionCode;
    }

    public String getEndCityRegionName() {
        return endCityRegionName;
    }

    public void setEndCityRegionName(String endCityRegionName) {
        this.endCityRegionName = endCityRegionName;
    }

    public double getEndCityLatitude() {
        return endCityLatitude;
    }

    public void setEndCityLatitude(double endCityLatitude) {
        this.endCityLatitude = endCityLatitude;
    }

    public double getEndCityLongitude() {
        return endCityLongitude;
    }

    public void setEndCityLongitude(double endCityLongitude) {
        this.endCityLongitude = endCityLongitude;
    }

    public String getEndCityParentName() {
        return endCityParentName;
    }

    public void setEndCityParentName(String endCityParentName) {
        this.endCityParentName = endCityParentName;
    }

    public String getEndCityNickName() {
        return endCityNickName;
    }

    public void setEndCityNickName(String endCityNickName) {
        this.endCityNickName = endCityNickName;
    }

    /**
     * Sorts by time descending. For times 2000 and 1000 the comparison returns -1, so the 2000
     * record comes first. Equal times fall through to the hash-code and region-code checks.
     */
    public static Comparator<SearchRouteHis> sortHis = new Comparator<SearchRouteHis>() {
        @Override
        public int compare(SearchRouteHis o1, SearchRouteHis o2) {
            if (o1.time > o2.time) {
                return -1;
            }
            if (o1.time < o2.time) {
                return 1;
            }
            // With equal times, records with different hash codes are ordered by the difference of
            // those codes, and only equal hash codes lead to comparing region codes. Since
            // hashCode is not overridden in this class, two distinct objects with identical
            // content usually take the hash-code path.
            if (o1.hashCode() - o2.hashCode() == 0) {
                // Start region codes are compared first and end region codes second. If either
                // start code is null when this point is reached, a NullPointerException is thrown,
                // and the same holds for the end codes below.
                if (o1.startCityRegionCode.equals(o2.startCityRegionCode)) {
                    if (o1.endCityRegionCode.equals(o2.endCityRegionCode)) {
                        // Zero only when time, hash code and both region codes all match, which a
                        // sorted set would treat as a duplicate and keep just once.
                        return 0;
                    }else {
                        return o1.endCityRegionCode.compareTo(o2.endCityRegionCode);
                    }

                }else {
                    return o1.startCityRegionCode.compareTo(o2.startCityRegionCode);
                }

            }
            return o1.hashCode() - o2.hashCode();
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order that the Parcel constructor must mirror exactly. A
        // new field has to be added at the same position in both places.
        dest.writeLong(this.id);
        dest.writeLong(this.time);
        dest.writeString(this.startCityRegionCode);
        dest.writeString(this.startCityRegionName);
        dest.writeDouble(this.startCityLatitude);
        dest.writeDouble(this.startCityLongitude);
        dest.writeString(this.startCityParentName);
        dest.writeString(this.startCityNickName);
        dest.writeString(this.endCityRegionCode);
        dest.writeString(this.endCityRegionName);
        dest.writeDouble(this.endCityLatitude);
        dest.writeDouble(this.endCityLongitude);
        dest.writeString(this.endCityParentName);
        dest.writeString(this.endCityNickName);
    }

    /**
     * Reads back in exactly the order written by writeToParcel. The id is restored as a non-null
     * Long, because a long was written.
     */
    protected SearchRouteHis(Parcel in) {
        this.id = in.readLong();
        this.time = in.readLong();
        this.startCityRegionCode = in.readString();
        this.startCityRegionName = in.readString();
        this.startCityLatitude = in.readDouble();
        this.startCityLongitude = in.readDouble();
        this.startCityParentName = in.readString();
        this.startCityNickName = in.readString();
        this.endCityRegionCode = in.readString();
        this.endCityRegionName = in.readString();
        this.endCityLatitude = in.readDouble();
        this.endCityLongitude = in.readDouble();
        this.endCityParentName = in.readString();
        this.endCityNickName = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * typed arrays for parceled lists.
     */
    public static final Parcelable.Creator<SearchRouteHis> CREATOR = new Parcelable.Creator<SearchRouteHis>() {
        @Override
        public SearchRouteHis createFromParcel(Parcel source) {
            return new SearchRouteHis(source);
        }

        @Override
        public SearchRouteHis[] newArray(int size) {
            return new SearchRouteHis[size];
        }
    };
}

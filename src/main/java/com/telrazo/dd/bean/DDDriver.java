/*
 * Describes one driver as a flat set of fields for identity, location, user profile and vehicle.
 * Three of those groups are also exposed as Vehicle, DriverLocation and UserInfo objects that are
 * built on first request. Each builder copies the flat fields once and caches the result, so later
 * changes to the flat fields are not seen through the cached object. newTalk and toNewDriver turn
 * the driver into Talk and Contacts records and read the cached user directly, so getUserInfo or a
 * parcel restore must come first. Drivers are ordered by rel, and writeToParcel and the Parcel
 * constructor move every field, cached objects included, in one fixed order.
 */
package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;

import java.util.Comparator;

/**
 * Serves both as a Comparator that can be passed to a sort and as the natural ordering of
 * DDDriver. Both use the rel rule in compare.
 */
public class DDDriver implements Parcelable, Comparator<DDDriver>, Comparable<DDDriver> {

    public DDDriver() {

    }

    /**
     * The primitive driverId is boxed into the Long id, so a driver built this way always has a
     * non-null id.
     */
    public DDDriver(long driverId){
        this.id = driverId;
    }

    /**
     * Boxed, so it can be null, for example after the no-argument constructor. writeToParcel uses
     * writeValue so that null survives the round trip.
     */
    public Long id;
    public String dispatcherCode;
    public String distance;
    public String groupCode;
    public int rel;
    public String memo;
    public String spell;
    public String spellLetter;
    public int state;
    public boolean isSelected;
    public long locationTimeStamp;
    public String locationAddress;
    public String locationCity;
    public String locationCounty;
    public double locationLongitude;
    public double locationLatitude;
    public String ddDriverUserCode;
    public String ddDriverUserLogo;
    public String ddDriverUserName;
    public String ddDriverUserNick;
    public String ddDriverUserUid;
    public boolean ddDriverUserIdCardIsPass;
    public boolean ddDriverUserNeedConfirm;
    public String ddDriverVehicleConstruct;
    public String ddDriverVehicleTruckLength;

    public String getDdDriverUserCode() {
        return ddDriverUserCode;
    }

    public void setDdDriverUserCode(String ddDriverUserCode) {
        this.ddDriverUserCode = ddDriverUserCode;
    }

    public String ddDriverVehiclePlateCode;
    public String ddDriverVehicleaxle;
    public String ddDriverVehicle;

    /**
     * Returns the cached vehicle if one exists. Otherwise it builds one from the flat vehicle
     * fields plus ddDriverUserCode and stores it. ddDriverVehicle is not copied into it. A vehicle
     * restored from a parcel is returned as is, without being rebuilt.
     */
    public Vehicle getVehicle() {
        if (vehicle!=null) return this.vehicle;
        this.vehicle = new Vehicle();
        this.vehicle.userCode = this.ddDriverUserCode ;
        this.vehicle.construct = this.ddDriverVehicleConstruct;
        this.vehicle.truckLength = this.ddDriverVehicleTruckLength;
        this.vehicle.plateCode = this.ddDriverVehiclePlateCode;
        this.vehicle.vehicleaxle = this.ddDriverVehicleaxle;
        return this.vehicle;
    }

    /**
     * Stays null until getVehicle runs or a parcel restores it. newTalk only adds vehicle info
     * when this is non-null.
     */
    public Vehicle vehicle;

    /**
     * Copies the six flat location fields into a DriverLocation on the first call and returns that
     * same object afterwards. Setting locationCity later leaves the cached object's city
     * unchanged.
     */
    public DriverLocation getLocation() {
        if (location!=null) return this.location;
        this.location = new DriverLocation();
        this.location.timeStamp = this.locationTimeStamp;
        this.location.address = this.locationAddress;
        this.location.city = this.locationCity;
        this.location.county = this.locationCounty;
        this.location.latitude = this.locationLatitude;
        this.location.longitude = this.locationLongitude;
        return this.location;
    }

    /**
     * Copies the seven flat user fields into a cached UserInfo on the first call. newTalk and
     * toNewDriver depend on this field being set, so calling this first is their precondition when
     * the driver did not come from a parcel.
     */
    public UserInfo getUserInfo() {
        if (user !=null) return this.user;
        this.user = new UserInfo();
        this.user.userCode = this.ddDriverUserCode;
        this.user.userLogo = this.ddDriverUserLogo;
        this.user.userName = this.ddDriverUserName;
        this.user.userNick = this.ddDriverUserNick;
        this.user.uid = this.ddDriverUserUid;
        this.user.idCardIsPass = this.ddDriverUserIdCardIsPass;
        this.user.needConfirm = this.ddDriverUserNeedConfirm;
        return user;
    }

    /**
     * Cached objects built by getLocation and getUserInfo. Both are null after any public
     * constructor.
     */
    public DriverLocation location;
    public UserInfo user;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDispatcherCode() {
        return dispatcherCode;
    }

    public void setDispatcherCode(String dispatcherCode) {
        this.dispatcherCode = dispatcherCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getRel() {
        return rel;
    }

    public void setRel(int rel) {
        this.rel = rel;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getSpellLetter() {
        return spellLetter;
    }

    public void setSpellLetter(String spellLetter) {
        this.spellLetter = spellLetter;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public long getLocationTimeStamp() {
        return locationTimeStamp;
    }

    public void setLocationTimeStamp(long locationTimeStamp) {
        this.locationTimeStamp = locationTimeStamp;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationCounty() {
        return locationCounty;
    }

    public void setLocationCounty(String locationCounty) {
        this.locationCounty = locationCounty;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getDdDriverUserLogo() {
        return ddDriverUserLogo;
    }

    public void setDdDriverUserLogo(String ddDriverUserLogo) {
        this.ddDriverUserLogo = ddDriverUserLogo;
    }

    public String getDdDriverUserName() {
        return ddDriverUserName;
    }

    public void setDdDriverUserName(String ddDriverUserName) {
        this.ddDriverUserName = ddDriverUserName;
    }

    public String getDdDriverUserNick() {
        return ddDriverUserNick;
    }

    public void setDdDriverUserNick(String ddDriverUserNick) {
        this.ddDriverUserNick = ddDriverUserNick;
    }

    public String getDdDriverUserUid() {
        return ddDriverUserUid;
    }

    public void setDdDriverUserUid(String ddDriverUserUid) {
        this.ddDriverUserUid = ddDriverUserUid;
    }

    public boolean getDdDriverUserIdCardIsPass() {
        return ddDriverUserIdCardIsPass;
    }

    public void setDdDriverUserIdCardIsPass(boolean ddDriverUserIdCardIsPass) {
        this.ddDriverUserIdCardIsPass = ddDriverUserIdCardIsPass;
    }

    public boolean getDdDriverUserNeedConfirm() {
        return ddDriverUserNeedConfirm;
    }

    public void setDdDriverUserNeedConfirm(boolean ddDriverUserNeedConfirm) {
        this.ddDriverUserNeedConfirm = ddDriverUserNeedConfirm;
    }

    public String getDdDriverVehicleConstruct() {
        return ddDriverVehicleConstruct;
    }

    public void setDdDriverVehicleConstruct(String ddDriverVehicleConstruct) {
        this.ddDriverVehicleConstruct = ddDriverVehicleConstruct;
    }

    public String getDdDriverVehicleTruckLength() {
        return ddDriverVehicleTruckLength;
    }

    public void setDdDriverVehicleTruckLength(String ddDriverVehicleTruckLength) {
        this.ddDriverVehicleTruckLength = ddDriverVehicleTruckLength;
    }

    public String getDdDriverVehiclePlateCode() {
        return ddDriverVehiclePlateCode;
    }

    public void setDdDriverVehiclePlateCode(String ddDriverVehiclePlateCode) {
        this.ddDriverVehiclePlateCode = ddDriverVehiclePlateCode;
    }

    public String getDdDriverVehicleaxle() {
        return ddDriverVehicleaxle;
    }

    public void setDdDriverVehicleaxle(String ddDriverVehicleaxle) {
        this.ddDriverVehicleaxle = ddDriverVehicleaxle;
    }

    public String getDdDriverVehicle() {
        return ddDriverVehicle;
    }

    public void setDdDriverVehicle(String ddDriverVehicle) {
        this.ddDriverVehicle = ddDriverVehicle;
    }

    /**
     * Reads user directly rather than calling getUserInfo, so user must already be non-null or the
     * first user access throws NullPointerException. The vehicle summary is optional and is
     * skipped when vehicle is null. createTime and lastMessageTime come from two separate clock
     * reads and can differ slightly.
     */
    public Talk newTalk(String groupCode) {
        Talk talk = new Talk();
        talk.myCode = groupCode;
        talk.targetCode = user.userCode;
        talk.targetName = user.userName;
        talk.targetLogo = user.userLogo;
        if (vehicle != null)
            talk.lastMessage = vehicle.getInfo();
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    /**
     * Has the same precondition as newTalk: user must already be set. The record starts unseen and
     * unread. Its certification and relation come from user.idCardIsPass and this driver's rel.
     */
    public Contacts toNewDriver(String groupCode) {
        Contacts driver = new Contacts();
        driver.myCode = groupCode;
        driver.targetCode = user.userCode;
        driver.targetLogo = user.userLogo;
        driver.targetName = user.userName;
        driver.certified = user.idCardIsPass;
        // Always the fixed value 5 for records built here.
        driver.type = 5;
        driver.time = System.currentTimeMillis();
        driver.see = false;
        driver.read = false;
        driver.relation = rel;
        return driver;
    }

    /**
     * Orders by rel, ascending. Equal rel gives 0.
     */
    @Override
    public int compare(DDDriver o1, DDDriver o2) {
        // For rel 1 against 3 this returns -1, and for 3 against 1 it returns 1. Integer
        // comparison cannot overflow here, unlike a subtraction of the two values.
        if (o1.rel < o2.rel)
            return -1;
        if (o1.rel == o2.rel)
            return 0;
        return 1;
    }

    /**
     * Uses the same rule as compare. A lower rel sorts first, and equal rel gives 0.
     */
    @Override
    public int compareTo(DDDriver another) {
        // Sorting a List of drivers with List.sort or Collections.sort is stable. Drivers with
        // equal rel therefore keep their earlier relative order.
        return compare(this, another);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in the Parcel constructor exactly, because
        // Parcel keeps no field names. writeValue adds a type tag, so a null id is written and
        // read back as null.
        dest.writeValue(this.id);
        dest.writeString(this.dispatcherCode);
        dest.writeString(this.distance);
        dest.writeString(this.groupCode);
        dest.writeInt(this.rel);
        dest.writeString(this.memo);
        dest.writeString(this.spell);
        dest.writeString(this.spellLetter);
        dest.writeInt(this.state);
        // Each boolean is written as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.locationTimeStamp);
        dest.writeString(this.locationAddress);
        dest.writeString(this.locationCity);
        dest.writeString(this.locationCounty);
        dest.writeDouble(this.locationLongitude);
        dest.writeDouble(this.locationLatitude);
        dest.writeString(this.ddDriverUserCode);
        dest.writeString(this.ddDriverUserLogo);
        dest.writeString(this.ddDriverUserName);
        dest.writeString(this.ddDriverUserNick);
        dest.writeString(this.ddDriverUserUid);
        dest.writeByte(this.ddDriverUserIdCardIsPass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ddDriverUserNeedConfirm ? (byte) 1 : (byte) 0);
        dest.writeString(this.ddDriverVehicleConstruct);
        dest.writeString(this.ddDriverVehicleTruckLength);
        dest.writeString(this.ddDriverVehiclePlateCode);
        dest.writeString(this.ddDriverVehicleaxle);
        dest.writeString(this.ddDriverVehicle);
        // The cached objects are written after all flat fields. A null one is written as a null
        // marker and comes back as null, so a driver whose getters were never called is restored
        // without cached objects.
        dest.writeParcelable(this.vehicle, 0);
        dest.writeParcelable(this.location, 0);
        dest.writeParcelable(this.user, 0);
    }

    /**
     * Sets every flat field except ddDriverVehicle. vehicle, location and user stay null until
     * their getters run.
     */
    public DDDriver(Long id, String dispatcherCode, String distance, String groupCode,
                    int rel, String memo, String spell, String spellLetter, int state, boolean isSelected,
                    long locationTimeStamp, String locationAddress, String locationCity, String locationCounty,
                    double locationLongitude, double locationLatitude, String ddDriverUserCode, String ddDriverUserLogo,
                    String ddDriverUserName, String ddDriverUserNick, String ddDriverUserUid, boolean ddDriverUserIdCardIsPass,
                    boolean ddDriverUserNeedConfirm, String ddDriverVehicleConstruct,
                    String ddDriverVehicleTruckLength, String ddDriverVehiclePlateCode, String ddDriverVehicleaxle) {
        this.id = id;
        this.dispatcherCode = dispatcherCode;
        this.distance = distance;
        this.groupCode = groupCode;
        this.rel = rel;
        this.memo = memo;
        this.spell = spell;
        this.spellLetter = spellLetter;
        this.state = state;
        this.isSelected = isSelected;
        this.locationTimeStamp = locationTimeStamp;
        this.locationAddress = locationAddress;
        this.locationCity = locationCity;
        this.locationCounty = locationCounty;
        this.locationLongitude = locationLongitude;
        this.locationLatitude = locationLatitude;
        this.ddDriverUserCode = ddDriverUserCode;
        this.ddDriverUserLogo = ddDriverUserLogo;
        this.ddDriverUserName = ddDriverUserName;
        this.ddDriverUserNick = ddDriverUserNick;
        this.ddDriverUserUid = ddDriverUserUid;
        this.ddDriverUserIdCardIsPass = ddDriverUserIdCardIsPass;
        this.ddDriverUserNeedConfirm = ddDriverUserNeedConfirm;
        this.ddDriverVehicleConstruct = ddDriverVehicleConstruct;
        this.ddDriverVehicleTruckLength = ddDriverVehicleTruckLength;
        this.ddDriverVehiclePlateCode = ddDriverVehiclePlateCode;
        this.ddDriverVehicleaxle = ddDriverVehicleaxle;
    }

    /**
     * Reads the values in the same order writeToParcel wrote them. Reordering either side shifts
     * every later field onto the wrong value.
     */
    protected DDDriver(Parcel in) {
        // readValue returns the tagged object or null, and the cast turns it back into the boxed
        // id.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.dispatcherCode = in.readString();
        this.distance = in.readString();
        this.groupCode = in.readString();
        this.rel = in.readInt();
        this.memo = in.readString();
        this.spell = in.readString();
        this.spellLetter = in.readString();
        this.state = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.locationTimeStamp = in.readLong();
        this.locationAddress = in.readString();
        this.locationCity = in.readString();
        this.locationCounty = in.readString();
        this.locationLongitude = in.readDouble();
        this.locationLatitude = in.readDouble();
        this.ddDriverUserCode = in.readString();
        this.ddDriverUserLogo = in.readString();
        this.ddDriverUserName = in.readString();
        this.ddDriverUserNick = in.readString();
        this.ddDriverUserUid = in.readString();
        this.ddDriverUserIdCardIsPass = in.readByte() != 0;
        this.ddDriverUserNeedConfirm = in.readByte() != 0;
        this.ddDriverVehicleConstruct = in.readString();
        this.ddDriverVehicleTruckLength = in.readString();
        this.ddDriverVehiclePlateCode = in.readString();
        this.ddDriverVehicleaxle = in.readString();
        // Restored here even though the full constructor does not take it.
        this.ddDriverVehicle = in.readString();
        // Restoring the cached objects means the getters return these instances rather than
        // rebuilding them from the flat fields read above.
        this.vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        this.location = in.readParcelable(DriverLocation.class.getClassLoader());
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild a DDDriver from a parcel and to size arrays of it. Both paths
     * go through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DDDriver> CREATOR = new Parcelable.Creator<DDDriver>() {
        @Override
        public DDDriver createFromParcel(Parcel source) {
            return new DDDriver(source);
        }

        @Override
        public DDDriver[] newArray(int size) {
            return new DDDriver[size];
        }
    };
}

/*
 * Parcelable vehicle record holding a plate, type and length codes, a second pair of type and
 * length strings, an axle value and four image fields. It scores how complete the record is, at
 * 100 per filled item. It also builds short labels from either the type and length or the type and
 * axle values. The Parcel constructor and writeToParcel must list the twelve strings in the same
 * order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Vehicle implements Parcelable {
	public String userCode;
	public String vehicleCode;
	public String construct;
	public String plateCode;
	public String vehicleaxle;
	public String vehicleimage1;
	public String vehicleimage2;
	public String vehicleimage3;
	public String vehicleimage4;
	
	public String truckLength;
	public String constructString;
	public String truckLengthString;

	/**
	 * Seven is the number of items getProgress checks: plateCode, construct, truckLength and the
	 * four images. This caps getProgress at 7 × 100 = 700.
	 */
	public int getProgressSize(){
		return 7;
	}

	/**
	 * Leaves every field null, so getProgress returns 0 and getInfo returns an empty string.
	 */
	public Vehicle(){}
	public Vehicle(String userCode){
		this.userCode = userCode;
	}

	public Vehicle(String userCode, String vehicleCode, String construct, String plateCode, String vehicleaxle, String vehicleimage1,
				   String vehicleimage2, String vehicleimage3, String vehicleimage4, String truckLength,
				   String constructString, String truckLengthString) {
		this.userCode = userCode;
		this.vehicleCode = vehicleCode;
		this.construct = construct;
		this.plateCode = plateCode;
		this.vehicleaxle = vehicleaxle;
		this.vehicleimage1 = vehicleimage1;
		this.vehicleimage2 = vehicleimage2;
		this.vehicleimage3 = vehicleimage3;
		this.vehicleimage4 = vehicleimage4;
		this.truckLength = truckLength;
		this.constructString = constructString;
		this.truckLengthString = truckLengthString;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public String getConstruct() {
		return construct;
	}

	public void setConstruct(String construct) {
		this.construct = construct;
	}

	public String getPlateCode() {
		return plateCode;
	}

	public void setPlateCode(String plateCode) {
		this.plateCode = plateCode;
	}

	public String getVehicleaxle() {
		return vehicleaxle;
	}

	public void setVehicleaxle(String vehicleaxle) {
		this.vehicleaxle = vehicleaxle;
	}

	public String getVehicleimage1() {
		return vehicleimage1;
	}

	public void setVehicleimage1(String vehicleimage1) {
		this.vehicleimage1 = vehicleimage1;
	}

	public String getVehicleimage2() {
		return vehicleimage2;
	}

	public void setVehicleimage2(String vehicleimage2) {
		this.vehicleimage2 = vehicleimage2;
	}

	public String getVehicleimage3() {
		return vehicleimage3;
	}

	public void setVehicleimage3(String vehicleimage3) {
		this.vehicleimage3 = vehicleimage3;
	}

	public String getVehicleimage4() {
		return vehicleimage4;
	}

	public void setVehicleimage4(String vehicleimage4) {
		this.vehicleimage4 = vehicleimage4;
	}

	public String getTruckLength() {
		return truckLength;
	}

	public void setTruckLength(String truckLength) {
		this.truckLength = truckLength;
	}

	public String getConstructString() {
		return constructString;
	}

	public void setConstructString(String constructString) {
		this.constructString = constructString;
	}

	public String getTruckLengthString() {
		return truckLengthString;
	}

	public void setTruckLengthString(String truckLengthString) {
		this.truckLengthString = truckLengthString;
	}

	/**
	 * Scores 100 per non-empty text field, plus getImageProgress. For example, plate and type set
	 * with two images gives 2 × 100 + 200 = 400 out of 700. Null and empty strings both count as
	 * missing via TextUtils.isEmpty.
	 */
	public int getProgress(){
		int result = 0;
		if(!TextUtils.isEmpty(plateCode)){
			result++;
		}

		if(!TextUtils.isEmpty(construct)){
			result++;
		}

		if(!TextUtils.isEmpty(truckLength)){
			result++;
		}

		result *= 100;
		result += getImageProgress();
		return result;
	}

	/**
	 * Counts the non-empty image fields and scales by 100, giving 0 to 400 in steps of 100.
	 */
	public int getImageProgress(){
		int result = 0;
		if(!TextUtils.isEmpty(vehicleimage1)){
			result++;
		}
		if(!TextUtils.isEmpty(vehicleimage2)){
			result++;
		}
		if(!TextUtils.isEmpty(vehicleimage3)){
			result++;
		}
		if(!TextUtils.isEmpty(vehicleimage4)){
			result++;
		}
		return result * 100;
	}

	public String getInfo(){
		// A null construct contributes nothing, but an empty one still adds a single space. A
		// non-null construct always ends in a space, even when no length follows.
		String result = construct == null ? "" : construct + " ";
		if(truckLength != null && !truckLength.equals("")){
			// Appends 米 only when it is missing, so "9.6" and "9.6米" both render as "9.6米"; with
			// construct "X" the result is "X 9.6米".
			if(!truckLength.endsWith("米")){
				result += truckLength + "米";
			}else{
				result += truckLength;
			}
		}

		return result;
	}

	/**
	 * Same rules as getInfo, applied to constructString and truckLengthString instead of the code
	 * fields.
	 */
	public String getInfo2(){
		String result = constructString == null ? "" : constructString+ " ";
		if(truckLengthString != null && !truckLengthString.equals("")){
			if(!truckLengthString.endsWith("米")){
				result += truckLengthString + "米";
			}else{
				result += truckLengthString;
			}
		}

		return result;
	}

	/**
	 * The net result is construct followed directly by vehicleaxle with every comma removed,
	 * including commas inside either value. For example, "A" and "B" give "AB", and "A" with an
	 * empty axle gives "A".
	 */
	public String getInfoNobiaodian(){
		String result = "";

		result += TextUtils.isEmpty(construct) ? "" : construct + ",";
		result += TextUtils.isEmpty(vehicleaxle) ? "" : vehicleaxle;

		if(result.startsWith(",")){
			result = result.substring(1, result.length());
		}

		if(result.endsWith(",")){
			result = result.substring(0, result.length() - 1);
		}

		result = result.replace(",", "");

		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Twelve strings in a fixed order; the Parcel constructor reads them back in this same
		// order, so adding or moving a field means changing both.
		dest.writeString(this.userCode);
		dest.writeString(this.vehicleCode);
		dest.writeString(this.construct);
		dest.writeString(this.plateCode);
		dest.writeString(this.vehicleaxle);
		dest.writeString(this.vehicleimage1);
		dest.writeString(this.vehicleimage2);
		dest.writeString(this.vehicleimage3);
		dest.writeString(this.vehicleimage4);
		dest.writeString(this.truckLength);
		dest.writeString(this.constructString);
		dest.writeString(this.truckLengthString);
	}

	protected Vehicle(Parcel in) {
		this.userCode = in.readString();
		this.vehicleCode = in.readString();
		this.construct = in.readString();
		this.plateCode = in.readString();
		this.vehicleaxle = in.readString();
		this.vehicleimage1 = in.readString();
		this.vehicleimage2 = in.readString();
		this.vehicleimage3 = in.readString();
		this.vehicleimage4 = in.readString();
		this.truckLength = in.readString();
		this.constructString = in.readString();
		this.truckLengthString = in.readString();
	}

	public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
		@Override
		public Vehicle createFromParcel(Parcel source) {
			return new Vehicle(source);
		}

		@Override
		public Vehicle[] newArray(int size) {
			return new Vehicle[size];
		}
	};
}

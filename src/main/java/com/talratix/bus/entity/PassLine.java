/*
 * Describes one bus line passing a station: line and station identifiers and names, direction,
 * distance, a nearest flag, a collected flag and a linked PassLine in backLine. It implements
 * Parcelable, so writeToParcel and CREATOR must write and read the same fields in the same order,
 * with backLine nested through writeParcelable and readParcelable. The comparators in this package
 * sort lists of these objects by collected state and line name.
 */
package com.talratix.bus.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PassLine implements Parcelable {

	String direction;
	String stationName;
	/**
	 * 线路ID
	 */
	String lineID;
	/**
	 * 路线明细ID
	 */
	String lineDetailID;
	/**
	 * 线路名称
	 */
	String lineName;
	/**
	 * 路线明细
	 */
	String lineDetail;
	int distance;

	String stationId;
	/**
	 * Kept apart from direction, and not written to the parcel.
	 */
	String lineDirection;
	int isNearest;
	public String getLineDirection() {
		return lineDirection;
	}
	public void setLineDirection(String lineDirection) {
		this.lineDirection = lineDirection;
	}
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getLineID() {
		return lineID;
	}
	public void setLineID(String lineID) {
		this.lineID = lineID;
	}
	public String getLineDetailID() {
		return lineDetailID;
	}
	public void setLineDetailID(String lineDetailID) {
		this.lineDetailID = lineDetailID;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getLineDetail() {
		return lineDetail;
	}
	public void setLineDetail(String lineDetail) {
		this.lineDetail = lineDetail;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public PassLine getBackLine() {
		return backLine;
	}
	public void setBackLine(PassLine backLine) {
		this.backLine = backLine;
	}

	/**
	 * Another PassLine held inside this one; parcelling writes it in place as a full nested
	 * object, and a chain ends where backLine is null.
	 */
	PassLine backLine;
	/**
	 * Not parcelled, so a copy rebuilt by CREATOR always has collected false; PassLineComparator
	 * places collected lines first.
	 */
	boolean collected;
	public int getIsNearest() {
		return isNearest;
	}
	public void setIsNearest(int isNearest) {
		this.isNearest = isNearest;
	}

	public boolean getCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	/**
	 * Zero because no file descriptors are written to the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is lineID, lineName, lineDetailID, lineDetail, stationName, direction, distance,
	 * stationId, backLine, isNearest; createFromParcel reads in exactly this order, and changing
	 * one side alone shifts every later value. lineDirection and collected are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lineID);
		dest.writeString(lineName);
		dest.writeString(lineDetailID);
		dest.writeString(lineDetail);
		dest.writeString(stationName);
		dest.writeString(direction);
		dest.writeInt(distance);
		dest.writeString(stationId);
		dest.writeParcelable(this.backLine,flags);
		dest.writeInt(isNearest);
	}
	
	/**
	 * Android finds this static field by the name CREATOR to rebuild instances; the class loader
	 * handed to readParcelable lets the nested backLine be created as a PassLine.
	 */
	public static Parcelable.Creator<PassLine> CREATOR = new Parcelable.Creator<PassLine>() {

		@Override
		public PassLine createFromParcel(Parcel source) {
			PassLine mPassLine= new PassLine();
			mPassLine.setLineID(source.readString());
			mPassLine.setLineName(source.readString());
			mPassLine.setLineDetailID(source.readString());
			mPassLine.setLineDetail(source.readString());
			mPassLine.setStationName(source.readString());
			mPassLine.setDirection(source.readString());
			mPassLine.setDistance(source.readInt());
			mPassLine.setStationId(source.readString());
			mPassLine.setBackLine((PassLine)source.readParcelable(PassLine.class.getClassLoader()));
			mPassLine.setIsNearest(source.readInt());
			return mPassLine;
		}

		@Override
		public PassLine[] newArray(int size) {
			return new PassLine[size];
		}
	};
	
	/**
	 * Joins labels and values with no separator and omits stationId, backLine and the two flags.
	 */
	@Override
	public String toString(){
		return "StationName:"+stationName+"LineName:"+lineName+"LineID:"+lineID
				+"LineDetailID:"+lineDetailID+"LineDetail:"+lineDetail+"Direction:"+direction
				+"Distance:"+distance;
	}
}

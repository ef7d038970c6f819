/*
 * Holds one bus station as lists and maps use it: ID, name, direction, coordinates, distance,
 * passing lines, linked stations, arrival state and ad data. It travels between components as a
 * Parcelable, and writeToParcel and createFromParcel must handle the same fields in the same
 * order. getItemType lets a multi-type list adapter choose a row layout from the selected flag.
 * Equality rests on the station name alone.
 */
package com.talratix.bus.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talratix.bus.newentity.BusPositionData;
import com.talratix.bus.newentity.StationAdEntity;

import java.util.ArrayList;

public class Station extends ListData implements Parcelable, MultiItemEntity{

	public static final String ID = "id";
	public static final String STATIONNAME = "stationname";
	
	String station_id;
	String station_name;
	String direction;
	double gpsx;
	double gpsy;
	int distance;
	boolean hasArrivedBus = false;
	boolean showArrivedBusDetail = false;
	ArrayList<PassLine> passLines=new ArrayList<PassLine>();
	ArrayList<String> passLineNames=new ArrayList<String>();
	ArrayList<Station> linkedStations = new ArrayList<Station>();
	boolean alert;
	// 在单线运营时的序号
	int inorder;
	StationAdEntity adEntity;
	
	boolean selected;
	
	
	public StationAdEntity getAdEntity() {
		return adEntity;
	}

	public void setAdEntity(StationAdEntity adEntity) {
		this.adEntity = adEntity;
	}

	public boolean isAlert() {
		return alert;
	}

	public void setAlert(boolean alert) {
		this.alert = alert;
	}

	public Station(){
		super();
	}
	
	public int getInorder() {
		return inorder;
	}

	public void setInorder(int inorder) {
		this.inorder = inorder;
	}
	
	ArrayList<BusPositionData> busPositions;
	/**
	 * Setting null rather than clearing means getBusPosition returns null until setBusPosition
	 * adds a new entry.
	 */
	public void clearBusPosition(){
		busPositions = null;
	}
	
	public ArrayList<BusPositionData> getBusPosition(){
		return busPositions;
	}
	
	/**
	 * Appends one position to a list that is created on first use, so repeated calls build up
	 * several positions.
	 */
	public void setBusPosition(BusPositionData position){
		if(busPositions == null) busPositions = new ArrayList<BusPositionData>();
		busPositions.add(position);
	}
	
	public String getID() {
		return station_id;
	}
	public void setID(String iD) {
		station_id = iD;
	}
	public ArrayList<String> getPassLineNames() {
		return passLineNames;
	}

	public void setPassLineNames(ArrayList<String> passLineNames) {
		this.passLineNames = passLineNames;
	}

	public String getStationName() {
		return station_name;
	}
	public void setStationName(String stationName) {
		station_name = stationName;
	}
	public double getGpsX() {
		return gpsx;
	}
	public void setGpsX(double gpsX) {
		gpsx = gpsX;
	}
	public double getGpsY() {
		return gpsy;
	}
	public void setGpsY(double gpsY) {
		gpsy = gpsY;
	}
	/**
	 * Returns an empty string for a null or empty direction, so callers can show it without a null
	 * check.
	 */
	public String getDirection() {
		return TextUtils.isEmpty(direction)?"":direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public ArrayList<PassLine> getPassLines() {
		return passLines;
	}
	public void setPassLines(ArrayList<PassLine> passLines) {
		this.passLines = passLines;
	}
	
	public boolean isShowArrivedBusDetail() {
		return showArrivedBusDetail;
	}

	public void setShowArrivedBusDetail(boolean showArrivedBusDetail) {
		this.showArrivedBusDetail = showArrivedBusDetail;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public boolean isHasArrivedBus() {
		return hasArrivedBus;
	}

	public void setHasArrivedBus(boolean hasArrivedBus) {
		this.hasArrivedBus = hasArrivedBus;
	}

	
	
	public ArrayList<Station> getLinkedStations() {
		return linkedStations;
	}

	public void setLinkedStations(ArrayList<Station> linkedStations) {
		this.linkedStations = linkedStations;
	}

	@Override
	public String toString() {
		return "Station [station_id=" + station_id + ", station_name="
				+ station_name + ", direction=" + direction + ", gpsx=" + gpsx
				+ ", gpsy=" + gpsy + ", passLines=" + passLines
				+ ", passLineNames=" + passLineNames + ", distance=" + distance
				+ ", hasArrivedBus=" + hasArrivedBus + ", showArrivedBusDetail="
				+ showArrivedBusDetail + "]";
	}

	/**
	 * Two stations are equal when their runtime classes match and their names are equal, whatever
	 * their IDs or coordinates.
	 */
	@Override
	public boolean equals(Object o) {
		 if (this == o) return true;
		 if (o == null) return false;
		
		 if (getClass() != o.getClass()) return false;

		 Station otherStation = (Station) o;
		 return otherStation.getStationName().equals(getStationName());
	}

	//Whenever you move a Station object across processes, the writeToParcel method is called. You should implement the static field CREATOR as well:
	 public static Parcelable.Creator<Station> CREATOR  = new Creator<Station>() {
		
		@Override
		public Station[] newArray(int size) {
			return new Station[size];
		}
		
		@Override
		public Station createFromParcel(Parcel source) {
			// Reads fields in exactly the order writeToParcel wrote them. Linked stations are
			// rebuilt through this same CREATOR, so each one comes back with its own linked list.
			Station station = new Station();
			station.setID(source.readString());
			station.setStationName(source.readString());
			station.setDirection(source.readString());
			station.setGpsX(source.readDouble());
			station.setGpsY(source.readDouble());
			station.setDistance(source.readInt());
			ArrayList<PassLine> passLine = new ArrayList<PassLine>();
			source.readTypedList(passLine, PassLine.CREATOR);
			station.setPassLines(passLine);
			ArrayList<String> passLineNames = new ArrayList<String>();
			source.readStringList(passLineNames);
			station.setPassLineNames(passLineNames);
			ArrayList<Station> linkedStation = new ArrayList<Station>();
			source.readTypedList(linkedStation, Station.CREATOR);
			station.setLinkedStations(linkedStation);
			station.setInorder(source.readInt());
			return station;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(station_id);
		dest.writeString(station_name);
		dest.writeString(direction);
		dest.writeDouble(gpsx);
		dest.writeDouble(gpsy);
		dest.writeInt(distance);
		dest.writeTypedList(passLines);
		dest.writeStringList(passLineNames);
		dest.writeTypedList(linkedStations);
		dest.writeInt(inorder);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns 1 for a selected station and 0 otherwise.
	 */
	@Override
	public int getItemType() {
		return isSelected()?1:0;
	}
	
}

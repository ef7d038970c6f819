/*
 * Sorts stations nearest first by distance, and breaks ties by comparing station names
 * alphabetically.
 */
package com.talratix.bus.entity;

import java.util.Comparator;

public class StationComparator implements Comparator<Station> {

	@Override
	public int compare(Station lhs, Station rhs) {
		int disLhs = lhs.getDistance();
		int disRhs = rhs.getDistance();
		
		if(disLhs == disRhs) {
			return lhs.getStationName().compareTo(rhs.getStationName());
		}
		return disLhs-disRhs;
	}

}

/*
 * Carries one vehicle's reported position, identifiers and distance, and can convert raw GPS
 * coordinates into the Baidu map SDK's coordinate system before storing them.
 */
package com.talratix.bus.entity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BusPosition {
	private float GPSX;
	private float GPSY;
    private String ID;
	private String 车牌;
	private String 站;
	private String 站内外;
	/**
	 * Set only through setDistance and left out of toString.
	 */
	private double distance;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String get车牌() {
		return 车牌;
	}

	public void set车牌(String 车牌) {
		this.车牌 = 车牌;
	}

	/**
	 * The station id accessors read and write the field 站.
	 */
	public String getStationId() {
		return 站;
	}

	public void setStationId(String aStationId) {
		this.站 = aStationId;
	}

	public float getGPSX() {
		return GPSX;
	}

	public void setGPSX(float gPSX) {
		GPSX = gPSX;
	}

	public float getGPSY() {
		return GPSY;
	}

	public void setGPSY(float gPSY) {
		GPSY = gPSY;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String get站内外() {
		return 站内外;
	}

	public void set站内外(String 站内外) {
		this.站内外 = 站内外;
	}

	/**
	 * gpsx is taken as longitude and gpsy as latitude, since LatLng expects latitude first. The
	 * converted doubles are narrowed back to float, trimming precision, and replace GPSX and GPSY.
	 */
	public void setBaiduGPS(float gpsx, float gpsy) {
        LatLng sourceLatLng = new LatLng(gpsy, gpsx);

        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);

        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        this.setGPSX((float)desLatLng.longitude);
        this.setGPSY((float)desLatLng.latitude);
    }



	@Override
	public String toString() {
		return "BusPosition [ID=" + ID + ", 车牌=" + 车牌 + ", 站=" + 站 + ", 站内外="
				+ 站内外 + ", GPSX=" + GPSX + ", GPSY=" + GPSY +  "]";
	}
}

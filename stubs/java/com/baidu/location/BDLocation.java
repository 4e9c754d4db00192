/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient (stand-in) reports it.
 * A new BDLocation is "no fix": coordinates Double.MIN_VALUE and locType 62, as the SDK reports a
 * failed fix. LocationClient fills it from the machine's settings (see there); locType 161 is a fix.
 */
package com.baidu.location;

public class BDLocation {

	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	int locType = 62;
	String province;
	String city;
	String addr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	/** 精度半径（米）：设置里没有精度，恒为 0 */
	public float getRadius() {
		return 0;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addr;
	}
}

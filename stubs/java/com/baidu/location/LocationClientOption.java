/*
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in device has one position
 * (see LocationClient), so only the scan span matters: 1000 ms or more repeats the fix at that
 * interval while the client runs; less means one fix per start. The other settings are accepted
 * and have no effect (no coordinate conversion, no GPS/network choice, no POI list, no cache).
 */
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disableCache) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}

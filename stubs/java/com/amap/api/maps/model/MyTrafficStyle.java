/*
 * Stand-in for the AMap map SDK's MyTrafficStyle: the colours of the traffic layer.
 */
package com.amap.api.maps.model;

public class MyTrafficStyle {

	private int smoothColor, slowColor, congestedColor, seriousCongestedColor;

	public void setSmoothColor(int color) {
		smoothColor = color;
	}

	public void setSlowColor(int color) {
		slowColor = color;
	}

	public void setCongestedColor(int color) {
		congestedColor = color;
	}

	public void setSeriousCongestedColor(int color) {
		seriousCongestedColor = color;
	}
}

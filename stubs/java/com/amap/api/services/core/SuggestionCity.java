/*
 * Stand-in for the AMap search SDK's SuggestionCity: another city where a POI search would find
 * the keyword. The stand-in POI search ignores the city, so it suggests none.
 */
package com.amap.api.services.core;

public class SuggestionCity {

	private String cityName;
	private String cityCode;
	private String adCode;

	SuggestionCity() {
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}

/*
 * Builds the server's endpoint URLs by concatenating action paths onto BASE_URL when the class
 * loads; the entries ending in "?city=" or "?id=" expect the caller to append that parameter's
 * value.
 */
package com.cylalix.phtour.utils;

public final class RequstUrl {
	// 域名
	public static final String BASE_URL = "http://203.0.113.21:18080/hljmobiletravel/task/";

	public static final String HOTEL_HOT_HOTEL_URL = BASE_URL
			+ "hotel!getHotelBrandList.action";
	public static final String HOTEL_LIST_COLLECT_URL = BASE_URL
			+ "hotel!getHotelListFromZhunaer.action?city=";

	public static final String HOTEL_ROOM_DETAILS_URL = BASE_URL
			+ "hotel!getHotelDetailFromZhunaer.action";
	public static final String HOTEL_ROOM_PIC_URL = BASE_URL
			+ "hotel!getHotelPhotosFromZhunaer.action?id=";

}

/*
 * Holds the two AdvertisSchema lists that HotelHouseManger fills from the bigpicturelist and
 * smallpicturelist arrays; either list stays null when its array is absent from the answer.
 */
package com.cylalix.phtour.home.news.bean;

import com.cylalix.phtour.entity.AdvertisSchema;

import java.io.Serializable;
import java.util.List;

public class RoomDetails implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<AdvertisSchema> bigList;
	private List<AdvertisSchema> smallList;
	public List<AdvertisSchema> getBigList() {
		return bigList;
	}
	public void setBigList(List<AdvertisSchema> bigList) {
		this.bigList = bigList;
	}
	public List<AdvertisSchema> getSmallList() {
		return smallList;
	}
	public void setSmallList(List<AdvertisSchema> smallList) {
		this.smallList = smallList;
	}
	
}

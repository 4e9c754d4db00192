/*
 * Serializable holder for a favorites response: a result code, a count, and eight lists of Favor
 * items split by category. Each list starts as an empty ArrayList, so a freshly built object can
 * be iterated without null checks, though any setter may later replace a list with another one or
 * with null. Getters return the live lists, so changes made through them change this object.
 */
package com.cylalix.phtour.user.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavorList implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable while the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = -1058531849646081525L;
	
	
	/**
	 * result_code and count are kept as plain strings, and nothing in this class converts or
	 * checks them.
	 */
	private String result_code;
	private String count;
	private List<Favor> szoneList = new ArrayList<Favor>();
	private List<Favor> szoneAudioList = new ArrayList<Favor>();
	private List<Favor> szoneVideoList = new ArrayList<Favor>();
	private List<Favor> szonePhotoList = new ArrayList<Favor>();
	private List<Favor> groupList = new ArrayList<Favor>();
	private List<Favor> cateList = new ArrayList<Favor>();
	private List<Favor> hotelList = new ArrayList<Favor>();
	private List<Favor> spfoodList = new ArrayList<Favor>();
	
	
	
	
	public List<Favor> getSpfoodList() {
		return spfoodList;
	}
	public void setSpfoodList(List<Favor> spfoodList) {
		this.spfoodList = spfoodList;
	}
	public String getResult_code() {
		return result_code;
	}
	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<Favor> getSzoneList() {
		return szoneList;
	}
	public void setSzoneList(List<Favor> szoneList) {
		this.szoneList = szoneList;
	}
	public List<Favor> getSzoneAudioList() {
		return szoneAudioList;
	}
	public void setSzoneAudioList(List<Favor> szoneAudioList) {
		this.szoneAudioList = szoneAudioList;
	}
	public List<Favor> getSzoneVideoList() {
		return szoneVideoList;
	}
	public void setSzoneVideoList(List<Favor> szoneVideoList) {
		this.szoneVideoList = szoneVideoList;
	}
	public List<Favor> getSzonePhotoList() {
		return szonePhotoList;
	}
	public void setSzonePhotoList(List<Favor> szonePhotoList) {
		this.szonePhotoList = szonePhotoList;
	}
	public List<Favor> getGroupList() {
		return groupList;
	}
	public void setGroupList(List<Favor> groupList) {
		this.groupList = groupList;
	}
	public List<Favor> getCateList() {
		return cateList;
	}
	public void setCateList(List<Favor> cateList) {
		this.cateList = cateList;
	}
	public List<Favor> getHotelList() {
		return hotelList;
	}
	public void setHotelList(List<Favor> hotelList) {
		this.hotelList = hotelList;
	}
}

/*
 * Serializable record for one hotel entry, filled by HotelListManager from either of its two JSON
 * arrays. The PRO_ constants are the JSON keys that the parser passes to optString or optInt. The
 * remaining fields come from the literal keys "from", "baidu_lat" and "baidu_lng".
 */
package com.cylalix.phtour.home.card.bean;

import java.io.Serializable;

public class HotelListItem implements Serializable {
    private static final long serialVersionUID = 1436568635047318746L;

    /**
     * Each constant is the exact JSON key read for the matching field, so renaming a value changes
     * which response key is parsed.
     */
    public static final String PRO_ADDRESS = "address";
    public static final String PRO_HITS = "hits";
    public static final String PRO_HOTEL_NAME = "hotelname";
    public static final String PRO_ID = "id";
    public static final String PRO_IS_NEW = "isNew";
    public static final String PRO_JU_LI = "juli";
    public static final String PRO_MIN_JIA_GE = "min_jiage";
    public static final String PRO_PICTURE = "picture";
    public static final String PRO_XING_JI = "xingji";

    /**
     * Coordinates are kept as text that the parser has already formatted with six fraction digits,
     * for example "39.904200". A missing value is stored as ".000000".
     */
    private String      baidu_lat;
    private String      baidu_lng;
    private String      address;
    /**
     * Filled from the JSON key "from", not "form". The int fields get 0 when their key is missing
     * because they are read with optInt.
     */
    private int         form;
    private int         hits;
    private String      hotelName;
    private String      id;
    private String      isNew;
    private int         juLi;
    /**
     * Kept as a String, exactly as optString returns it, so no numeric parsing or rounding happens
     * here.
     */
    private String      minJiaGe;
    private String      picture;
    private int         xingJi;

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public int getJuLi() {
        return juLi;
    }

    public void setJuLi(int juLi) {
        this.juLi = juLi;
    }

    public String getMinJiaGe() {
        return minJiaGe;
    }

    public void setMinJiaGe(String minJiaGe) {
        this.minJiaGe = minJiaGe;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getXingJi() {
        return xingJi;
    }

    public void setXingJi(int xingJi) {
        this.xingJi = xingJi;
    }
    
    public void setBaidu_lat(String baidu_lat) {
		this.baidu_lat = baidu_lat;
	}
    
    public String getBaidu_lat() {
		return baidu_lat;
	}
    
    public void setBaidu_lng(String baidu_lng) {
		this.baidu_lng = baidu_lng;
	}
    
    public String getBaidu_lng() {
		return baidu_lng;
	}

}

/*
 * Holds one advertisement or column entry and exposes it through IColumnAdvert: the text is mName,
 * the image is mUrl and the object is the instance itself. The two constructors that take a type
 * call makeDis to split a name of the form title#description into mName and mDis. The
 * four-argument constructor skips that step, so its name keeps any '#' and its type stays 0.
 */
package com.cylalix.phtour.entity;

import com.cylalix.wicity.core.StringUtil;

import java.io.Serializable;

/**
 * 广告模型
 */
public class AdvertisSchema implements Serializable, IColumnAdvert {

    private static final long serialVersionUID = -5350388790895899673L;
    public static final String key = "tourph_advertisschema";
    public static final String mainKey = "tourmain_advertisschema";
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AdvertisSchema(String mId, String mName, String mSurl, String mUrl, int type) {
        this.mId = mId;
        this.mName = mName;
        this.mSurl = mSurl;
        this.mUrl = mUrl;
        this.type = type;
        makeDis();
    }

    public AdvertisSchema(String name, String content, String id, String url) {
        this.mName = name;
        this.content = content;
        this.mId = id;
        this.mUrl = url;
    }

    public AdvertisSchema(String name, String content, String id, String url, int ohTemp, int type) {
        this.mName = name;
        this.content = content;
        this.mId = id;
        this.mUrl = url;
        this.ohTemp = ohTemp;
        this.type = type;
        makeDis();
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public int getType() {
        return this.type;
    }

    /**
     * 将 "标题#描述" 形式的名称拆分为标题和描述
     */
    private void makeDis() {
        // Example: "Beach#Summer sale" gives mName "Beach" and mDis "Summer sale". Only the first
        // '#' splits, so "A#B#C" gives "A" and "B#C". A name flagged by isNullOrWhitespaces, or
        // one with no '#', leaves mName unchanged and mDis null.
        String title = mName;
        if (!StringUtil.isNullOrWhitespaces(mName) && mName.contains("#")) {
            title = mName.substring(0, mName.indexOf("#"));
            mDis = mName.substring(mName.indexOf("#") + 1, mName.length());
        }

        mName = title;
    }

    @Override
    public String getTextName() {
        return this.mName;
    }

    @Override
    public String getImageUrl() {
        // The image URL comes from mUrl; mSurl is not used by any IColumnAdvert method.
        return this.mUrl;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    /**
     * The value is stored as given and makeDis is not run again, so mDis keeps whatever the
     * constructor derived.
     */
    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmOrder() {
        return mOrder;
    }

    public void setmOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    public String getmSurl() {
        return mSurl;
    }

    public void setmSurl(String mSurl) {
        this.mSurl = mSurl;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmDis() {
        return this.mDis;
    }

    public int getOhTemp() {
        return ohTemp;
    }

    public void setOhTemp(int ohTemp) {
        this.ohTemp = ohTemp;
    }

    /**
     * mOrder is set only through setmOrder, and ohTemp only through its setter or the six-argument
     * constructor; otherwise they stay null and 0.
     */
    private String mId;
    private String mName;
    private String mOrder;
    private String mSurl;
    private String mUrl;
    private String mDis;
    private int type;
    private int ohTemp;
}

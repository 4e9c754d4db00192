/*
 * Serializable holder for one tour line's detail: identity, prices, booking data, provider and
 * destination, day counts, long text sections, three outbound links and a public account name. All
 * fields are Strings except the isBook flag. Every setter stores its argument as given except
 * setVipprice, which turns a few placeholder prices into an empty string. A caller that checks
 * vipprice for emptiness therefore sees a zero or minus-one price as no price.
 */
package com.cylalix.phtour.home.news.bean;

import com.cylalix.phtour.utils.StringUtil;

import java.io.Serializable;

public class ToursLineDetailBean implements Serializable {

    /**
     * Fixed serialization id; changing it makes Java deserialization reject instances written with
     * the old value.
     */
    private static final long serialVersionUID = 2957852947060835563L;

    private String baikeUrl;

    private String sinaweiboUrl;

    private String orderUrl;

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getBaikeUrl() {
        return baikeUrl;
    }

    public void setBaikeUrl(String baikeUrl) {
        this.baikeUrl = baikeUrl;
    }

    public String getSinaweiboUrl() {
        return sinaweiboUrl;
    }

    public void setSinaweiboUrl(String sinaweiboUrl) {
        this.sinaweiboUrl = sinaweiboUrl;
    }

    public String getPublicAccount() {
        return publicAccount;
    }

    public void setPublicAccount(String publicAccount) {
        this.publicAccount = publicAccount;
    }

    private String publicAccount;

    private String about;

    private String id;

    private String name;

    private String icon;

    /**
     * Prices are text, and only vipprice is normalised on set, so oldprice keeps a value such as
     * "0" exactly as given.
     */
    private String oldprice;

    private String vipprice;

    private String priceAbout;

    private String type;

    /**
     * The field is named isBook but is exposed through isBook() and setBook(boolean). That is the
     * JavaBeans pattern for a boolean property called book, so java.beans introspection sees book
     * rather than isBook.
     */
    private boolean isBook;

    private String bookUrl;

    private String destCity;

    private String provider;

    private String foreign;

    private String phone;

    private String days;

    private String setOffDays;

    private String introduce;

    private String priceInfo;

    private String bookInfo;

    public ToursLineDetailBean() {
        super();
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getVipprice() {
        return vipprice;
    }

    /**
     * Exactly the strings "0", "-1" and "0.0" become ""; others such as "0.00", " 0" or "199" are
     * stored unchanged. Without the guard, a null vipprice would throw NullPointerException at the
     * first equals call.
     */
    public void setVipprice(String vipprice) {
        if (!StringUtil.isNullOrEmpty(vipprice)) {
            // Matching is textual and case-sensitive, not numeric, so numerically equal forms such
            // as "-1.0" or "0.000" are kept as they are.
            if (vipprice.equals("0") || vipprice.equals("-1")
                    || vipprice.equals("0.0")) {
                vipprice = "";
            }
        }
        this.vipprice = vipprice;
    }

    public String getPriceAbout() {
        return priceAbout;
    }

    public void setPriceAbout(String priceAbout) {
        this.priceAbout = priceAbout;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBook() {
        return isBook;
    }

    public void setBook(boolean isBook) {
        this.isBook = isBook;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getDestCity() {
        return destCity;
    }

    public void setDestCity(String destCity) {
        this.destCity = destCity;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getForeign() {
        return foreign;
    }

    public void setForeign(String foreign) {
        this.foreign = foreign;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getSetOffDays() {
        return setOffDays;
    }

    public void setSetOffDays(String setOffDays) {
        this.setOffDays = setOffDays;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    public String getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(String bookInfo) {
        this.bookInfo = bookInfo;
    }

}

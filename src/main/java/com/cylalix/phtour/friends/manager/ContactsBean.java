/*
 * A serializable record of one contact as returned by a friend check request. It holds the
 * server's phone, name, friend flag, area, sex, signature and icon, plus phone_name, a locally
 * supplied name that FriendsCheckManager pairs with each entry by position.
 */
package com.cylalix.phtour.friends.manager;

import java.io.Serializable;

public class ContactsBean implements Serializable{
    /**
     * Fixed so serialized instances stay readable across rebuilds that don't change the fields.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String phone;
    /**
     * Integer flag copied as-is from the server's "isFriend" field.
     */
    private int isfriend;
    /**
     * Not from the server; taken from the request's name list.
     */
    private String phone_name;
    private String area;
    private boolean sex;
    private String signaTure;
    private String icon;

    
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getIsfriend() {
        return isfriend;
    }
    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }
    public String getPhone_name() {
        return phone_name;
    }
    public void setPhone_name(String phone_name) {
        this.phone_name = phone_name;
    }
    public String getArea() {
        return area;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public boolean getSex() {
        return sex;
    }
    public void setSex(boolean sex) {
        this.sex = sex;
    }
    public String getSignaTure() {
        return signaTure;
    }
    public void setSignaTure(String signaTure) {
        this.signaTure = signaTure;
    }
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
    
}

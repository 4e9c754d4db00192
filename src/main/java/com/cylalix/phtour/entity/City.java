/*
 * Holds one city's fields, filled in by CitylistParser or through the setters. Equality and hash
 * code depend on citycode alone. Two City objects with the same code therefore count as the same
 * city in hash-based collections, even when their names, ids or other fields differ. Two cities
 * with null codes are also equal.
 */
package com.cylalix.phtour.entity;

import java.io.Serializable;

/**
 * 城市实体
 */
public class City implements ICity, Serializable {

    private static final long serialVersionUID = -4380559424867344520L;
    private int id;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only citycode feeds the hash, which keeps it consistent with equals. Example: the result
        // is 31 + citycode.hashCode(), or exactly 31 when the code is null.
        result = prime * result + ((citycode == null) ? 0 : citycode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(obj instanceof City)) {
            return false;
        }
        City other = (City) obj;
        // A null code equals only another null code; otherwise String.equals decides.
        if (this.citycode == null ? other.citycode == null : this.citycode.equals(other.citycode)) {
            return true;
        } else {
            return false;
        }
    }

    private String citycode;
    private String cityname;
    private String intro;
    private String logo;
    private String subtitle;
    private String letter;
    /**
     * These are Integer, so they stay null until set. The parser sets areaid on every city but
     * sets provincecode only on cities nested under a province.
     */
    private Integer provincecode;
    private Integer areaid;

    private String shortletter;

    public Integer getAreaid() {
        return areaid;
    }

    public void setAreaid(Integer areaid) {
        this.areaid = areaid;
    }

    public Integer getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(Integer provincecode) {
        this.provincecode = provincecode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public String getShortletter() {
        return shortletter;
    }

    public void setShortletter(String shortletter) {
        this.shortletter = shortletter;
    }

    @Override
    public String toString() {
        // Covers every field; null values print as "null".
        return "City [areaid=" + areaid + ", provincecode=" + provincecode + ", id=" + id + ", citycode=" + citycode
                + ", cityname=" + cityname + ", intro=" + intro + ", logo=" + logo + ", subtitle=" + subtitle
                + ", letter=" + letter + ", shortletter=" + shortletter + "]";
    }

}

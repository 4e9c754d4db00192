/*
 * City row model for the city list adapter, adding an id, row number, name, pinyin and checked
 * flag to City. setCity also derives pinYin through HzToPy.cn2py, while setPinYin stores any
 * string, which is how marker values such as "#" or "1" reach header rows.
 */
package com.cylalix.phtour.barlistph;

import com.cylalix.phtour.utils.HzToPy;

import java.io.Serializable;

public class TeamTravelCity extends City implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * ID字符串.
     */
    public final static String PRO_ID = "ID";
    /**
     * 城市字符串.
     */
    public final static String PRO_CITY = "CITY";
    
    /**
     * 序号字段.
     */
    public final static String PRO_ROWNUM = "ROWNUM";
    /**
     * Its first upper-cased character drives sorting, section headers and index jumps in the
     * adapter.
     */
    private String pinYin;
    /**
     * 城市名称.
     */
    private String city;
    /**
     * 序号.
     */
    private String rownum;
    /**
     * ID.
     */
    private String id;
    /**
     * 是否选中.
     */
    boolean isChecked;
    /**
     * The adapter also reads the isChecked field directly, not only through this getter.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public String getPinYin() {
        return pinYin;
    }
    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        // Derives pinyin before storing the name, so a marker pinyin must be set after setCity or
        // it is overwritten.
        this.setPinYin(HzToPy.cn2py(city));
        this.city = city;
    }

    /**
     * 取序号.
     * 
     * @return 序号.
     */
    public String getRownum() {
        return rownum;
    }
    /**
     * 设置序号.
     * 
     * @param rownum
     *            序号.
     */
    public void setRownum(String rownum) {
        this.rownum = rownum;
    }
    /**
     * 取ID.
     * 
     * @return ID.
     */
    public String getId() {
        return id;
    }
    /**
     * 设置ID.
     * 
     * @param id
     *            ID.
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * Returns the pinyin, not the city name, so any code that prints the object sees the pinyin.
     */
    public String toString() {
        return this.pinYin;
    }

   

}

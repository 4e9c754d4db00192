/*
 * Serializable holder for one business entry: code, icon, id, name, client download and launch
 * details, search and visit URLs, city, channel and a sequence number. Identity rests on
 * businessid alone. Two entries with the same id are equal and hash alike whatever their other
 * fields hold, and this drives contains, remove and HashSet behaviour. A few accessors swap null
 * for an empty string, so those fields never read as null once set or read, while the other
 * getters may return null.
 */
package com.cylalix.phtour.home.main.bean;

import java.io.Serializable;

public class Business implements Serializable {

    /**
     * An explicit version, so serialized instances do not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Key strings matching the field names; they are public and not final, so any code can
     * reassign them.
     */
    public static String PRO_BUSINESSCODE = "businesscode";
    public static String PRO_BUSINESSICON = "businessicon";
    public static String PRO_BUSINESSID = "businessid";
    public static String PRO_BUSINESSNAME = "businessname";
    public static String PRO_CLIENTDOWNURL = "clientdownurl";
    public static String PRO_CLIENTINVOKE = "clientinvoke";
    public static String PRO_CLIENTVERSION = "clientversion";
    public static String PRO_SEARCHURL = "searchurl";
    public static String PRO_VISITURL = "visiturl";
    private String businesscode;
    private String businessicon;
    private String businessid;
    private String businessname;
    private String clientdownurl;
    private String clientinvoke;
    private String packagename;
    private String classname;
    private String clientversion;
    private String searchurl;
    private String visiturl;
    private String actionname;
    /**
     * Ascending sort key used by ComparatorBean; it is 0 when never set.
     */
    private int sequence;// 排序标识
    private String cityCode;
    private String channelid;

    public int getSequence()
    {
        return sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public String getBusinesscode()
    {
        return businesscode;
    }

    public String getClientinvoke()
    {
        return clientinvoke;
    }

    public void setClientinvoke(String clientinvoke)
    {
        this.clientinvoke = clientinvoke;
    }

    public String getClassname()
    {
        return classname;
    }

    public void setClassname(String classname)
    {
        // A null class name is stored as "", so getClassname returns null only before this setter
        // is first called.
        this.classname = classname == null ? "" : classname;
    }

    public String getActionname()
    {
        // Replaces null with "" on first read and keeps it, so this getter never returns null.
        if (actionname == null)
        {
            actionname = "";
        }
        return actionname;
    }

    public void setActionname(String actionname)
    {
        this.actionname = actionname;
    }

    public void setBusinesscode(String businesscode)
    {
        this.businesscode = businesscode;
    }

    public String getBusinessicon()
    {
        return businessicon;
    }

    public void setBusinessicon(String businessicon)
    {
        this.businessicon = businessicon;
    }

    public String getBusinessid()
    {
        return businessid;
    }

    public void setBusinessid(String businessid)
    {
        this.businessid = businessid;
    }

    public String getBusinessname()
    {
        return businessname;
    }

    public void setBusinessname(String businessname)
    {
        this.businessname = businessname;
    }

    public String getClientdownurl()
    {
        return clientdownurl;
    }

    public void setClientdownurl(String clientdownurl)
    {
        this.clientdownurl = clientdownurl;
    }

    public String getPackagename()
    {
        // Follows the same lazy null-to-empty rule as getActionname.
        if (packagename == null)
        {
            packagename = "";
        }
        return packagename;
    }

    public void setPackagename(String packagename)
    {
        this.packagename = packagename;
    }

    public String getClientversion()
    {
        return clientversion;
    }

    public void setClientversion(String clientversion)
    {
        this.clientversion = clientversion;
    }

    public String getSearchurl()
    {
        return searchurl;
    }

    public void setSearchurl(String searchurl)
    {
        this.searchurl = searchurl;
    }

    public String getVisiturl()
    {
        return visiturl;
    }

    public void setVisiturl(String visiturl)
    {
        this.visiturl = visiturl;
    }

    public void setCityCode(String cityCode)
    {
        this.cityCode = cityCode;
    }

    public String getCityCode()
    {
        return cityCode;
    }

    public void setChannelid(String channelid)
    {
        this.channelid = channelid;
    }

    public String getChannelid()
    {
        return channelid;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only businessid feeds the hash, matching equals; a null id hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((businessid == null) ? 0 : businessid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means a subclass instance is never equal to a plain Business with the
        // same id.
        if (getClass() != obj.getClass())
            return false;
        Business other = (Business) obj;
        // Two entries with null ids are equal to each other, but never equal to one that has an
        // id.
        if (businessid == null)
        {
            if (other.businessid != null)
                return false;
        }
        else if (!businessid.equals(other.businessid))
            return false;
        return true;
    }

}

/*
 * Holds the JSON key names that MainHomePageManager.paserBusiness reads into a Business; for
 * example, the name comes from "title" and the invoke string from "linkUri".
 */
package com.cylalix.phtour.home.main.bean;

import java.io.Serializable;

public class NetBusiness implements Serializable {

	private static final long serialVersionUID = 1L;

	public static String PRO_BUSINESSCODE = "businesscode";
	public static String PRO_BUSINESSICON = "iconUri";
	public static String PRO_BUSINESSID = "id";
	public static String PRO_BUSINESSNAME = "title";
	public static String PRO_CLIENTDOWNURL = "clientdownurl";
	public static String PRO_CLIENTINVOKE = "linkUri";
	public static String PRO_CLIENTVERSION = "clientversion";
	public static String PRO_SEARCHURL = "searchurl";
	public static String PRO_VISITURL = "visiturl";

}

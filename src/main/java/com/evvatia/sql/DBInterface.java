/*
 * Table-name and column-width constants; DatabaseHelper creates and drops its tables from these
 * names.
 */
package com.evvatia.sql;

public class DBInterface {
	
	//可继续扩展
	public static String OTHER = "other";
	public static String STATISTICS = "statistics";//统计表
	public static String STATISTICS_UPDATE = "statisticsupdate";//统计表更新
	
	public static final int namelength=500;//KEY字段长度
	public static final int valuelength=6000;//value字段长度

}

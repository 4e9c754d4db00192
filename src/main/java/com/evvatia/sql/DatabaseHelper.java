/*
 * Opens the app's SQLite database and builds three tables, each with a name column and a value
 * column. On first creation, tableinfo creates the tables. On a version change, onUpgrade drops
 * all three tables and recreates them empty, so any stored rows are lost. Each create or drop runs
 * in its own try, so one failing statement does not stop the rest.
 */
package com.evvatia.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 5;  
    public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
    	//参数说明：上下文对象；数据库名称；一般为null；版本号，从1开始，意味着DatabaseHelper将管理数据库的创建或升级。数据库版
    	//本可以从低版本往更高版本升级
        super(context, name, factory, version);
    }
    public DatabaseHelper(Context context)
    {
    	// The default database file is named data and uses VERSION; raising VERSION makes the next
    	// open run onUpgrade.
    	this(context,"data",VERSION);
    }
    public DatabaseHelper(Context context, String name)
    {
    	this(context,name,VERSION);
    }
    public DatabaseHelper(Context context,String name, int version) {
       this(context, name, null, version);
    }
    //该函数是在第一次创建的时候执行，实际上是第一次得到SQLiteDatabase对象的时候才会调用这个方法
    @Override
    public void onCreate(SQLiteDatabase db) {     
    	tableinfo(db);   
    }
    
    private void deltable(SQLiteDatabase db)
    {
    	List<String> createList = new ArrayList() ;
    	createList.add(DBInterface.OTHER);
    	createList.add(DBInterface.STATISTICS);
    	createList.add(DBInterface.STATISTICS_UPDATE);
    	for( int i=0;i<createList.size();i++)
   	  	{
   		 // Each drop has its own try because drop table without if exists throws for a missing
   		 // table; that must not stop the other drops.
   		 try{
   			String sql = "drop table "+createList.get(i);
   			db.execSQL(sql);
   		 }catch(Exception e)
   		 {
   			e.printStackTrace();
   		 }			
   	  	}
    }
    
    
    private void tableinfo(SQLiteDatabase db)
    {
    	// OTHER and STATISTICS_UPDATE get width 100 for name and namelength (500) for value, while
    	// STATISTICS gets 100 for both columns.
    	createTableSqlFun(db,DBInterface.OTHER,100,DBInterface.namelength);
    	 createTableSqlFun(db,DBInterface.STATISTICS,100,100);//统计表
     	 createTableSqlFun(db,DBInterface.STATISTICS_UPDATE,100,DBInterface.namelength);//统计表更新
    }
    
	    public void createTableSqlFun(SQLiteDatabase db,String sqltable,int namelength,int valuelength)
	    {
	    	try{
	    	// For OTHER this builds create table if not exists other (name varchar(100), value
	    	// varchar(500)). If not exists makes a repeat call harmless. SQLite does not enforce
	    	// varchar lengths, so these widths do not cap stored text.
	    	String sql = "create table if not exists "+sqltable+" (name varchar("+namelength+"), value varchar("+valuelength+"))";
	    	db.execSQL(sql);   
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    }
    
    //如果VERSION值被改变,系统发现现有数据库版本不同,即会调用onUpgrade
    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {      
    	// The drop must come first: creation uses if not exists, so recreating without dropping
    	// would keep the old tables and rows.
    	deltable(sdb);
    	tableinfo(sdb);   
    }
}

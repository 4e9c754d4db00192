/*
 * Persists app settings and user profile fields as strings under fixed key names, and every named
 * accessor here uses the DBInterface.OTHER table. All reads and writes go through saveSql, delSql
 * or getSql. Each of these opens its own DatabaseService, does one delete, save or find, and
 * closes it, so no connection or cache is shared between calls. Reading a missing key gives an
 * empty string, and numeric values are parsed by getSqlLong with 0 as the fallback. Three
 * search-history setters keep a comma-joined list that skips duplicates and holds at most six
 * entries.
 */
package com.evvatia.db;

import android.content.Context;

import com.evvatia.sql.CSQLData;
import com.evvatia.sql.DBInterface;
import com.evvatia.sql.DatabaseService;

public class MemDB {
	public static final String SETTING = "setting";
	
	/**
	 * Deleting before saving makes this a replace: whatever save does with an existing key, the
	 * old value is already gone when the new one is written. The helper is closed here, so callers
	 * need no setup or cleanup of their own.
	 */
	public static void saveSql(Context context,String database,String key,String value){
		DatabaseService datahelper = new DatabaseService(context);
		datahelper.delete(database, key);
		datahelper.save(database, key, value);
		datahelper.close();
		
	}
	
	/**
	 * A helper is opened just for this one delete, and a later getSql on the same key returns an
	 * empty string.
	 */
	public static void delSql(Context context,String database,String key){
		DatabaseService datahelper = new DatabaseService(context);
		datahelper.delete(database, key);
		datahelper.close();
		
	}
	
	/**
	 * A missing row maps to an empty string, so an absent key and a key saved as an empty string
	 * read the same. The helper is closed after find has returned, and afterwards only getValue is
	 * read from the result.
	 */
	public static String getSql(Context context,String database,String key){
		DatabaseService datahelper = new DatabaseService(context);
		CSQLData data = datahelper.find(database, key);
		datahelper.close();
		return data==null?"":data.getValue();
	}
	
	/**
	 * Returns 0 both for an absent key and for text that Long.parseLong rejects. For "42" it
	 * returns 42, for an empty string it returns 0 early, and for "4.2" the exception is printed
	 * and lTmp keeps its initial 0.
	 */
	public static long getSqlLong(Context context,String database,String key){
		String sTmp = getSql(context, database, key);
		long lTmp = 0;
		if(sTmp.equals(""))
			return 0;
		else{
			try {
				lTmp = Long.parseLong(sTmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lTmp;
		}
	}
	
	
	public static String getFirstInto(Context context){
		// Changing this key string makes values saved under the old key invisible here, and the
		// getter then returns an empty string.
		return MemDB.getSql(context, DBInterface.OTHER, "firstinto20160318");
	}
	
	public static void saveFirstInto(Context context,String info){
		// A null info leaves the stored value untouched, while an empty string is saved and
		// overwrites it; the other setters with a null check follow the same rule.
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "firstinto20160318", info);
	}
	
	//获得用户名
	public static String getUser(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myuser");
	}
	
	//保存用户名
	public static void saveUser(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myuser", info);
	}
	
	//获得密码
	public static String getPwd(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mypwd");
	}
	
	//保存密码
	public static void savePwd(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mypwd", info);
	}
	
	//获得用户ID
	public static String getID(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myid");
	}
	
	//保存用户ID
	public static void saveID(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myid", info);
	}
	
	//获得用户昵称
	public static String getNick(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mynick");
	}
	
	//保存用户昵称
	public static void saveNick(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mynick", info);
	}
	
	//获得用户头像
	public static String getPic(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mypic");
	}
	
	//保存用户头像
	public static void savePic(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mypic", info);
	}
	
	//获得用户手机
	public static String getMobile(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mymobile");
	}
	
	//保存用户手机
	public static void saveMobile(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mymobile", info);
	}
	
	//获得用户自动登陆
	public static String getAutoLogin(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "autologin");
	}
	
	//保存用户自动登陆
	public static void saveAutoLogin(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "autologin", info);
	}
	
	//获得用户邮箱
	public static String getMyEmail(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mymail");
	}
	
	//保存用户邮箱
	public static void saveMyEmail(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mymail", info);
	}
	
	//获得引导页版本
	public static String getGuideVersion(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "guideversion");
	}
	
	//保存引导版本
	public static void saveGuideVersion(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "guideversion", info);
	}
	
	//获得当前城市
	public static String getCurCity(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "curcity");
	}
	
	//保存当前城市
	public static void saveCurCity(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "curcity", info);
	}
	
	//获得城市列表
	public static String getCityList(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "citylist");
	}
	
	//保存城市列表
	public static void saveCityList(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "citylist", info);
	}
	
	//获得关键字搜索列表
	public static String getKeyHistoryList(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "keyhistorylist");
	}
	
	public static void cleanKeyHistoryList(Context context) {
		// Saves an empty string rather than deleting the row, so getKeyHistoryList returns an
		// empty string and the next saveKeyHistoryList starts a new list holding only its entry.
		saveSql(context, DBInterface.OTHER, "keyhistorylist", "");
	}
	
	//保存关键字搜索列表
	public static void saveKeyHistoryList(Context context,String info){
		// Null or empty input is ignored. Entries are separated by commas, so an info that itself
		// contains a comma is stored whole but read back later as separate entries.
		if(info != null && !info.equals("")){
			String saveData = "";
			String history = getKeyHistoryList(context);
			// This is null only if the stored value itself comes back as null; the ordinary
			// missing-key case arrives here as an empty string.
			if(history != null){
				String[] sData = history.split(",");
				// If the entry is already in the list, the call ends with nothing saved, so a
				// repeated search keeps its old position instead of moving to the end.
				for(String ssTmp : sData){
					if(ssTmp.equals(info))
						return;
				}
				// Keeps the newest five plus the new one, which caps the list at six. For
				// "a,b,c,d,e,f" and "g", sData has 6 items and the result is "b,c,d,e,f,g". With
				// exactly five items the last branch appends instead, which also gives six.
				if(sData.length > 5){
					saveData += sData[sData.length - 5];
					saveData += ",";
					saveData += sData[sData.length - 4];
					saveData += ",";
					saveData += sData[sData.length - 3];
					saveData += ",";
					saveData += sData[sData.length - 2];
					saveData += ",";
					saveData += sData[sData.length - 1];
					saveData += ",";
					saveData += info;
				}else if(sData.length == 0){
					saveData = info;
				}else if(history.equals("")){
					saveData = info;
				}else{
					// For "a,b" and "c" the result is "a,b,c".
					saveData = history + "," + info;
				}
			}else{
				saveData = info;
			}
			// Goes through saveSql, so the whole rebuilt string replaces the previous list in a
			// single row.
			saveSql(context, DBInterface.OTHER, "keyhistorylist", saveData);
		}
	}
	
	//获得城市搜索的历史记录
	public static String getCityHistoryList(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "cityhistorylist");
	}
	
	public static void cleanCityHistoryList(Context context) {
		// Like cleanKeyHistoryList, this stores an empty string rather than deleting the row.
		saveSql(context, DBInterface.OTHER, "cityhistorylist", "");
	}
	
	//保存城市搜索的历史记录
	public static void saveCityHistoryList(Context context,String info){
		// Same rules as saveKeyHistoryList, applied to the city history key: empty input is
		// ignored, duplicates are skipped, and the list is capped at six comma-separated entries.
		if(info != null && !info.equals("")){
			String saveData = "";
			String history = getCityHistoryList(context);
			if(history != null){
				String[] sData = history.split(",");
				for(String ssTmp : sData){
					if(ssTmp.equals(info))
						return;
				}
				if(sData.length > 5){
					saveData += sData[sData.length - 5];
					saveData += ",";
					saveData += sData[sData.length - 4];
					saveData += ",";
					saveData += sData[sData.length - 3];
					saveData += ",";
					saveData += sData[sData.length - 2];
					saveData += ",";
					saveData += sData[sData.length - 1];
					saveData += ",";
					saveData += info;
				}else if(sData.length == 0){
					saveData = info;
				}else if(history.equals("")){
					saveData = info;
				}else{
					saveData = history + "," + info;
				}
			}else{
				saveData = info;
			}
			saveSql(context, DBInterface.OTHER, "cityhistorylist", saveData);
		}
	}
	
	//获得热门推荐
	public static String getHotList(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "hotlist");
	}
	
	//保存热门推荐
	public static void saveHotList(Context context,String info){
		// Unlike the profile setters there is no null check here, so info goes straight to saveSql
		// after the old hot-list value is deleted.
		MemDB.saveSql(context, DBInterface.OTHER, "hotlist", info);
	}
	
	//获得正在搜索关键字
	public static String getWordKey(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "wordkey");
	}
	
	//保存正在搜索关键字
	public static void saveWordKey(Context context,String info){
		MemDB.saveSql(context, DBInterface.OTHER, "wordkey", info);
	}
	
	//获得搜索列表
	public static String getWordList(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "wordlist");
	}
	
	//保存搜索列表
	public static void saveWordList(Context context,String info){
		// Same dedupe, empty-input and six-entry rules as saveKeyHistoryList, applied to the word
		// list key.
		if(info != null && !info.equals("")){
			String saveData = "";
			String history = getWordList(context);
			if(history != null){
				String[] sData = history.split(",");
				for(String ssTmp : sData){
					if(ssTmp.equals(info))
						return;
				}
				if(sData.length > 5){
					saveData += sData[sData.length - 5];
					saveData += ",";
					saveData += sData[sData.length - 4];
					saveData += ",";
					saveData += sData[sData.length - 3];
					saveData += ",";
					saveData += sData[sData.length - 2];
					saveData += ",";
					saveData += sData[sData.length - 1];
					saveData += ",";
					saveData += info;
				}else if(sData.length == 0){
					saveData = info;
				}else if(history.equals("")){
					saveData = info;
				}else{
					saveData = history + "," + info;
				}
			}else{
				saveData = info;
			}
			saveSql(context, DBInterface.OTHER, "wordlist", saveData);
		}
	}
	
	//获得微信登陆标志
	public static String getWeiXinLOginFlag(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "weixinloginflag");
	}
	
	//保存微信登陆标志
	public static void saveWeiXinLOginFlag(Context context,String info){
		// Flags are kept as plain strings, and nothing here reads meaning into their content.
		MemDB.saveSql(context, DBInterface.OTHER, "weixinloginflag", info);
	}
	
	//获得退出登录标志
	public static String getSignOutFlag(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "signoutflag");
	}
	
	//保存退出登录标志
	public static void saveSignOutFlag(Context context,String info){
		MemDB.saveSql(context, DBInterface.OTHER, "signoutflag", info);
	}
	
	//地图定位x
	public static String getMapposx(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mapposx");
	}
	
	//保存地图定位x
	public static void saveMapposx(Context context,String info){
		// Map coordinates are stored and returned as text; unlike getPushID, no conversion to a
		// number happens here.
		MemDB.saveSql(context, DBInterface.OTHER, "mapposx", info);
	}
	
	//地图定位y
	public static String getMapposy(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mapposy");
	}
	
	//保存地图定位y
	public static void saveMapposy(Context context,String info){
		MemDB.saveSql(context, DBInterface.OTHER, "mapposy", info);
	}
	
	//我的性别
	public static String getMySex(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mysex");
	}
	
	public static void saveMySex(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mysex", info);
	}
	
	//我的生日
	public static String getMyBirth(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mybirth");
	}
	
	public static void saveMyBirth(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mybirth", info);
	}
	
	//我的居住地（id）
	public static String getMyLivePlace(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myliveplace");
	}
	
	public static void saveMyLivePlace(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myliveplace", info);
	}
	
	//我的居住地（name）
	public static String getMyLivePlaceName(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myliveplacename");
	}
	
	public static void saveMyLivePlaceName(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myliveplacename", info);
	}

	//我的心情
	public static String getMyInfo(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myinfo");
	}
	
	public static void saveMyInfo(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myinfo", info);
	}
	
	//我的职业（id）
	public static String getMyProf(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myprof");
	}
	
	public static void saveMyProf(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myprof", info);
	}
	
	//我的职业(name）
	public static String getMyProfName(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myprofname");
	}
	
	public static void saveMyProfName(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myprofname", info);
	}
	
	//我想去的地方
	public static String getMyWant(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "mywantto");
	}
	
	public static void saveMyWant(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "mywantto", info);
	}

	//我去过的地方
	public static String getMyHasBeen(Context context){
		return MemDB.getSql(context, DBInterface.OTHER, "myhasbeen");
	}
	
	public static void saveMyHasBeen(Context context,String info){
		if(info != null)
			MemDB.saveSql(context, DBInterface.OTHER, "myhasbeen", info);
	}
	
	public static void setPushID(Context context, long id) {
		// Negative ids are clamped to 0, which is also what getPushID returns for a missing key,
		// so the two cannot be told apart. For example, -5 is saved as "0" and 123 as "123".
		if(id < 0)
			id = 0;
		saveSql(context, DBInterface.OTHER, "pushid", id+"");
	}
	
	public static long getPushID(Context context) {
		// Parsed through getSqlLong, so a missing or non-numeric value reads as 0.
		return getSqlLong(context, DBInterface.OTHER, "pushid");
	}
	
	public static void setPushTime(Context context, String info) {
		saveSql(context, DBInterface.OTHER, "pushtime", info);
	}
	
	public static String getPushTime(Context context) {
		return getSql(context, DBInterface.OTHER, "pushtime");
	}
	
	//微信支付结果
	public static void setWxPayResult(Context context, String info) {
		saveSql(context, DBInterface.OTHER, "wxpayresult", info);
	}
	public static String getWxPayResult(Context context) {
		return getSql(context, DBInterface.OTHER, "wxpayresult");
	}
	
	/**
	 * Stores whatever string is passed, but getDbStartPageTime reads it back through getSqlLong.
	 * Only a decimal integer string survives the round trip; anything else, such as a formatted
	 * date, reads back as 0.
	 */
	public static void setDbStartPageTime(Context context, String info) {
		saveSql(context, DBInterface.OTHER, "dbstartpagetime", info);
	}
	
	public static long getDbStartPageTime(Context context) {
		return getSqlLong(context, DBInterface.OTHER, "dbstartpagetime");
	}
}

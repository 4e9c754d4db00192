/*
 * Looks up cities, provinces, areas and saved favourite cities in a local SQLite database reached
 * through CitySQLiteHelper, behind one lazily created shared instance. Creating the instance loads
 * every tbl_city row into the static cityList cache. Name and code lookups, hot cities and
 * favourite-city names are then answered from that cache without further queries. Province lookups
 * in getProvinceOrCityName read the static provinceList, which only getAllProvinceList fills. The
 * other methods each run their own query, copy the rows into City, Province or Title objects, and
 * close the cursor and database before returning.
 */
package com.cylalix.phtour.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.barlistph.City;
import com.cylalix.phtour.barlistph.Province;
import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.barlistph.Title;
import com.cylalix.phtour.common.database.CitySQLiteHelper;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CityUtils {
    /**
     * The helper is built before getCityList is called because loading the cache queries through
     * it; the context is kept for the toasts shown when favourites are added or deleted.
     */
    private CityUtils(Context context){
        mContext = context;
        helper = new CitySQLiteHelper(context);;
        getCityList();
    }

    private Context mContext;
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static CityUtils cityUtils = null;
    /**
     * Shared by every query method; each one opens a database from it and closes that database
     * again before returning.
     */
    private static CitySQLiteHelper helper = null;
    // 系统中所有城市
    private static List<TeamTravelCity> cityList = null;
    /**
     * Only assigned by getAllProvinceList and null until that method has run, so
     * getProvinceOrCityName depends on it having been called first; getCityListMoreChoose calls it
     * as a side effect.
     */
    private static List<Province> provinceList;
    /**
     * The first caller's context is kept for the instance's whole lifetime and is used both for
     * the helper and for toasts.
     */
    public static CityUtils getInstance(Context context) {
        if(cityUtils==null){
            cityUtils = new CityUtils(context);
        }
        return cityUtils;
    }
    /**
     * Returns one name per cached city, in cache order, with duplicates kept.
     */
    public List<String> getCityName(){
        List<String> cityStr = new ArrayList<String>();
        for(int i=0;i<cityList.size();i++){
            cityStr.add(cityList.get(i).getName());
        }
        return cityStr;
    }
    /**
     * The first cached city whose name equals the argument exactly wins. A null or empty name, or
     * no match, gives null.
     */
    public String getCode(String name){
        if(StringUtil.isNullOrEmpty(name)){
            return null;
        }
        for(int i=0;i<cityList.size();i++){
            if(cityList.get(i).getName().equals(name)){
                return cityList.get(i).getAreaId();
            }
        }
        return null;
    }

    /**
     * Reverse of getCode: returns the first cached city with this code, or null when none matches.
     */
    public String getCityName(String cityCode) {
        String str = null;
        for (int j = 0; j < cityList.size(); j++) {
            if (cityList.get(j).getAreaId().equals(cityCode)) {
                str = cityList.get(j).getName();
                break;
            }
        }
        return str;
    }

    // 根据城市代码得到所在的省的代码
    public String getProvinceCode(String CityCode){
        // Returns an empty string, not null, when the code is not cached; a null CityCode throws
        // NullPointerException at equals.
        String province = "";
        for(int i=0;i<cityList.size();i++){
            if(CityCode.equals(String.valueOf(cityList.get(i).getAreaId()))){
                province = cityList.get(i).getProvincecode(); // 省的代码
                break;
            }
        }
        return province;
    }
    // 根据城市代码或者省代码 返回对应名称
    public String getProvinceOrCityName(String cityCode) {
        String str = "";
        // Province codes are checked before city codes, so a code present in both tables resolves
        // to the province name alone.
        for (int j = 0; j < provinceList.size(); j++) {
            if (provinceList.get(j).getAreaId().equals(cityCode)) {
                str = provinceList.get(j).getName();
                return str;
            }
        }
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getAreaId().equals(cityCode)) {
                // Codes listed in isDirectCity get the bare city name, with no province prefix.
                if(isDirectCity(String.valueOf(cityCode))){
                    return cityList.get(i).getName();
                }
                for (int j = 0; j < provinceList.size(); j++) {
                    // Otherwise the name is prefixed with its province, e.g. province P and city C
                    // give "P-C". If no province matches, the bare city name is returned below.
                    if (cityList.get(i).getProvincecode().equals(String.valueOf(provinceList.get(j).getAreaId()))) {
                        return provinceList.get(j).getName()+"-"+cityList.get(i).getName();
                    }
                }
                return cityList.get(i).getName();
            }
        }
        // Empty string when neither list contains the code.
        return str;
    }
    // 得到所有的省
    public List<Province> getAllProvinceList() {
        // Replaces the shared list on every call rather than appending to it, so
        // getProvinceOrCityName always sees the latest read.
        provinceList = new ArrayList<Province>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select provincecode,subtitle from tbl_province";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Province province = new Province();
            province.setAreaId(cursor.getString(cursor.getColumnIndex("provincecode")));
            province.setName(cursor.getString(cursor.getColumnIndex("subtitle")));
            provinceList.add(province);
        }
        cursor.close();
        db.close();
        return provinceList;
    }
    // 根据区域Id得到所有的省
    public List<Province> getProvinceList(String AreaId) {
        List<Province> provincelist = new ArrayList<Province>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select provincecode,subtitle from tbl_province where areaid = ?";
        // String.valueOf turns a null id into the text "null", and that text is what gets bound as
        // the parameter.
        Cursor cursor = db.rawQuery(sql,
                new String[] { String.valueOf(AreaId) });
        while (cursor.moveToNext()) {
            Province province = new Province();
            province.setAreaId(cursor.getString(cursor.getColumnIndex("provincecode")));
            province.setName(cursor.getString(cursor.getColumnIndex("subtitle")));
            provincelist.add(province);
        }
        cursor.close();
        db.close();
        return provincelist;
    }

    // 根据省名称ID，得到城市列表
    public List<City> getCityList(String provinceid) {
        List<City> citys = new ArrayList<City>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only code and name are copied, so the returned City objects carry no province code or
        // hot flag.
        String sql = "select citycode , cityname from tbl_city where provinceid = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(provinceid) });
        while (cursor.moveToNext()) {
            City c = new City();
            c.setAreaId(cursor.getString(cursor.getColumnIndex("citycode")));
            c.setName(cursor.getString(cursor.getColumnIndex("cityname")));
            citys.add(c);
        }
        cursor.close();
        db.close();
        return citys;
    }

    /**
     * Synchronized, and the null check is made inside it, so a second concurrent caller finds the
     * cache already assigned instead of filling it again.
     */
    public synchronized List<TeamTravelCity> getCityList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // 缓存所有城市
            if (cityList == null) {
				// The list is assigned before the query runs. If loading throws, the partial list
				// stays cached, and later calls return it without querying again.
				cityList = new ArrayList<TeamTravelCity>();
				db = helper.getReadableDatabase();
				String sql = "select provinceid,citycode ,cityname , hotcity from tbl_city";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					TeamTravelCity city = new TeamTravelCity();
					city.setProvincecode(cursor.getString(cursor.getColumnIndex("provinceid")));
					city.setAreaId(cursor.getString(cursor.getColumnIndex("citycode")));
					city.setName(cursor.getString(cursor.getColumnIndex("cityname")));

					// Boolean.parseBoolean yields true only for the text "true" in any letter
					// case; null or any other value, such as "1", gives false.
					city.setHotcity(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("hotcity"))));
					// cityname fills both the name and the city fields.
					city.setCity(cursor.getString(cursor.getColumnIndex("cityname")));
					cityList.add(city);
				}
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的城市
		} finally {
			// Reached on success and failure alike; cursor and db are still null if the failure
			// came before they were assigned.
			if(!ToolHelper.isEmpty(cursor)){
				cursor.close();
			}
			if(!ToolHelper.isEmpty(db)){
				db.close();
			}
		}
        return cityList;
    }
    /**
     * 当前定位城市、可选的“全省”及省代码230000下的所有城市
     * @param isquanguo 是否加入“全省”
     * @return 城市列表
     */
    public synchronized List<TeamTravelCity> getCityListQuanguo(boolean isquanguo) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // This local list hides the static cache, so each call builds a fresh list and never reads
        // or changes cityList.
        List<TeamTravelCity> cityList = null;
        try {
            if (cityList == null) {
                cityList = new ArrayList<TeamTravelCity>();
                TeamTravelCity cityloc = new TeamTravelCity();
				// The first entry carries CommonApplication.city with pinyin "#"; it has no code
				// or name set.
				cityloc.setCity(CommonApplication.city);
				cityloc.setPinYin("#");
				cityList.add(cityloc);

				// The optional "全省" entry comes second, with pinyin "1".
				if (isquanguo) {
					TeamTravelCity city1 = new TeamTravelCity();
					city1.setCity("全省");
					city1.setPinYin("1");
					cityList.add(city1);
				}
                db = helper.getReadableDatabase();
                String sql = "select provinceid,citycode ,cityname , hotcity from tbl_city where provinceid = ?";
                // Only cities whose provinceid is 230000 are read, and these database rows get no
                // pinyin.
                cursor = db.rawQuery(sql, new String[]{String.valueOf(230000)});
                while(cursor.moveToNext()){
                    TeamTravelCity city = new TeamTravelCity();
                    city.setProvincecode(cursor.getString(cursor.getColumnIndex("provinceid")));
                    city.setAreaId(cursor.getString(cursor.getColumnIndex("citycode")));
                    city.setName(cursor.getString(cursor.getColumnIndex("cityname")));

                    city.setHotcity(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("hotcity"))));
                    city.setCity(cursor.getString(cursor.getColumnIndex("cityname")));
                    cityList.add(city);
                }
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的城市
		} finally {
			if(!ToolHelper.isEmpty(cursor)){
				cursor.close();
			}
			if(!ToolHelper.isEmpty(db)){
				db.close();
			}
		}
		return cityList;
	}
	/**
	 * 可选的“全国”、几个固定城市、所有城市及所有省
	 * @param isquanguo 是否加入“全国”
	 * @return 城市列表
     */
	public synchronized List<TeamTravelCity> getCityListMoreChoose(boolean isquanguo) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // As in getCityListQuanguo, the local list leaves the static cache untouched and is
        // rebuilt on every call.
        List<TeamTravelCity> cityList = null;
        try {
            if (cityList == null) {
                cityList = new ArrayList<TeamTravelCity>();
                if (isquanguo) {
                    TeamTravelCity city1 = new TeamTravelCity();
                    city1.setCity("全国");
                    city1.setPinYin("1");
                    cityList.add(city1);
                }
                // Four fixed entries follow, each with only city text and pinyin "1". With
                // isquanguo true the list therefore starts with five such entries.
                TeamTravelCity city2 = new TeamTravelCity();
                city2.setCity("北京");
                city2.setPinYin("1");
                cityList.add(city2);
                TeamTravelCity city3 = new TeamTravelCity();
                city3.setCity("上海");
                city3.setPinYin("1");
                cityList.add(city3);
                TeamTravelCity city4 = new TeamTravelCity();
                city4.setCity("重庆");
                city4.setPinYin("1");
                cityList.add(city4);
                TeamTravelCity city5 = new TeamTravelCity();
                city5.setCity("南京");
                city5.setPinYin("1");
                cityList.add(city5);
                db = helper.getReadableDatabase();
                String sql = "select provinceid,citycode ,cityname , hotcity from tbl_city";
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    TeamTravelCity city = new TeamTravelCity();
                    city.setProvincecode(cursor.getString(cursor.getColumnIndex("provinceid")));
                    city.setAreaId(cursor.getString(cursor.getColumnIndex("citycode")));
                    city.setName(cursor.getString(cursor.getColumnIndex("cityname")));

                    city.setHotcity(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("hotcity"))));
                    city.setCity(cursor.getString(cursor.getColumnIndex("cityname")));
                    cityList.add(city);
                }
                // Cursor and database are closed before getAllProvinceList, which opens and closes
                // its own database through helper; the finally block repeats the same checks.
                if (!ToolHelper.isEmpty(cursor)) {
                    cursor.close();
                }
                if (!ToolHelper.isEmpty(db)) {
                    db.close();
                }
				// Side effect: this also replaces the shared provinceList. Each province is
				// appended after all cities with pinyin "2", so the final order is fixed entries,
				// then cities, then provinces.
				List<Province> ps = getAllProvinceList();
				if(ps!=null && ps.size()>0){
					for (Province mp: ps) {
						TeamTravelCity cityp = new TeamTravelCity();
						cityp.setCity(mp.getName());
						cityp.setPinYin("2");
						cityList.add(cityp);
					}
				}
            }
        } catch (Exception e) {
            // 查询失败时返回已读取的城市
        } finally {
            if (!ToolHelper.isEmpty(cursor)) {
                cursor.close();
            }
            if (!ToolHelper.isEmpty(db)) {
                db.close();
            }
        }
        return cityList;
    }

    // 得到所有区域的编码、名称
    public List<Title> getZoneList() {
        // Builds one Title per tbl_area row, holding the area id and area name.
        List<Title> titleList = new ArrayList<Title>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select areaname,areaid from tbl_area";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Title title = new Title();
            title.setAreaId(cursor.getString(cursor.getColumnIndex("areaid")));
            title.setName(cursor.getString(cursor.getColumnIndex("areaname")));
            titleList.add(title);
        }
        cursor.close();
        db.close();
        return titleList;
    }
    // 根据输入的字符串， 模糊查询城市信息
    public List<City> getCityListOfStr(String cityname){
        List<City> citys = new ArrayList<City>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select citycode , cityname from tbl_city where cityname like ?";
        // The input is wrapped in %, so any substring matches. Empty input gives "%%" and returns
        // every city, and any % or _ in the input acts as a wildcard.
        Cursor cursor = db.rawQuery(sql, new String[]{"%"+cityname+"%"});
        while (cursor.moveToNext()) {
            City c = new City();
            c.setAreaId(cursor.getString(cursor.getColumnIndex("citycode")));
            c.setName(cursor.getString(cursor.getColumnIndex("cityname")));
            citys.add(c);
        }
        cursor.close();
        db.close();
        return citys;
    }

    // 根据输入的字符串 ， 模糊查询 返回查询结果数目
    public int getCityCountOfStr(String cityname){
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select count(*) from tbl_city where cityname like ?";
        Cursor cursor = db.rawQuery(sql, new String[]{"%"+cityname+"%"});
        // count(*) always yields one row, so moveToFirst has a row to land on; the long count is
        // narrowed to int.
        cursor.moveToFirst();
        int count = (int) cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Exact match against four fixed codes; null or any other value returns false.
     */
    public boolean isDirectCity(String CityCode){
        if("110000".equals(CityCode) || "310000".equals(CityCode)||
        		// 天津、重庆
        		"120000".equals(CityCode) || "500000".equals(CityCode)){
            return true;
        }
        return false;
    }

    // 获取所有常用城市
    public List<Title> getRegularlyList() {
        List<Title> regularlyCity = new ArrayList<Title>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select citycode from regularly_city";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Title title = new Title();
            String citycode = cursor.getString(cursor.getColumnIndex("citycode"));
            // Names come from the cached list through getCityName, which is called once for the
            // log and again for the title. A code missing from the cache gets a null name.
            Log.i("CityCode", "citycode = "+citycode+"  cityname = "+getCityName(citycode));
            title.setName(getCityName(citycode));
            title.setAreaId(citycode);
            regularlyCity.add(title);
        }
        cursor.close();
        db.close();
        return regularlyCity;
    }

    // 删除常用城市
    public void deleteRegularlyCity(String cityname) {
        // The isadd_city flag is set before the delete, and the success toast is shown, whether or
        // not any row matched. The argument is bound to citycode.
        PreferenceUtils.getInstance().SetSettingBoolean("isadd_city", true);
        SQLiteDatabase db = helper.getReadableDatabase();
        db.execSQL("delete from regularly_city where citycode=?", new String[]{cityname});
        db.close();
        ToastUtil.showMessage(mContext, "删除成功");
    }

    private boolean queryIsAdded(String name) {
        // Returns true when at least one regularly_city row has this code; both branches close the
        // cursor and the database.
        boolean isAdded = true;
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select citycode from regularly_city where citycode=?";
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        if (cursor.moveToFirst()){
            isAdded = true;
            cursor.close();
            db.close();
        }else{
            isAdded = false;
            cursor.close();
            db.close();
        }
        return isAdded;
    }

    // 添加常用城市
    public boolean addRegularlyCity(String cityname) {
        boolean handfinish = false;
        // The flag is set even when the city turns out to be a duplicate.
        PreferenceUtils.getInstance().SetSettingBoolean("isadd_city", true);
        // A code that is already stored is not inserted again, and the method then returns false.
        if(queryIsAdded(cityname)){
            ToastUtil.showMessage(mContext, "该城市已经添加过");
        }else{
            ContentValues values = new ContentValues();
            values.put("citycode", cityname);
            SQLiteDatabase db = helper.getReadableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, so rowId > 0 is the success test; the
            // second argument lets SQLite insert a row even when values is empty.
            long rowId = db.insert("regularly_city", "citycode", values);
            db.close();
            db.close();
            if (rowId > 0) {
                ToastUtil.showMessage(mContext, "添加成功");
                handfinish = true;
            } else {
                ToastUtil.showMessage(mContext, "添加失败");
            }
        }
        return handfinish;
    }
    // 获取所有热门城市
    public List<City> getHotCity(){
        List<City> list = new ArrayList<City>();
        // Filters the cached list, so the result depends on the hot flag parsed during the cache
        // load; TeamTravelCity entries are handed out as City.
        for(int i=0;i<cityList.size();i++){
            City city = cityList.get(i);
            if(city.isHotcity()){
                list.add(city);
            }
        }
        return list;
    }
    // 获取字母前缀
    public List<String> getLetter(){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> list = new ArrayList<String>();
        String sql = "select letter  from tbl_city order by letter";
        Cursor cursor = db.rawQuery(sql, null);
        while(cursor.moveToNext()){
            String letter = cursor.getString(cursor.getColumnIndex("letter"));
            // ORDER BY keeps the letters sorted and indexOf skips repeats, so each letter appears
            // once, in ascending order.
            if(list.indexOf(letter)<0){
                list.add(letter);
            }
        }
        cursor.close();
        db.close();
        return list;
    }
    // 根据字母前缀获取城市
    public List<City> getLetterCity(String letter){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<City> list = new ArrayList<City>();
        String sql = "select cityname , citycode  from tbl_city where letter =?";
        // Uses an exact letter match, unlike the LIKE search in getCityListOfStr.
        Cursor cursor = db.rawQuery(sql, new String[]{letter});
        while(cursor.moveToNext()){
            City city = new City();
            city.setName(cursor.getString(cursor.getColumnIndex("cityname")));
            city.setAreaId(cursor.getString(cursor.getColumnIndex("citycode")));
            list.add(city);
        }
        cursor.close();
        db.close();
        return list;
    }
}

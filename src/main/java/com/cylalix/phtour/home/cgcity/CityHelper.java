/*
 * Static lookups over the region list. getArealist picks the source by a stored version setting:
 * the bundled city.xml asset when it is 0, otherwise a persisted CitylistResp. getAllCitylist and
 * getAllProvincelist flatten the areas of that response into lists cached in CommonApplication.
 * Every other lookup scans the cached city list one entry at a time. Once a cached list is
 * non-empty it is returned without reloading, so changes to the stored data show up only after
 * that static field is cleared.
 */
package com.cylalix.phtour.home.cgcity;

import android.content.Context;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.entity.Area;
import com.cylalix.phtour.entity.City;
import com.cylalix.phtour.entity.CitylistParser;
import com.cylalix.phtour.entity.CitylistResp;
import com.cylalix.phtour.entity.ICity;
import com.cylalix.phtour.entity.Province;
import com.cylalix.phtour.utils.PersistentHelper;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityHelper{
	/**
	 * Returns the province code of the first city whose code matches and that has a province code.
	 * When nothing matches, the input cityCode itself is returned, so a miss looks like a code
	 * rather than an empty value. getAllCitylist never returns null, so the loop needs no null
	 * check.
	 */
	public static String getProvinceCodeByCityCode(Context context,String cityCode){
		String pcode = cityCode;
        List<City> citylist = (List<City>)getAllCitylist(context);
        for (int j = 0; j < citylist.size(); j++) {
			if(citylist.get(j).getCitycode().equals(cityCode) && citylist.get(j).getProvincecode()!=null){
				pcode = String.valueOf(citylist.get(j).getProvincecode());
				break;
			}
		}
        return pcode;
	}
	
	/**
	 * Scans provinces first, then cities, and lets later matches overwrite earlier ones. A code
	 * that matches both a province and a city therefore yields the city name, and among duplicates
	 * the last entry wins. Returns an empty string when nothing matches. Province codes are
	 * compared as text, e.g. code 23 matches "23".
	 */
	public static String getProvinceOrCityName(Context context,String cityCode){
		String subtitle = "";
        List<Province> provincelist = (List<Province>)getAllProvincelist(context);
        if(provincelist != null){
	        for (int j = 0; j < provincelist.size(); j++) {
				if((provincelist.get(j).getProvinceCode()+"").equals(cityCode)){
					subtitle = provincelist.get(j).getSubtitle();
				}
			}
        }
        List<City> citylist = (List<City>)getAllCitylist(context);
        if(citylist != null){
	        for (int j = 0; j < citylist.size(); j++) {
				if(citylist.get(j).getCitycode().equals(cityCode)){
					subtitle = citylist.get(j).getCityname();
				}
			}
        }
        return subtitle;
	}
	
	/**
	 * Exact-name linear scan. The last matching city wins, and the result is an empty string when
	 * no city matches.
	 */
	public static String getCityCode(Context context,String cityName){
		String cityCode = "";
		List<City> citylist = (List<City>)getAllCitylist(context);
		if(citylist != null){
			for(int i = 0;i<citylist.size();i++){
				if(citylist.get(i).getCityname().equals(cityName)){
					cityCode = citylist.get(i).getCitycode();
				}
			}
		}
		return cityCode;
	}
	
	/**
	 * Reverse of getCityCode: exact-code scan where the last match wins, or an empty string when
	 * no city matches.
	 */
	public static String getCityName(Context context,String cityCode){
		String CityName = "";
		List<City> citylist = (List<City>)getAllCitylist(context);
		if(citylist != null){
			for(int i = 0;i<citylist.size();i++){
				if(citylist.get(i).getCitycode().equals(cityCode)){
					CityName = citylist.get(i).getCityname();
				}
			}
		}
		return CityName;
	}
	
	/**
	 * Reads the directcityhide flag from the area with id -3, taking the last one if there are
	 * several. Returns an empty string when the response, its area list or such an area is
	 * missing. City_SwitchCityAdapter treats "1" as hiding the own-province row for direct cities.
	 */
	public static String getDirectCityHiden(CitylistResp citylistResp){
		String tmp_Str = "";
		List<Area> arealist = citylistResp != null ? citylistResp.getArealist() : null;
		for (int j = 0; arealist != null && j < arealist.size(); j++) {
			if(citylistResp.getArealist().get(j).getAreaid() == -3){
				tmp_Str = citylistResp.getArealist().get(j).getDirectcityhide();
			}
		}
		return tmp_Str;
	}
	
	/**
	 * True when any city with this code has area id -1. Cities with a null area id are skipped
	 * before intValue() so they can't throw on unboxing.
	 */
	public static boolean checkIsDirectCity(Context context,String citycode){
		boolean flag = false;
		List<City> citylist = (List<City>)getAllCitylist(context);
		if(citylist != null){
	        for (int j = 0; j < citylist.size(); j++) {
	        	if(citylist.get(j).getAreaid()!= null){
					if(citylist.get(j).getCitycode().equals(citycode) && citylist.get(j).getAreaid().intValue() == -1){//是直辖市
						flag = true;
					}
	        	}
			}
		}
		return flag;
	}
	
	/**
	 * Finds the first city with the given code. If its area id is -1, the result is that single
	 * city; otherwise it is every city sharing its positive province code. With no match,
	 * selectCity stays a fresh City and goes through the same checks, which give an empty list if
	 * its area id and province code are unset.
	 */
	public static synchronized List<City> getSelfProvinceCitylist(Context context,String CityCode){
		List<City> selflist = new ArrayList<City>();
		List<City> citylist = (List<City>)getAllCitylist(context);
		if(citylist != null){
			City selectCity = new City();
			for (int j = 0; j < citylist.size(); j++) {
				if(citylist.get(j).getCitycode().equals(CityCode)){
					selectCity = citylist.get(j);
					break;
				}
			}
			if(selectCity != null){
				if(selectCity.getAreaid() != null && selectCity.getAreaid() == -1){
					selflist.add(selectCity);
					return selflist;
				}
				if(selectCity.getProvincecode() != null && selectCity.getProvincecode() > 0){
					for (int i = 0; i < citylist.size(); i++) {
						// Compared via intValue(), because == on two Integer objects compares
						// references, not values.
						if(citylist.get(i).getProvincecode() != null && citylist.get(i).getProvincecode().intValue() == selectCity.getProvincecode().intValue()){
							selflist.add(citylist.get(i));
						}
					}
					return selflist;
				}
			}
		}
		return selflist;
	}
	
	public static List<City> getProvinceCitylist(Context context,int ProvinceCode){
		List<City> selflist = new ArrayList<City>();
		List<City> citylist = (List<City>)getAllCitylist(context);
		if(citylist != null){
			for (int j = 0; j < citylist.size(); j++) {
				if(citylist.get(j).getProvincecode() != null && citylist.get(j).getProvincecode() == ProvinceCode){
					selflist.add(citylist.get(j));
				}
			}
			return selflist;
		}
		return selflist;
	}
	
	/**
	 * Collects the entries of every area with a positive id, cast to Province, and stores them in
	 * CommonApplication.provincelist. An empty result is stored too, but the size check at the top
	 * makes the next call reload it.
	 */
	public static synchronized List<? extends ICity> getAllProvincelist(Context context){
		if(CommonApplication.provincelist != null && CommonApplication.provincelist.size() > 0){
			return CommonApplication.provincelist;
		}
		List<ICity> provincelist = new ArrayList<ICity>();
		CitylistResp mCitylistResp = CityHelper.getArealist(context);
		List<Area> arealist = mCitylistResp != null ? mCitylistResp.getArealist() : null;
		if(arealist != null){
			for (int i = 0; i < arealist.size(); i++) {
				Area  area = arealist.get(i);
				int id = area.getAreaid();
				if(id > 0){
					List<ICity> provices = arealist.get(i).getProvincecitylist();
					for (int j = 0; j < provices.size(); j++) {
						Province province = (Province) provices.get(j);
						provincelist.add(province);
					}
				}
			}
			CommonApplication.provincelist = provincelist;
			return provincelist;
		}
		return provincelist;
	}
	
	/**
	 * Flattens the entries of areas with id greater than -2 (so -1, 0 and above, but not -2, -3 or
	 * -4) into one list cached in CommonApplication.citylist. Returns an empty list, never null,
	 * when nothing loads. Callers cast the entries to City.
	 */
	public static synchronized List<? extends ICity> getAllCitylist(Context context){
		if(CommonApplication.citylist != null && CommonApplication.citylist.size() > 0){
			return CommonApplication.citylist;
		}
		List<ICity> citylist = new ArrayList<ICity>();
		CitylistResp mCitylistResp = CityHelper.getArealist(context);		
		List<Area> arealist = mCitylistResp != null ? mCitylistResp.getArealist() : null;
		if(arealist != null){
			for (int i = 0; i < arealist.size(); i++) {
				Area  area = arealist.get(i);
				int  id = area.getAreaid();
				if(id > -2){
					citylist.addAll(area.getProvincecitylist());
				}
			}
			CommonApplication.citylist = citylist;
			return citylist;
		}
		return citylist;
	}
	/**
	 * A stored version of 0, which is also the default when the setting is absent, selects the
	 * bundled asset. Any other value reads the object persisted under the CitylistResp simple
	 * class name. A missing object or a failed read yields null, which the list builders treat as
	 * no data.
	 */
	public static synchronized CitylistResp getArealist(Context context) {
		CitylistResp mCitylistResp = null;
		int version = PreferenceUtils.getInstance().getSettingInt("getCitylistVersion",0);
		if(version == 0){
			mCitylistResp = new CitylistResp();
			mCitylistResp = getAssetsCitylist(context);
		}else{
			try {
				Object object = PersistentHelper.getInstance().readObject(CitylistResp.class.getSimpleName());
				if(object != null){
					mCitylistResp = (CitylistResp) object;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mCitylistResp;
	}
	
	/**
	 * Parses city.xml from the app assets with CitylistParser. Any exception is swallowed and the
	 * empty CitylistResp created first is returned, so this method itself does not return null
	 * when parsing fails.
	 */
	public static synchronized CitylistResp getAssetsCitylist(Context context){
		CitylistResp mCitylistResp = new CitylistResp();
		try {
			InputStream is = context.getResources().getAssets().open("city.xml");
			CitylistParser mCitylistParser = new CitylistParser();
			mCitylistResp = (CitylistResp)mCitylistParser.parse(AbstractPullParser.createXmlPullParser(is));
			if (is != null) {
	            is.close();
	        }
		} catch (Exception e) {
		}
		return mCitylistResp;
	}
}

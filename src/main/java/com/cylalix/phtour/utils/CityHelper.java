/*
 * Static lookups over area, province and city data. getArealist loads the bundled city.xml when
 * the "getCitylistVersion" setting is 0, and otherwise a persisted CitylistResp, falling back to
 * city.xml when that is missing, has no area list or cannot be read. getAllCitylist and
 * getAllProvincelist flatten this data and store the result in static lists on CommonApplication,
 * which later calls return directly while they are non-empty. Most helpers scan the flattened city
 * list linearly by code or name.
 */
package com.cylalix.phtour.utils;

import android.content.Context;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.entity.Area;
import com.cylalix.phtour.entity.City;
import com.cylalix.phtour.entity.CitylistParser;
import com.cylalix.phtour.entity.CitylistResp;
import com.cylalix.phtour.entity.ICity;
import com.cylalix.phtour.entity.Province;
import com.cylalix.phtour.views.AbstractPullParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CityHelper {
	/**通过区域ID找到省ID*/
	public static String getProvinceCodeByCityCode(Context mActivity,String codeOfCity){
		List <City> citylist =(List<City>)getAllCitylist(mActivity);
		for (int i = 0; i < citylist.size(); i++) {
			 if(citylist.get(i).getCitycode().equals(codeOfCity)&&citylist.get(i).getProvincecode()!=null){
					codeOfCity= String.valueOf(citylist.get(i).getProvincecode());
					break;
			 }
		}
		 return codeOfCity;
	}
	/**通过省ID获取省名或通过城市ID获取城市名*/
	public static String getProvinceOrCityName(Context mActivity,String provinceOrCityID){
		String provinceOrCityName="";
		List<Province> provincelist = (List<Province>) getAllProvincelist(mActivity);
		if(provincelist!=null){
			for (int i = 0; i < provincelist.size(); i++) {
				if (String.valueOf(provincelist.get(i).getProvinceCode()).equals(provinceOrCityID)){
					provinceOrCityName= provincelist.get(i).getSubtitle();
				}
			}
		}
		
		List<City> citylist = (List<City>) getAllCitylist(mActivity);
		if(citylist!=null){
			for (int i = 0; i < citylist.size(); i++) {
				if (citylist.get(i).getCitycode().equals(provinceOrCityID)){
					provinceOrCityName= citylist.get(i).getCityname();
				}
			}
			 return provinceOrCityName;
		}
		return provinceOrCityName;
	}
	/**
	 * The last city with this exact name wins; no match gives "".
	 */
	public static String getCityCode(Context mActivity,String cityName){
		String cityCode="";
		List<City> citylist = (List<City>) getAllCitylist(mActivity);
		if(citylist!=null){
			for (int i = 0; i < citylist.size(); i++) {
				if(citylist.get(i).getCityname().equals(cityName)){
					cityCode= citylist.get(i).getCitycode();
				}
			}
			return cityCode;
		}
		return cityCode;
	}
	public static String getCityName(Context mActivity, String citycode){
		String CityName="";
		List<City> citylist = (List<City>) getAllCitylist(mActivity);
		if(citylist!=null){
			for (int i = 0; i < citylist.size(); i++) {
				if(citylist.get(i).getCitycode().equals(citycode)){
					CityName= citylist.get(i).getCityname();
				}
			}
			return CityName;
		}
		return CityName;
	}
	
	/**
	 * Returns the first city with this code, or null.
	 */
	public static City getCity(Context mActivity, String cityCode){
		List<City> citylist = (List<City>) getAllCitylist(mActivity);
		if(citylist!=null){
			for (int i = 0; i < citylist.size(); i++) {
				if(citylist.get(i).getCitycode().equals(cityCode)){
					return citylist.get(i);
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Takes the direct-city hide value of the last area with id -3, or "" if there is none.
	 */
	public static String getDirectCityHiden(CitylistResp citylistResp){
		String tmp_Str="";
		for (int i = 0; i < citylistResp.getArealist().size(); i++) {
			if(citylistResp.getArealist().get(i).areaid==-3){
				tmp_Str=citylistResp.getArealist().get(i).getDirectcityhide();
			}
		}
		return tmp_Str;
	}
	
	/**
	 * True only if some city with this code has area id -1. Cities with a null area id are
	 * skipped.
	 */
	public static boolean checkIsDirectCity(Context context,String citycode){
		boolean flag=false;
		List <City> citylist =(List<City>)getAllCitylist(context);
		if(citylist!=null){
			for (int i = 0; i < citylist.size(); i++) {
				if(citylist.get(i).getAreaid()!=null){
					if(citylist.get(i).getCitycode().equals(citycode)&&citylist.get(i).getAreaid()==-1){
						flag=true;
	
				}
				}
				
			}
			return flag;
			
		}
		return flag;
	}
	
	/**
	 * Finds the first city with the given code. An area id of -1 returns just that city. A null or
	 * any other area id returns every city sharing its province code, itself included, when that
	 * code is above 0; otherwise the list is empty. Example: a city in province 5 with area id 2
	 * gives all province-5 cities.
	 */
	public static synchronized List<City> getSelfProvinceCitylist(Context context,String CityCode) {
		List<City> selflist = new ArrayList<City>();
		List<City> citylist = (List<City>) getAllCitylist(context);
		if(citylist!=null){
			City selectCity=new City();
			for (int i = 0; i < citylist.size(); i++)
			{
				if(!ToolHelper.isEmpty(citylist.get(i).getCitycode())){
					if(citylist.get(i).getCitycode().equals(CityCode)){
						selectCity=citylist.get(i);
						break;
					}
				}
				
			}
			if(ToolHelper.isEmpty(selectCity)){
				return selflist;
			}
			
			if(ToolHelper.isEmpty(selectCity.getAreaid())){
				if(!ToolHelper.isEmpty(selectCity.getProvincecode())&&selectCity.getProvincecode()>0){
					for (int i = 0; i < citylist.size(); i++) {
						if(citylist.get(i).getProvincecode()!=null&&citylist.get(i).getProvincecode().equals(selectCity.getProvincecode())){
							selflist.add(citylist.get(i));
						}
					}
					return selflist;
				}else {
					return selflist;
				}
				
			}else if(selectCity.getAreaid() == -1) {
				selflist.add(selectCity);
				
				return selflist;
			}else {
				if(selectCity.getProvincecode()!=null&&selectCity.getProvincecode()>0){
					for (int i = 0; i < citylist.size(); i++) {
						if(citylist.get(i).getProvincecode()!=null&&citylist.get(i).getProvincecode().equals(selectCity.getProvincecode())){
							selflist.add(citylist.get(i));
						}
					}
					return selflist;
				}else {
					return selflist;
				}
			}
			
		}
		return selflist;
	}
	
	public static List<City> getProvinceCitylist(Context context,int ProvinceCode) {
		List<City> selflist = new ArrayList<City>();
		List<City> citylist = (List<City>) getAllCitylist(context);
		if(citylist!=null){
			for (int i = 0; i < citylist.size(); i++) {
				// The Integer province code is unboxed for the == comparison, and null codes are
				// filtered out first.
				if(citylist.get(i).getProvincecode()!=null&&citylist.get(i).getProvincecode()==ProvinceCode){
					selflist.add(citylist.get(i));
				}
			}
			return selflist;
		}
		return selflist;
	}
	
	/**
	 * Only areas with id above 0 contribute, and each entry in them is cast to Province. The
	 * result is stored on CommonApplication only when the area list is non-null, and an empty
	 * result is rebuilt on every call because the cached list must be non-empty.
	 */
	public synchronized static List<? extends ICity> getAllProvincelist(
			Context context) {
		
		List<ICity> provincelist;
		if (CommonApplication.provincelist != null
				&& CommonApplication.provincelist.size() > 0) {
			provincelist = CommonApplication.provincelist;
			return provincelist;
		} else {
			provincelist = new ArrayList<ICity>();
			CitylistResp mCitylistResp = getArealist(context);
			List<Area> arealist = mCitylistResp.getArealist();
			if (arealist != null) {
				for (int i = 0; i < arealist.size(); i++) {
					Area area=arealist.get(i);
					int id=area.getAreaid();
					if (id > 0) {
						List<ICity> provices = arealist.get(i).getProvincecitylist();
						for (int j = 0; j < provices.size(); j++) {
							Province province = (Province) provices.get(j);
							provincelist.add(province);
						}
					} 
				}
				CommonApplication.provincelist = provincelist;

				return provincelist;
			} else {
				return provincelist;
			}
		}

	}
	

	/**
	 * Areas with id above -2 are included. Entries of area -1 are added as cities directly, while
	 * other areas are treated as province lists whose cities are flattened in. Area -3, for
	 * example, is skipped.
	 */
	public synchronized static List<? extends ICity> getAllCitylist(Context context) {
		List<ICity> citylist;
		if (CommonApplication.citylist != null
				&& CommonApplication.citylist.size() > 0) {
			citylist = CommonApplication.citylist;
			return citylist;
		} else {
			citylist = new ArrayList<ICity>();
			CitylistResp mCitylistResp = getArealist(context);
			if (mCitylistResp != null) {
				List<Area> arealist = mCitylistResp.getArealist();

				if (arealist != null) {
					for (int i = 0; i < arealist.size(); i++) {
						Area area=arealist.get(i);
						int id=area.getAreaid();
						if (id > -2) {
							if (id == -1) {
								citylist.addAll(area.getProvincecitylist());
							} else {
								List<ICity> provices = arealist.get(i).getProvincecitylist();
								for (int j = 0; j < provices.size(); j++) {
									Province province = (Province) provices.get(j);
									citylist.addAll(province.getCitylist());
								}
							}
						} 
					}
					CommonApplication.citylist = citylist;

					return citylist;
				} else {
					return citylist;    
				}
			} else {
				return citylist;
			}
		}

	}
	
	public synchronized static CitylistResp getArealist(Context context){
		CitylistResp mCitylistResp;
		// 当缓存数据为零的时候再加载默认数据
		int version=PreferenceUtils.getInstance().getSettingInt("getCitylistVersion", 0);
		if(version==0){
			mCitylistResp=getAssetsCitylist(context);
		}else{
			try{
				// The persisted response is looked up under the CitylistResp simple class name.
				Serializable serializable=PersistentHelper.getInstance().readObject(CitylistResp.class.getSimpleName());
				if(serializable!=null){
					 mCitylistResp=(CitylistResp)serializable;	
					 if(mCitylistResp.getArealist()==null){
						 mCitylistResp=getAssetsCitylist(context);
					 }
				}else {
					mCitylistResp=getAssetsCitylist(context);
				}
			}catch(Exception e){
				mCitylistResp=getAssetsCitylist(context);
				e.printStackTrace();
			}
		}
		return mCitylistResp;
	}
	
	/**
	 * If the asset cannot be opened or parsed, the empty CitylistResp created first is returned.
	 */
	public synchronized static CitylistResp getAssetsCitylist(Context context) {
		CitylistResp mCitylistResp=new CitylistResp();
		try {
			InputStream is = context.getResources().getAssets()
					.open("city.xml");
			CitylistParser mCitylistParser = new CitylistParser();
			mCitylistResp = mCitylistParser.parse(AbstractPullParser.createXmlPullParser(is));
			
			if (is != null) {
				is.close();
			}
		}catch(Exception e){
				
		} 
		return mCitylistResp;
	}

    /**
     * Groups cities by their letter, upper-cased with the default locale, so "b" and "B" share one
     * list. Key order follows HashMap and is not sorted.
     */
    public static Map<String, List<City>> getLetterCity(Context context){
    	Map<String, List<City>> map= new HashMap<String, List<City>>();
    	List<City> cities=(List<City>)getAllCitylist(context);

    	for(int i=0;i<cities.size();i++){
    		City city=cities.get(i);

    		String letter=city.getLetter().toUpperCase(Locale.getDefault());
    		List<City> temp=map.get(letter);
    		if(temp==null){
    			temp=new ArrayList<City>();

    		}
    		temp.add(city);
    		map.put(letter, temp);
    	}
    	return map;
    }
	
	/**
	 * Returns a new A–Z array on every call, so callers may change it.
	 */
	public static String[] getLetter(){
		String []letters={"A","B","C","D","E","F","G","H","I","J","K",
				"L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		return letters;
	}
}

/*
 * Holds pipe-terminated POI category strings and opens RouteActivity for a chosen point. The
 * single-POI form and the three-argument form both funnel into the four-argument poiMapMain. That
 * method clamps the index, or shows a toast when there is nothing to show.
 */
package com.cylalix.phtour.utils;

import android.content.Context;
import android.content.Intent;

import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.map.RouteActivity;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

	public static final String All = ""; // 全部
	// 行业分类
	public static final String AutoService = "汽车服务|汽车销售|汽车维修|摩托车服务|道路附属设施|"; // 汽车
	public static final String FoodBeverages = "餐饮服务|"; // 餐饮
	/**
	 * Likewise equals DailyLifeService + PublicService.
	 */
	public static final String LifeService = "生活服务|公共设施|"; // 生活服务
	public static final String MedicalService = "医疗保健服务|"; // 医疗
	public static final String Financial = "金融保险服务|"; // 银行
	public static final String TouristAttraction = "风景名胜|"; // 旅游景点
	public static final String RealEstate = "商务住宅|"; // 房地产
	// 住宿
	public static final String Accommodation = "住宿服务|"; // 住宿服务
	// 汽车
	public static final String AutoCarService = "汽车服务|"; // 汽车服务
	public static final String AutoCarDealers = "汽车销售|"; // 汽车销售
	public static final String AutoCarRepair = "汽车维修|"; // 汽车维修
	public static final String MotorcycleService = "摩托车服务|"; // 摩托车服务
	public static final String RoadFurniture = "道路附属设施|"; // 道路附属设施
	// 汽车

	// 生活
	public static final String DailyLifeService = "生活服务|"; // 生活服务

	public static final String PublicService = "公共设施|"; // 公共设施
	// 生活

	public static final String PlaceAndAddress = "地名地址信息|"; // 地名地址信息

	public static final String Enterprise = "公司企业|"; // 公司企业
	public static final String Shopping = "购物服务|"; // 购物服务
	public static final String Education = "科教文化服务|"; // 科教文化服务
	public static final String Organization = "政府机构及社会团体|"; // 政府机构及社会团体
	public static final String SportEntertainment = "体育休闲服务|"; // 体育休闲服务
	public static final String PublicTransportation = "交通设施服务|"; // 交通设施服务

	/**
	 * 
	 * @param poiList
	 * @param context
	 * @param showPointIndex
	 *            展示的点的下标 下标小于0或者大于poiList.size()-1,都默认为0
	 */
	public void poiMapMain(final List<MPoiItem> poiList, Context context,
			int showPointIndex) {
		poiMapMain(poiList, context, showPointIndex, "地图");
	}

	public void poiMapMain(final List<MPoiItem> poiList, Context context,
			int showPointIndex, String titile) {
		if (poiList != null && poiList.size() != 0) {
			// Any out-of-range index becomes 0: with three POIs, 2 is kept while -1 or 3 both
			// yield 0; the non-empty check above guarantees index 0 exists.
			if (showPointIndex < 0 || showPointIndex > poiList.size() - 1) {
				showPointIndex = 0;
			}
			// Only the checked index, the titile text and a fixed 0 under "point" go into the
			// Intent; the list itself is not attached.
			Intent intent = new Intent(context, RouteActivity.class);
			intent.putExtra("point", 0);
			intent.putExtra("position", showPointIndex);
			intent.putExtra("title", titile);
			context.startActivity(intent);
		} else {
			ToastUtil.showMessage(context, "没有可以提供展示的坐标");
		}
	}

	public void poiMapMain(final MPoiItem poi, Context context) {
		if (poi == null) {
			ToastUtil.showMessage(context, "没有可以提供展示的坐标");
		} else {
			// Wraps the single POI in a one-element list so it is shown at index 0 with the title
			// the three-argument form supplies.
			List<MPoiItem> poiList = new ArrayList<MPoiItem>();
			poiList.add(poi);
			poiMapMain(poiList, context, 0);
		}
	}

}

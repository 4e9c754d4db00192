/*
 * Parses a detail response by taking its "scenicZone" object and copying each known key into a
 * TourDetailBean. Nearly all values are copied as strings with optString, and a few are copied as
 * ints with optInt.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.TourDetailBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class TourDetailManager extends AbstractWebLoadManager<TourDetailBean> {

	public TourDetailManager(Context context, String contentUrl) {
		super(context, contentUrl);
	}

	@Override
	protected TourDetailBean paserJSON(String jsonData) {
		TourDetailBean mesNew = paserNewsList(jsonData);
		return mesNew;
	}

	/**
	 * Returns null when the text is not a JSON object or when "scenicZone" is absent or not an
	 * object.
	 */
	public static TourDetailBean paserNewsList(String result) {
		JSONObject jsonobj = DataUtils.stringToJsonObject(result);
		if (jsonobj == null) {
			return null;
		}
		JSONObject jsonobjDetail = jsonobj.optJSONObject("scenicZone");
		TourDetailBean bean = paserNewItem(jsonobjDetail);
		return bean;
	}

	private static TourDetailBean paserNewItem(JSONObject obj) {
		if (obj == null)
			return null;
		TourDetailBean bean = new TourDetailBean();
		// optString stores "" for every absent key, so string fields are empty rather than null.
		bean.setAddress(obj.optString("address"));
		bean.setAbout(obj.optString("about"));
		bean.setBaikeUrl(obj.optString("baikeUrl"));
		bean.setGrade(obj.optString("grade"));
		bean.setGuideWords(obj.optString("guideWords"));
		bean.setIcon(obj.optString("icon"));
		bean.setId(obj.optString("id"));
		bean.setIntroduce(obj.optString("introduce"));
		bean.setLngLat(obj.optString("lngLat"));
		bean.setMobilephone(obj.optString("mobilephone"));
		bean.setName(obj.optString("name"));
		bean.setPhone(obj.optString("phone"));
		bean.setPriceAbout(obj.optString("priceAbout"));
		bean.setProviderSzoneId(obj.optString("providerSzoneId"));
		bean.setToiletNavigation(obj.optString("toiletNavigation"));
		bean.setTicketName(obj.optString("ticketName"));
		bean.setTicketNavigation(obj.optString("ticketNavigation"));
		bean.setTicketNotice(obj.optString("ticketNotice"));
		// The lowercase keys "ticketprice" and "vipprice" are read with optInt, so an absent or
		// non-numeric price becomes 0.
		bean.setTicketPrice(obj.optInt("ticketprice"));
		bean.setTicketPriceId(obj.optString("ticketPriceId"));
		bean.setToiletNavigation(obj.optString("toiletNavigation"));
		bean.setTrafficRoute(obj.optString("trafficRoute"));
		bean.setType(obj.optString("type"));
		bean.setVipPrice(obj.optInt("vipprice"));
		bean.setHistory(obj.optString("history"));
		bean.setStrategy(obj.optString("strategy"));
		bean.setBusline(obj.optString("busline"));
		bean.setDriveline(obj.optString("driveline"));
		bean.setCate(obj.optString("cate"));
		bean.setShopping(obj.optString("shopping"));

		bean.setSinaweiboUrl(obj.optString("sinaweiboUrl"));

		// "tab" is read with optInt and defaults to 0 when absent.
		bean.setTab(obj.optInt("tab"));
		bean.setPublicAccount(obj.optString("publicAccount"));
		bean.setSvid(obj.optString("svid"));
		return bean;
	}

}

/*
 * Parses a single-spot response, reading its "scenicSpot" object into one TourBwgBean. It fills
 * more fields than the list parser, including about, introduce, szoneId, icon and audioId.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.TourBwgBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class TourBwgBeanitemManager extends AbstractWebLoadManager<TourBwgBean> {
	public TourBwgBeanitemManager(Context context, String contentUrl) {
		super(context, contentUrl);
	}

	@Override
	protected TourBwgBean paserJSON(String jsonData) {
		TourBwgBean mesNewsList = paserNewsList(jsonData);
		return mesNewsList;
	}

	/**
	 * Returns null when the text is not a JSON object or when "scenicSpot" is missing or not an
	 * object. Otherwise each field gets "" for an absent key.
	 */
	public static TourBwgBean paserNewsList(String result) {
		JSONObject jsonobjAll = DataUtils.stringToJsonObject(result);
		if (jsonobjAll == null)
			return null;
		JSONObject jsonObj = jsonobjAll.optJSONObject("scenicSpot");
		if (jsonObj == null) {
			return null;
		}
		TourBwgBean bean = new TourBwgBean();
		bean.setHits(jsonObj.optString("hits"));
		bean.setGuideWords(jsonObj.optString("guideWords"));
		bean.setId(jsonObj.optString("id"));
		bean.setName(jsonObj.optString("name"));
		bean.setAbout(jsonObj.optString("about"));
		bean.setIntroduce(jsonObj.optString("introduce"));
		bean.setSzoneId(jsonObj.optString("szoneId"));
		bean.setIcon(jsonObj.optString("icon"));
		bean.setUrl(jsonObj.optString("url"));
		bean.setAudioId(jsonObj.optString("audioId"));
		return bean;
	}
}

/*
 * Parses a count response into a TourCountBean, reading seven category counts through the bean's
 * letter-named setters. It then stores their sum as the total, so the total comes from the parts
 * rather than from any "count" key in the JSON.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.TourCountBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class TourCountManager extends AbstractWebLoadManager<TourCountBean> {

	public TourCountManager(Context context, String contentUrl) {
		super(context, contentUrl);
	}

	@Override
	protected TourCountBean paserJSON(String jsonData) {
		TourCountBean mesNew = paserNewsList(jsonData);
		return mesNew;
	}

	/**
	 * Returns null only when the text is not a JSON object. Missing keys count as 0.
	 */
	public static TourCountBean paserNewsList(String result) {
		TourCountBean mCommonbean = null;
		JSONObject json = DataUtils.stringToJsonObject(result);

		if (json == null) {
			return mCommonbean;
		}

		mCommonbean = new TourCountBean();

		// Each JSON key goes to the setter whose field it names: grouptravelCount via setAxl,
		// szoneCount via setBjd, and so on through specialtyYuLeCount via setGyl.
		mCommonbean.setAxl(json.optInt("grouptravelCount"));
		mCommonbean.setBjd(json.optInt("szoneCount"));
		mCommonbean.setCms(json.optInt("catecultureCount"));
		mCommonbean.setDzs(json.optInt("hotelCount"));
		mCommonbean.setEtc(json.optInt("specialtyCount"));
		mCommonbean.setFgw(json.optInt("specialtyShoppingCount"));
		mCommonbean.setGyl(json.optInt("specialtyYuLeCount"));
		// Worked case: szoneCount 3 and hotelCount 5 with the other keys absent give count 8. The
		// sum is plain int addition.
		int count = mCommonbean.getAxl() + mCommonbean.getBjd()
				+ mCommonbean.getCms() + mCommonbean.getDzs()
				+ mCommonbean.getEtc() + mCommonbean.getFgw()
				+ mCommonbean.getGyl();
		mCommonbean.setCount(count);

		return mCommonbean;
	}
}

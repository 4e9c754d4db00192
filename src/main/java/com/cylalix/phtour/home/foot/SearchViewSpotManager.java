/*
 * Turns a scenic-spot search reply into a list of ViewSpotBean, parsed with fastjson from the
 * viewspotlist field.
 */
package com.cylalix.phtour.home.foot;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.List;

public class SearchViewSpotManager extends
		AbstractWebLoadManager<List<ViewSpotBean>> {

	public SearchViewSpotManager(Context context, String url) {
		super(context, url);
	}

	/**
	 * Returns a list only for non-empty input whose result_code is the string 000 and whose list
	 * has at least one item. Every other case gives null rather than an empty list.
	 */
	@Override
	protected List<ViewSpotBean> paserJSON(String json) {
		if (!TextUtils.isEmpty(json)) {
			final JSONObject obj = JSON.parseObject(json);
			final String resultCode = obj.getString("result_code");
			if ("000".equals(resultCode)) {
				List<ViewSpotBean> list = JSON.parseArray(
						obj.getString("viewspotlist"), ViewSpotBean.class);
				if(list != null && list.size()>0){
					return list;
				}
			}
		}
		return null;

	}
}

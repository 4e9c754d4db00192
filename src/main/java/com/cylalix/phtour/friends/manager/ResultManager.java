/*
 * Extracts only result_code from a response and returns it as a String. paserJSON delegates to the
 * static paserResult, so the status can be read without building beans.
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;
import android.util.Log;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class ResultManager extends AbstractWebLoadManager<String> {

	public ResultManager(Context context, String url) {

		super(context, url);
	}

	@Override
	protected String paserJSON(String jsonData) {
		return paserResult(jsonData);
	}

	/**
	 * 解析json最外层
	 * 
	 * @param json
	 * @return
	 */
	public static String paserResult(String json) {
		String result_code = null;
		Log.d("TEXT", "json==" + json);

		JSONObject data = DataUtils.stringToJsonObject(json);
		if (data == null) {
			return null;
		}

		// optString gives "" when the key is absent, so callers get null only when no JSON object
		// was obtained.
		result_code = data.optString("result_code");

		return result_code;
	}
}

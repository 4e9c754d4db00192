/*
 * Requests a server time and returns the "now" field as a string. It returns null when the body
 * isn't JSON and an empty string when the field is missing.
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class GetTimeManager extends AbstractWebLoadManager<String>{
	public GetTimeManager(Context context, String uri) {
		super(context, uri);
	}

	@Override
	protected String paserJSON(String json) {
		 return paserTime(json);
	}
	public String paserTime(String jsonString) {
		String time = null;
		JSONObject object = DataUtils.stringToJsonObject(jsonString);
		if (object == null) {
			time = null;
		} else {
			time = object.optString("now");
		}

		return time;
	}
}

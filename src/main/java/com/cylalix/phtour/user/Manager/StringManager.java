/*
 * Reads only the result_code field from a web response, for requests whose answer is just a
 * status. paserJSON prints the raw body to standard output and then returns the code. The code is
 * an empty string when the key is missing, and null when the body is empty or not a JSON object.
 */
package com.cylalix.phtour.user.Manager;

import android.content.Context;
import android.text.TextUtils;

import com.cylalix.phtour.views.AbstractWebLoadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StringManager extends AbstractWebLoadManager<String> {

	public StringManager(Context context, String actionUrl) {
		super(context, actionUrl);
	}

	@Override
	protected String paserJSON(String json) {
		System.out.println(json);
		return parseResult(json);
	}

	private String parseResult(String json) {
		String result = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					result = jsonObject.optString("result_code", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

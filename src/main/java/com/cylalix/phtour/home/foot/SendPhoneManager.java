/*
 * Parses the photo upload reply into a SendPhone, which the manager's listener receives.
 */
package com.cylalix.phtour.home.foot;

import android.content.Context;

import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class SendPhoneManager extends AbstractWebLoadManager<SendPhone> {
	public SendPhoneManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected SendPhone paserJSON(String json) {
		SendPhone mesNew = paserNewsList(json);
		return mesNew;
	}

	/**
	 * Returns null when the text cannot be turned into a JSON object. Missing fields fall back to
	 * org.json defaults, an empty blogId and a result code of 0, which leaves success false.
	 */
	public static SendPhone paserNewsList(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		if (jsonObject == null) {
			return null;
		}
		SendPhone mesNew = new SendPhone();
		mesNew.setBlogId(jsonObject.optString("blogId"));
		mesNew.setResultCode(jsonObject.optInt("result_code"));
		return mesNew;
	}
}

/*
 * Turns a JSON response into a list of AdvertisSchema image entries for a tour, one entry per
 * element of the "photoList" array. It returns null, not an empty list, when the response is
 * blank, "[]", not a JSON object, or has no photos.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourImagesBeanManager extends
		AbstractWebLoadManager<List<AdvertisSchema>> {
	public TourImagesBeanManager(Context context, String id) {
		super(context, id);
	}

	@Override
	protected List<AdvertisSchema> paserJSON(String strResult) {

		// The list is created before the guards, but callers only ever receive it when at least
		// one photo was read.
		List<AdvertisSchema> list = new ArrayList<AdvertisSchema>();
		if (strResult == null || strResult.equals("[]")
				|| strResult.equals("")) {
			return null;
		}
		JSONObject jsonObject = DataUtils.stringToJsonObject(strResult);
		if (jsonObject == null) {
			return null;
		} else {

			JSONArray jsonArray = jsonObject.optJSONArray("photoList");
			if (jsonArray == null || jsonArray.length() == 0) {
				return null;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.optJSONObject(i);
				// The "name" value fills both of the first two constructor arguments, followed by
				// "id" and "url".
				AdvertisSchema bean = new AdvertisSchema(
						jsonObj.optString("name"), jsonObj.optString("name"),
						jsonObj.optString("id"), jsonObj.optString("url"));
				list.add(bean);
			}

		}
		return list;
	}
}

/*
 * Parses the user's favourites response into a FavorList holding eight category lists: szone,
 * szoneAudio, szoneVideo, szonePhoto, group, cate, hotel and specialty. paserJSON logs the raw
 * body and delegates to parseFavorList. That method reads result_code and count, then walks each
 * named array in turn and builds one Favor per entry. Each entry's numeric type is passed through
 * TypeFromMap.getFromByTypeCollect before the Favor is constructed, so Favor receives the mapped
 * value rather than the server's. Each category copies its own set of fields onto the shared Favor
 * type.
 */
package com.cylalix.phtour.user.Manager;

import android.content.Context;

import com.cylalix.phtour.home.TypeFromMap;
import com.cylalix.phtour.user.bean.Favor;
import com.cylalix.phtour.user.bean.FavorList;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFavorManager extends AbstractWebLoadManager<FavorList> {

	public UserFavorManager(Context context, String actionUrl) {
		super(context, actionUrl);
	}

	@Override
	protected FavorList paserJSON(String json) {
		// The raw response is written to standard output before parsing.
		System.out.println(json);
		return parseFavorList(json);
	}

	private FavorList parseFavorList(String json) {
		FavorList favorList = null;
		// Null or empty input, and text that is not a JSON object, return null. The opt reads
		// below never throw JSONException, so only the constructor can reach the catch; once
		// favorList exists, parsing runs to the end.
		if (!StringUtil.isNullOrEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					favorList = new FavorList();
					// Both values are kept as strings; a missing key gives an empty string.
					String result_code = jsonObject.optString("result_code");
					String count = jsonObject.optString("count");
					favorList.setResult_code(result_code);
					favorList.setCount(count);

					// optJSONArray yields null when the key is absent or holds something other
					// than an array.
					JSONArray szoneArray = jsonObject.optJSONArray("szoneList");

					// An absent or empty array leaves setSzoneList uncalled, so the list keeps
					// whatever FavorList starts with instead of receiving an empty list. The same
					// rule applies to every category below.
					if (szoneArray != null&&szoneArray.length()>0) {
						List<Favor> szoneList = new ArrayList<Favor>();
						// Entries are appended in array order, so the list keeps the server's
						// ordering.
						for (int i = 0; i < szoneArray.length(); i++) {
							JSONObject szoneObject = szoneArray.optJSONObject(i);
							String collectId = szoneObject.optString("collectId");
							String id = szoneObject.optString("id");
							String name = szoneObject.optString("name");
							String icon = szoneObject.optString("icon");
							String keywords = szoneObject.optString("keywords");
							String hits = szoneObject.optString("hits");
							String pleasedGrade = szoneObject.optString("pleasedGrade");
							String address = szoneObject.optString("address");
							String tab = szoneObject.optString("tab");
							// A missing or non-numeric type defaults to 9. For example, an entry
							// without type becomes getFromByTypeCollect(9), and that mapped
							// result, not 9, is what the Favor is built with.
							int type = szoneObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);

							// Szone entries carry icon, keywords, pleasedGrade, address and tab,
							// but no media url.
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setIcon(icon);
							favor.setKeywords(keywords);
							favor.setHits(hits);
							favor.setPleasedGrade(pleasedGrade);
							favor.setAddress(address);
							favor.setTab(tab);
							szoneList.add(favor);
						}

						favorList.setSzoneList(szoneList);
					}

					// Audio entries point at their szone through szoneId and szoneName and carry a
					// url instead of an icon. Unlike video and photo entries, they have no
					// sspotId.
					JSONArray szoneAudioArray = jsonObject.optJSONArray("szoneAudioList");

					if (szoneAudioArray != null&&szoneAudioArray.length()>0) {
						List<Favor> szoneAudioList = new ArrayList<Favor>();
						for (int i = 0; i < szoneAudioArray.length(); i++) {
							JSONObject szoneAudioObject = szoneAudioArray.optJSONObject(i);
							String collectId = szoneAudioObject.optString("collectId");
							String id = szoneAudioObject.optString("id");
							String name = szoneAudioObject.optString("name");
							String url = szoneAudioObject.optString("url");
							String szoneId = szoneAudioObject.optString("szoneId");
							String szoneName = szoneAudioObject.optString("szoneName");
							String tab = szoneAudioObject.optString("tab");
							String hits = szoneAudioObject.optString("hits");
							int type = szoneAudioObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setUrl(url);
							favor.setSzoneId(szoneId);
							favor.setSzoneName(szoneName);
							favor.setTab(tab);
							favor.setHits(hits);
							szoneAudioList.add(favor);
						}

						favorList.setSzoneAudioList(szoneAudioList);
					}

					// Video entries read the same fields as audio entries, plus sspotId.
					JSONArray szoneVideoArray = jsonObject.optJSONArray("szoneVideoList");

					if (szoneVideoArray != null&&szoneVideoArray.length()>0) {
						List<Favor> szoneVideoList = new ArrayList<Favor>();
						for (int i = 0; i < szoneVideoArray.length(); i++) {
							JSONObject szoneVideoObject = szoneVideoArray.optJSONObject(i);
							String collectId = szoneVideoObject.optString("collectId");
							String id = szoneVideoObject.optString("id");
							String name = szoneVideoObject.optString("name");
							String url = szoneVideoObject.optString("url");
							String szoneId = szoneVideoObject.optString("szoneId");
							String szoneName = szoneVideoObject.optString("szoneName");
							String tab = szoneVideoObject.optString("tab");
							String hits = szoneVideoObject.optString("hits");
							int type = szoneVideoObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setUrl(url);
							favor.setSzoneId(szoneId);
							favor.setSzoneName(szoneName);
							favor.setTab(tab);
							favor.setHits(hits);
							// sspotId is an empty string when the entry lacks it, so every video
							// Favor gets a non-null value.
							String sspotId = szoneVideoObject.optString("sspotId");
							favor.setSspotId(sspotId);
							szoneVideoList.add(favor);
						}

						favorList.setSzoneVideoList(szoneVideoList);
					}

					// Photo entries are parsed exactly like video entries, including sspotId.
					JSONArray szonePhotoArray = jsonObject.optJSONArray("szonePhotoList");

					if (szonePhotoArray != null&&szonePhotoArray.length()>0) {
						List<Favor> szonePhotoList = new ArrayList<Favor>();
						for (int i = 0; i < szonePhotoArray.length(); i++) {
							JSONObject szonePhotoObject = szonePhotoArray.optJSONObject(i);
							String collectId = szonePhotoObject.optString("collectId");
							String id = szonePhotoObject.optString("id");
							String name = szonePhotoObject.optString("name");
							String url = szonePhotoObject.optString("url");
							String szoneId = szonePhotoObject.optString("szoneId");
							String szoneName = szonePhotoObject.optString("szoneName");
							String tab = szonePhotoObject.optString("tab");
							String hits = szonePhotoObject.optString("hits");
							int type = szonePhotoObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setUrl(url);
							favor.setSzoneId(szoneId);
							favor.setSzoneName(szoneName);
							favor.setTab(tab);
							favor.setHits(hits);
							String sspotId = szonePhotoObject.optString("sspotId");
							favor.setSspotId(sspotId);
							szonePhotoList.add(favor);
						}

						favorList.setSzonePhotoList(szonePhotoList);
					}

					// Group entries add about, setOffDays and price, and have neither address nor
					// tab.
					JSONArray groupArray = jsonObject.optJSONArray("groupList");

					if (groupArray != null&&groupArray.length()>0) {
						List<Favor> groupList = new ArrayList<Favor>();
						for (int i = 0; i < groupArray.length(); i++) {
							JSONObject groupObject = groupArray.optJSONObject(i);
							String collectId = groupObject.optString("collectId");
							String id = groupObject.optString("id");
							String name = groupObject.optString("name");
							String icon = groupObject.optString("icon");
							String hits = groupObject.optString("hits");
							String pleasedGrade = groupObject.optString("pleasedGrade");
							String about = groupObject.optString("about");
							String setOffDays = groupObject.optString("setOffDays");
							String price = groupObject.optString("price");
							int type = groupObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setIcon(icon);
							favor.setHits(hits);
							favor.setPleasedGrade(pleasedGrade);
							favor.setAbout(about);
							favor.setSetOffDays(setOffDays);
							favor.setPrice(price);
							groupList.add(favor);
						}

						favorList.setGroupList(groupList);
					}

					// Cate entries are the only ones that read operateType; they also carry price
					// and pleasedGrade but no address.
					JSONArray cateArray = jsonObject.optJSONArray("cateList");

					if (cateArray != null&&cateArray.length()>0) {
						List<Favor> cateList = new ArrayList<Favor>();
						for (int i = 0; i < cateArray.length(); i++) {
							JSONObject cateObject = cateArray.optJSONObject(i);
							String collectId = cateObject.optString("collectId");
							String id = cateObject.optString("id");
							String name = cateObject.optString("name");
							String icon = cateObject.optString("icon");
							String operateType = cateObject.optString("operateType");
							String hits = cateObject.optString("hits");
							String pleasedGrade = cateObject.optString("pleasedGrade");
							String price = cateObject.optString("price");
							int type = cateObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setIcon(icon);
							favor.setOperateType(operateType);
							favor.setHits(hits);
							favor.setPleasedGrade(pleasedGrade);
							favor.setPrice(price);
							cateList.add(favor);
						}

						favorList.setCateList(cateList);
					}

					// Hotel entries add grade, address and price to the common icon and
					// pleasedGrade fields.
					JSONArray hotelArray = jsonObject.optJSONArray("hotelList");

					if (hotelArray != null&&hotelArray.length()>0) {
						List<Favor> hotelList = new ArrayList<Favor>();
						for (int i = 0; i < hotelArray.length(); i++) {
							JSONObject hotelObject = hotelArray.optJSONObject(i);
							String collectId = hotelObject.optString("collectId");
							String id = hotelObject.optString("id");
							String name = hotelObject.optString("name");
							String icon = hotelObject.optString("icon");
							String grade = hotelObject.optString("grade");
							String hits = hotelObject.optString("hits");
							String pleasedGrade = hotelObject.optString("pleasedGrade");
							String address = hotelObject.optString("address");
							String price = hotelObject.optString("price");
							int type = hotelObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setIcon(icon);
							favor.setGrade(grade);
							favor.setHits(hits);
							favor.setPleasedGrade(pleasedGrade);
							favor.setAddress(address);
							favor.setPrice(price);
							hotelList.add(favor);
						}

						favorList.setHotelList(hotelList);
					}

					// Specialty entries read every hotel field, plus store.
					JSONArray specialtyListArray = jsonObject.optJSONArray("specialtyList");

					if (specialtyListArray != null&&specialtyListArray.length()>0) {
						List<Favor> spfoodList = new ArrayList<Favor>();
						for (int i = 0; i < specialtyListArray.length(); i++) {
							JSONObject specialtyListObject = specialtyListArray.optJSONObject(i);
							String collectId = specialtyListObject.optString("collectId");
							String id = specialtyListObject.optString("id");
							String name = specialtyListObject.optString("name");
							String icon = specialtyListObject.optString("icon");
							String grade = specialtyListObject.optString("grade");
							String hits = specialtyListObject.optString("hits");
							String pleasedGrade = specialtyListObject.optString("pleasedGrade");
							String address = specialtyListObject.optString("address");
							String price = specialtyListObject.optString("price");
							String store = specialtyListObject.optString("store");
							int type = specialtyListObject.optInt("type", 9);
							type = TypeFromMap.getFromByTypeCollect(type);
							Favor favor = new Favor(type);
							favor.setCollectId(collectId);
							favor.setId(id);
							favor.setName(name);
							favor.setIcon(icon);
							favor.setGrade(grade);
							favor.setHits(hits);
							favor.setPleasedGrade(pleasedGrade);
							favor.setAddress(address);
							favor.setPrice(price);
							favor.setStore(store);
							spfoodList.add(favor);
						}

						// The specialtyList array is stored through setSpfoodList, so the JSON key
						// and the FavorList property have different names.
						favorList.setSpfoodList(spfoodList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Still null if the input was empty or failed to parse. Otherwise the FavorList holds
		// result_code, count and every non-empty list.
		return favorList;
	}

}

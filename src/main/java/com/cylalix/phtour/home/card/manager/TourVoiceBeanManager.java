/*
 * Parses scenic-spot audio guides from the "scenicSpotList" array. It also sorts them into
 * Chinese, English and Russian lists, which are cached in the application under three keys. The
 * scenic spot id and layout tab are passed in through static fields. Each instance keeps its own
 * copies, and parsing takes the class lock and writes those copies back into the statics first.
 * That stops a manager built later from changing the id and tab of an earlier manager's parse.
 * Each parse first clears the three caches by saving empty lists, then fills them again.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourVoiceBeanManager extends
		AbstractWebLoadManager<List<TourVoiceBean>> {
	/**
	 * id and tab are static, so the static paserNewsList uses the values from the most recently
	 * constructed manager or the most recent paserJSON call.
	 */
	static String id;// 景点ID
	static int tab;// 布局
	/**
	 * Per-instance copies of the spot id and tab. paserJSON writes them back into the statics
	 * before it parses.
	 */
	private final String mId;
	private final int mTab;
	/**
	 * Sets the statics under the same class lock that paserJSON uses, so a half-written id/tab
	 * pair is never read.
	 */
	public TourVoiceBeanManager(Context context, String strUrl, String id, int tab) {
		super(context, strUrl);
		mId = id;
		mTab = tab;
		synchronized (TourVoiceBeanManager.class) {
			TourVoiceBeanManager.id = id;
			TourVoiceBeanManager.tab = tab;
		}
	}
	@Override
	protected List<TourVoiceBean> paserJSON(String strResult) {
		CommonApplication context =CommonApplication.getInstance();
		List<TourVoiceBean> beanTemp = new ArrayList<TourVoiceBean>();
		if (context!=null) {
			
			context.saveObject((Serializable) beanTemp,"tourvoicebean_ch");
			context.saveObject((Serializable) beanTemp,"tourvoicebean_en");
			context.saveObject((Serializable) beanTemp,"tourvoicebean_ru");
		}
		// The static values are restored and the parse runs inside one locked block, so another
		// thread cannot swap id or tab in between.
		synchronized (TourVoiceBeanManager.class) {
			id = mId;
			tab = mTab;
			List<TourVoiceBean> mesNewsList = paserNewsList(strResult);
			return mesNewsList;
		}
	}

	/**
	 * This public entry point reads whatever the statics hold at the moment. It does not take the
	 * class lock itself.
	 */
	public static List<TourVoiceBean> paserNewsList(String json) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		if (jsonObject == null) {
			return null;
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("scenicSpotList");
			return paserNewItems(jsonArray);
		}
	}

	private static List<TourVoiceBean> paserNewItems(JSONArray jsonArray) {
		if (jsonArray == null || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return null;
		}
		
		// beans collects every item in input order. The three language lists hold the same bean
		// objects, split by which guide text was found.
		List<TourVoiceBean> beans = new ArrayList<TourVoiceBean>();
		
		List<TourVoiceBean> beanen = new ArrayList<TourVoiceBean>();
		List<TourVoiceBean> beanch = new ArrayList<TourVoiceBean>();
		List<TourVoiceBean> beanru = new ArrayList<TourVoiceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			TourVoiceBean bean = new TourVoiceBean();
			
			// Every bean from one parse starts with the same static spot id. The language prefix
			// is added below.
			bean.setId(id);
			
			bean.setMins(jsonObject.optString("mins"));
			bean.setName(jsonObject.optString("name"));
			bean.setSize(jsonObject.optString("size"));
			bean.setHits(jsonObject.optString("hits"));
			bean.setUrl(jsonObject.optString("url"));
			bean.setAudioId(jsonObject.optString("audioId"));
			
			
			//audioid为空
			if (StringUtil.isNullOrEmpty(bean.getAudioId())) {
				// A missing audioId gets a random UUID, so each item still has its own key.
				bean.setAudioId("" + UUID.randomUUID().toString());
			}
			
			bean.setTab(tab);
			
			bean.setGuideWord(jsonObject.optString("guideWords"),false);
			// The guide text is chosen in this order: "guideWords" (lung 0), then
			// "guideWordsRussian" (lung 2), then "guideWordsEnglish" (lung 1). If all three are
			// empty, fixed placeholder text is used and lung is reset to 0.
			int lung = 0;
			if (StringUtil.isNullOrEmpty(bean.getGuideWord())) {
				bean.setGuideWord(jsonObject.optString("guideWordsRussian"),true);
				lung = 2;
			}
			
			if (StringUtil.isNullOrEmpty(bean.getGuideWord())) {
				bean.setGuideWord(jsonObject.optString("guideWordsEnglish"),true);
				lung = 1;
			}
			
			if (StringUtil.isNullOrEmpty(bean.getGuideWord())) {
				bean.setGuideWord("该段音频已下线",false);
				lung = 0;
			}
			
			if (!StringUtil.isNullOrEmpty(bean.getAudioId())) {
				beans.add(bean);
				
				// The id is prefixed with the language code. Because beans holds the same objects,
				// the returned list carries the prefixed ids too. For example, spot id "12" with
				// only English text becomes "en12" and goes to beanen.
				switch (lung) {
					case 0:bean.setId("ch" + bean.getId());beanch.add(bean);
							break;
					case 1:bean.setId("en" + bean.getId());beanen.add(bean);
							break;
					case 2:bean.setId("ru" + bean.getId());beanru.add(bean);
							break;
					default:
						break;
				}
			}
			
		}
		
		
		// These saves overwrite the empty lists stored at the start of paserJSON.
		CommonApplication context =CommonApplication.getInstance();
		if (context!=null) {
			
			context.saveObject((Serializable) beanch,"tourvoicebean_ch");
			context.saveObject((Serializable) beanen,"tourvoicebean_en");
			context.saveObject((Serializable) beanru,"tourvoicebean_ru");
		}
		
		return beans;
	}
}

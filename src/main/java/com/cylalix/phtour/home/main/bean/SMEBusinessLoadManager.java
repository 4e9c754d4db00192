/*
 * Builds an AllChannelBusiness tree from an already parsed JSON object on a background thread and
 * hands it to a listener on the main thread. startLoad runs JSONTask: its doInBackground walks the
 * object through paserAllChannelBusiness, paserChannel and paserBusiness, and its onPostExecute
 * passes the result to the listener. setLoadListener must be called before the task finishes, and
 * a null input object is delivered as a null result. Businesses here are read through the Business
 * key constants, get no sequence and are not sorted.
 */
package com.cylalix.phtour.home.main.bean;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMEBusinessLoadManager {

	/**
	 * Static and overwritten by each constructor, so the static paserBusiness uses whichever
	 * context was passed last; it holds the passed context itself, not its application context.
	 */
	public static Context mContext;
	private JSONObject jsonObject;

	public SMEBusinessLoadManager(Context context, JSONObject jsonObject) {
		this.jsonObject = jsonObject;
		mContext = context;
	}

	/**
	 * An AsyncTask instance can run only once, so each call creates a fresh task over the same
	 * JSON object.
	 */
	public void startLoad() {
		new JSONTask().execute(jsonObject);
	}

	private OnLoadListener mOnLoadListener;

	public void setLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public interface OnLoadListener {
		public void onLoadComplete(AllChannelBusiness result);
	}

	class JSONTask extends AsyncTask<JSONObject, Void, AllChannelBusiness> {

		@Override
		protected AllChannelBusiness doInBackground(JSONObject... params) {
			AllChannelBusiness allChannelBusiness = paserAllChannelBusiness(params[0]);
			return allChannelBusiness;
		}

		@Override
		protected void onPostExecute(AllChannelBusiness result) {
			// Runs on the main thread after doInBackground returns, so the listener receives the
			// tree there.
			mOnLoadListener.onLoadComplete(result);
			super.onPostExecute(result);
		}

	}

	private AllChannelBusiness paserAllChannelBusiness(JSONObject jsonObj) {
		AllChannelBusiness business;
		if (jsonObj == null) {
			business = null;
			return business;
		}
		business = new AllChannelBusiness();
		business.setMessage(StringUtil.optString(jsonObj,
				AllChannelBusiness.PRO_MESSAGE));
		business.setStatus(StringUtil.optString(jsonObj,
				AllChannelBusiness.PRO_STATUS));
		JSONArray jsonArr = jsonObj
				.optJSONArray(AllChannelBusiness.PRO_CHANNELBUSINESS);
		List<Channel> channels = paserChannel(jsonArr);
		business.setChannelbusiness(channels);
		return business;
	}

	/**
	 * Returns null when the channel array is missing. Each channel's businesses are read through
	 * Channel.PRO_BUSINESSES and tagged with that channel's id.
	 */
	private List<Channel> paserChannel(JSONArray jsonArr) {
		List<Channel> channels;
		if (jsonArr == null) {
			channels = null;
			return channels;
		}
		channels = new ArrayList<Channel>();
		for (int i = 0; i < jsonArr.length(); i++) {
			Channel channel = new Channel();
			JSONObject jsonObj = jsonArr.optJSONObject(i);
			channel.setChannelicon(StringUtil.optString(jsonObj,
					Channel.PRO_CHANNELICON));
			channel.setChannelid(StringUtil.optString(jsonObj,
					Channel.PRO_CHANNELID));
			channel.setChannelname(StringUtil.optString(jsonObj,
					Channel.PRO_CHANNELNAME));
			channel.setRemark(StringUtil.optString(jsonObj, Channel.PRO_REMARK));
			JSONArray jArray = jsonObj.optJSONArray(Channel.PRO_BUSINESSES);
			List<Business> businesses = paserBusiness(jArray,channel.getChannelid());
			channel.setBusinesses(businesses);
			channels.add(channel);
		}
		
		
		return channels;
	}

	/**
	 * Builds Business objects in array order and keeps one when its intent resolves or when it
	 * targets a package other than this app's. An entry aimed at this app with no matching
	 * component is dropped; a missing array returns null.
	 */
	public static List<Business> paserBusiness(JSONArray jArray,String id) {
		List<Business> businesses;
		if (jArray == null) {
			businesses = null;
			return businesses;
		}
		businesses = new ArrayList<Business>();
		for (int j = 0; j < jArray.length(); j++) {
			
			Business business = new Business();
			JSONObject jObj = jArray.optJSONObject(j);
			business
					.setBusinesscode(StringUtil.optString(jObj,
							Business.PRO_BUSINESSCODE));
			business
					.setBusinessicon(StringUtil.optString(jObj,
							Business.PRO_BUSINESSICON));
			business.setBusinessid(StringUtil.optString(jObj,
					Business.PRO_BUSINESSID));
			business.setBusinessname(StringUtil.optString(jObj,
					Business.PRO_BUSINESSNAME));
			business.setClientdownurl(StringUtil.optString(jObj,
					Business.PRO_CLIENTDOWNURL));
			String str = StringUtil.optString(jObj, Business.PRO_CLIENTINVOKE);
			buildInvoke(str, business);
			business.setClientversion(StringUtil.optString(jObj,
					Business.PRO_CLIENTVERSION));
			business.setSearchurl(StringUtil.optString(jObj,
					Business.PRO_SEARCHURL));
			business.setVisiturl(StringUtil.optString(jObj,
					Business.PRO_VISITURL));
			business.setChannelid(id);
			Intent intent = new Intent();
			String clz = business.getClassname();
			// "#" 或 "@" 表示没有类名，按 action 启动
			if (StringUtil.isNullOrWhitespaces(clz) || clz.equals("#")||clz.equals("@")) {
				intent.setAction(business.getActionname());
			} else if(business.getClassname().startsWith(".")){
				// A relative class name is joined to its package: "com.example.app" with ".Main"
				// gives com.example.app.Main.
				intent.setClassName(business.getPackagename(), business.getPackagename() + business.getClassname());
			}else{
				intent.setClassName(business.getPackagename(), business.getClassname());
			}
			if (WicityUtils.isIntentAvailable(mContext, intent)) {
				businesses.add(business);
			} else if(!business.getPackagename().equals(mContext.getPackageName())){
				businesses.add(business);
			}
		}

		return businesses;
	}

	/**
	 * Splits "package;class;action". Anything other than exactly three parts, such as "pkg;cls" or
	 * "a;b;c;d", leaves all three fields unset.
	 */
	private static void buildInvoke(String str, Business business) {

		if (!StringUtil.isNullOrWhitespaces(str)) {
			String[] array = str.split(";");
			if (array.length == 3) {
				business.setPackagename(array[0]);
				business.setClassname(array[1]);
				business.setActionname(array[2]);
			}
		}

	}

}

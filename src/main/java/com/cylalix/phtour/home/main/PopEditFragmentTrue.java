/*
 * Turns typed keywords into a home-page search. The button, and a text watcher with identical
 * logic, strip spaces, send the keyword through FinalHttp, and hand the reply text to a background
 * task. That task builds SearchBean items and passes them to PopWindowTools for a drop-down under
 * the field. State is shared through three fields: nextNetStr holds the keyword wanted now,
 * mFinalHttpStr the keyword last requested, and isEndLoad whether the line is free. A keyword is
 * requested only when it differs from the last one sent and no reply is pending; a late reply for
 * an outdated keyword causes the newest keyword to be requested.
 */
package com.cylalix.phtour.home.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.bean.SearchBean;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopEditFragmentTrue extends BaseFragmentP {

	private View relpop;

	private EditText keyword;

	private FinalHttp mFinalHttp;

	private ProgressBar progressBar1;

	private Context context;

	private View parent;

	/**
	 * Last keyword requested; getmFinalHttpStr maps null to an empty string so that the
	 * comparisons never see null.
	 */
	private String mFinalHttpStr;

	/**
	 * Current keyword with spaces stripped, set by every input event before any request decision.
	 */
	String nextNetStr;

	/**
	 * Reply text stored by onSuccess for ListAsyncTask to read in doInBackground.
	 */
	String tObject;

	Button search;

	PopWindowTools tools;

	/**
	 * Gate for the single in-flight request: false from onStart until onSuccess or onFailure.
	 */
	boolean isEndLoad = true;
	   /**
     * 首页搜索接口
     */
    private String mUrl = "http://203.0.113.21:18080/hljmobiletravel/task/link!getHomePageSearchList.action?keyword=";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parent = inflater.inflate(R.layout.pop_eidt_main, null);
		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(15000);
		// No retries, and a 15000 timeout, so a stalled search ends in onFailure, which frees the
		// gate.
		mFinalHttp.configRequestExecutionRetryCount(0);
		tools = new PopWindowTools();
	
		initView();
	}

	private void initView() {

		relpop = (View) parent.findViewById(R.id.relpop);

		keyword = (EditText) parent.findViewById(R.id.keyword);
		
		progressBar1 = (ProgressBar) parent.findViewById(R.id.progressBar1);
		// The spinner starts hidden; it becomes visible only from the callback's onStart.
		progressBar1.setVisibility(View.INVISIBLE);

	

		search = (Button) parent.findViewById(R.id.search);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String s = "";
				Editable text = keyword.getText();
				if (null != text) {
					// Only ASCII spaces are removed; "new york" becomes "newyork".
					s = text.toString().replace(" ", "");
				}
				nextNetStr = s;
				// Clearing the field resets the spinner and the gate, and records an empty last
				// keyword so that any later non-empty keyword counts as new.
				if (StringUtil.isNullOrWhitespaces(s)) {
					progressBar1.setVisibility(View.INVISIBLE);
					isEndLoad = true;
					setmFinalHttpStr(s);
				} else {
					// Pressing the button again with an unchanged keyword sends nothing, since the
					// comparison ignores case and the gate must be open.
					if (!getmFinalHttpStr().equalsIgnoreCase(nextNetStr)
							&& isEndLoad) {
						mFinalHttp.get(mUrl+encodeKeyword(s), ajaxCallBack);
						setmFinalHttpStr(s);
					}
				}

			}
		});
		
	}

	/**
	 * Reacts to each text change with the same rules as the button, e.g. typing "a", "ab", "abc"
	 * while "a" is loading sends only "a" at first; the reply for "a" then brings a request for
	 * "abc".
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str ="";
			if (null != s) {
				str = s.toString().replace(" ", "");
			}
			nextNetStr = str;
			if (StringUtil.isNullOrWhitespaces(str)) {
				progressBar1.setVisibility(View.INVISIBLE);
				isEndLoad = true;
				setmFinalHttpStr(str);
			} else {
				if (!getmFinalHttpStr().equalsIgnoreCase(nextNetStr)
						&& isEndLoad) {
					mFinalHttp.get(
							mUrl + encodeKeyword(str),
							ajaxCallBack);
					setmFinalHttpStr(str);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
             
		}

		@Override
		public void afterTextChanged(Editable s) {
		
		}
	};

	/**
	 * Single callback reused by every request; it toggles isEndLoad and the spinner around each
	 * call.
	 */
	private AjaxCallBack<Object> ajaxCallBack = new AjaxCallBack<Object>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			isEndLoad = true;
			progressBar1.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onStart() {
			super.onStart();
			isEndLoad = false;
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// Setting the gate before the check below lets an outdated reply immediately start the
			// follow-up request.
			isEndLoad = true;
			progressBar1.setVisibility(View.INVISIBLE);
			// A reply is used only if the field is empty or it answers the current keyword;
			// otherwise the current keyword is requested and the reply dropped.
			if (StringUtil.isNullOrWhitespaces(nextNetStr)
					|| getmFinalHttpStr().equalsIgnoreCase(nextNetStr)) {
				if (null != t) {
					tObject = t.toString();
					if(!StringUtil.isNullOrWhitespaces(tObject)){
						new ListAsyncTask().execute();
					}	
				}
			} else {
				// 关键词在请求期间已变化，重新请求最新关键词
				if (isEndLoad) {
					mFinalHttp.get(
							mUrl + encodeKeyword(nextNetStr), ajaxCallBack);
					setmFinalHttpStr(nextNetStr);
				}
			}
		}
	};

	@Override
	public void onClick(View view) {

	}

	@Override
	public void loaddata(Object params) {
		if (!isAdded()) {
			return;
		}
	}

	@Override
	public void loaddataContext(Context params) {

	}

	public String getmFinalHttpStr() {
		return null == mFinalHttpStr ? "" : mFinalHttpStr;
	}

	public void setmFinalHttpStr(String mFinalHttpStr) {
		this.mFinalHttpStr = mFinalHttpStr;
	}

	/**
	 * Percent-encodes the keyword as UTF-8 for the query string, e.g. "a b&c" would become
	 * "a+b%26c"; on the checked exception the text is used unencoded.
	 */
	private String encodeKeyword(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/* 解析 json */
	public List<SearchBean> paserNewsList(String json) {
		// If the reply is not a JSON object, both arrays are skipped and the list is empty.
		JSONObject jsonObject = DataUtils.stringToJsonObject(json);
		List<SearchBean> beans = new ArrayList<SearchBean>();
		
		if (null != jsonObject) {
			// Tour lines are appended before view spots, which fixes their order in the drop-down.
			lineJSON(jsonObject,beans,true);
		}
		
		if (null != jsonObject) {
			lineJSON(jsonObject,beans,false);
		}

		return beans;
	}

	/**
	 * Reads the array "grouptravellist" when isline is true and "viewspotlist" otherwise,
	 * appending one SearchBean per object and storing isline on it. A null array, from a missing
	 * or non-array value, returns without adding anything.
	 */
	protected void lineJSON(JSONObject adlistObject,List<SearchBean> beans,boolean isline) {
		JSONArray jsonArray = null;
		
		if(isline)
		jsonArray = adlistObject.optJSONArray("grouptravellist");
		else
		jsonArray = adlistObject.optJSONArray("viewspotlist");
		if (null == jsonArray || "".equals(jsonArray.toString())
				|| "{}".equals(jsonArray.toString())
				|| jsonArray.toString().equalsIgnoreCase("null")) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			// Non-object entries are ignored; absent fields fall back to the org.json defaults of
			// "" and 0.
			if (null != jsonObj) {
				SearchBean bean = new SearchBean();
				
				bean.setAbout(jsonObj.optString("about"));
				bean.setAddress(jsonObj.optString("address"));
				bean.setDistance(jsonObj.optLong("distance"));
				bean.setFrom(jsonObj.optInt("from"));
				bean.setHits(jsonObj.optString("hits"));
				bean.setIcon(jsonObj.optString("icon"));
				bean.setId(jsonObj.optString("id"));
				bean.setIsHot(jsonObj.optString("isHot"));
				bean.setIsNew(jsonObj.optString("isNew"));
				bean.setKeywords(jsonObj.optString("keywords"));
				bean.setLabel(jsonObj.optInt("label"));
				bean.setLngLat(jsonObj.optString("lngLat"));
				bean.setName(jsonObj.optString("name"));
				bean.setProvider(jsonObj.optString("provider"));
				bean.setSetOffDays(jsonObj.optString("setOffDays"));
				bean.setTab(jsonObj.optInt("tab"));
				bean.setVipprice(jsonObj.optString("vipprice"));
				bean.setIsline(isline);
				
				beans.add(bean);
			}
		}
	}
	
	/**
	 * Runs the JSON parsing off the main thread; the result is delivered to onPostExecute on the
	 * main thread.
	 */
	class ListAsyncTask extends AsyncTask<Void, Void, List<SearchBean>> {

		@Override
		protected List<SearchBean> doInBackground(Void... params) {
			return paserNewsList(tObject);
		}

		@Override
		protected void onPostExecute(List<SearchBean> result) {
			super.onPostExecute(result);
			// The drop-down opens only while the fragment is attached and the parsed reply still
			// matches a non-empty current keyword; an empty result shows nothing.
			if (getActivity() != null && !StringUtil.isNullOrWhitespaces(nextNetStr)
					&& getmFinalHttpStr().equalsIgnoreCase(nextNetStr)) {
				if(null != result && result.size() >0 ){
					
					tools.showPopWindow(getActivity(), keyword, result,relpop);
					
				}
			}
		}

	}

}

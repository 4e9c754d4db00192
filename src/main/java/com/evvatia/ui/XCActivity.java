/*
 * Shows a travel itinerary for the location passed in the "xc" extra, which also becomes the
 * title. initView clears thingPane and starts MyXCTask. The task requests JSON for that location
 * in the background, parses it with Gson into the nested beans below and keeps it in txcResult.
 * onPostExecute then inflates rows into thingPane: the overall description, then each itinerary
 * group with its name and description, then that group's days. Each day gets a numbered header,
 * its path stops and a summary block. Any failure shows the network error toast instead.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.util.UploadInfo;
import com.evvatia.util.WaitDlg;
import com.cylalix.phtour.R;

import java.util.ArrayList;

public class XCActivity extends Activity {
	private final static String TAG = XCActivity.class.getName();
	private LinearLayout thingPane;
	private String xingcheng;
	/**
	 * Written by doInBackground and read by onPostExecute, which AsyncTask runs only after the
	 * background step ends.
	 */
	XCResultBean txcResult = new XCResultBean();
	class LocBean{
		public double lat;
		public double lng;
	}
	class PathBean{
		public String name;
		public String detail;
	}
	/**
	 * Used at two levels: top-level itineraries entries are groups whose own itineraries list
	 * holds the days, and each day carries path stops plus description, dinning and accommodation
	 * text.
	 */
	class DayBean	{
		public String name;
		public String accommodation;
		public String description;
		public String dinning;
		
		public ArrayList<PathBean> path;
		public ArrayList<DayBean> itineraries;
	}
	class CityBean	{
		public String cityname;
		public int cityid;
		public String description;
		public String url;
		public LocBean location;
		public String star;
		
		public ArrayList<DayBean> itineraries;
	}
	class XCResultBean{
		public String date;
		public String status;
		public int error;
		public CityBean result;
	}
	/**
	 * Returns null for null or empty input and when Gson throws, so callers must handle a null
	 * bean.
	 */
	public XCResultBean GetXCResultBean(String obj) {
		if (obj == null) {
			return null;
		}
		if (obj.equals("")) {
			return null;
		}
		XCResultBean txrBean = null;
		System.out.println("login result:" + obj);
		Gson gson = new Gson();
		try {
			txrBean = gson.fromJson(obj, XCResultBean.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return txrBean;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingcheng);
		try{
			xingcheng = getIntent().getExtras().getString("xc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView head_title = (TextView)findViewById(R.id.head_title);
		head_title.setText(xingcheng);
		initView();
	}
	private void initView(){
		thingPane = (LinearLayout)findViewById(R.id.thingPane);
		if(thingPane!=null)
			thingPane.removeAllViews();
		MyXCTask mTask = new MyXCTask();
		mTask.execute();
	}
	public void hiddenInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (editText != null && imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (Back()) {
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	private boolean Back() {  
        finish();
        return true;  
    }
	private class MyXCTask extends AsyncTask <String,Integer,String>{
		@Override
		protected void onPreExecute() {
			WaitDlg.getWaitDlg().ShowWaitDialog(XCActivity.this, "请稍候...",
					null);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				UploadInfo update = new UploadInfo();
				// Only the location is URL-encoded; the other parameters fix JSON output and the
				// bd09ll coordinate type for input and output.
				String httpArg = "location="+Interhead.setEncoder(xingcheng)+"&output=json&coord_type=bd09ll&out_coord_type=bd09ll";
				String sInfo = update.request(Config.s_Xingcheng, httpArg);
				System.out.println("ly:xingcheng:"+sInfo);
				txcResult = GetXCResultBean(sInfo);
				// Success needs error 0 and a non-null result and itineraries list; a null bean
				// from GetXCResultBean throws on the field access, and the catch turns that into
				// the empty string.
				if(txcResult.error ==0 && txcResult.result != null && txcResult.result.itineraries != null){
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(String result) {
			WaitDlg.getWaitDlg().closeWaitDialog();
			if(result.equals("1")){
				View child1 = getLayoutInflater().inflate(R.layout.module_sub1, null);
				TextView text1 = (TextView)child1.findViewById(R.id.text1);
				text1.setText(txcResult.result.description);
				thingPane.addView(child1);

				// Rows are appended in order, so with one group of two days the pane reads:
				// description, group row, day 1 header, stops and summary, then the same for day
				// 2.
				for(int i=0;i<txcResult.result.itineraries.size();i++){
					View child2 = getLayoutInflater().inflate(R.layout.module_sub2, null);
					TextView text21 = (TextView)child2.findViewById(R.id.text1);
					TextView text22 = (TextView)child2.findViewById(R.id.text2);
					text21.setText(txcResult.result.itineraries.get(i).name);
					text22.setText(txcResult.result.itineraries.get(i).description);
					thingPane.addView(child2);
					
					for(int j=0;j<txcResult.result.itineraries.get(i).itineraries.size();j++){
						View child3 = getLayoutInflater().inflate(R.layout.module_sub3, null);
						TextView text31 = (TextView)child3.findViewById(R.id.text1);
						// Days are numbered from j+1, so the first day shows 1.
						text31.setText("第"+(j+1)+"天:");
						thingPane.addView(child3);
						for(int m=0;m<txcResult.result.itineraries.get(i).itineraries.get(j).path.size();m++){
							View child4 = getLayoutInflater().inflate(R.layout.module_sub4, null);
							TextView text41 = (TextView)child4.findViewById(R.id.text1);
							text41.setText(txcResult.result.itineraries.get(i).itineraries.get(j).path.get(m).name);
							thingPane.addView(child4);
						}
						// The summary block follows the day's stops and prefixes each of
						// description, dinning and accommodation with its label.
						View child5 = getLayoutInflater().inflate(R.layout.module_sub5, null);
						TextView text33 = (TextView)child5.findViewById(R.id.text3);
						TextView text34 = (TextView)child5.findViewById(R.id.text4);
						TextView text35 = (TextView)child5.findViewById(R.id.text5);
						text33.setText("简介:"+txcResult.result.itineraries.get(i).itineraries.get(j).description);
						text34.setText("美食:"+txcResult.result.itineraries.get(i).itineraries.get(j).dinning);
						text35.setText("住宿:"+txcResult.result.itineraries.get(i).itineraries.get(j).accommodation);
						
						thingPane.addView(child5);
					}
				}
			} else {
					// Reached for any result other than "1", so server errors and network failures
					// share the one network error message.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.neterror), Toast.LENGTH_SHORT)
					.show();
			}
		}

		@Override
		protected void onCancelled() {
			
		}
		
	}
}

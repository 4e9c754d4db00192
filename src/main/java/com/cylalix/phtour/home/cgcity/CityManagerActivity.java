/*
 * City-picker screen. onCreate shows a progress dialog and starts loadCityData, which builds the
 * lists on a worker thread and then messages LoadCityHandler. That handler attaches
 * City_SwitchCityAdapter to the area list and a name-suggestion adapter to the search box. The
 * progress dialog is dismissed by that adapter once it renders its last area row. Choosing a
 * suggestion passes the name to Tools.LoaderPage, while tapping the current-city label finishes
 * the screen, first setting result 2005 when launched with a particular cityString.
 */
package com.cylalix.phtour.home.cgcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.City;
import com.cylalix.phtour.entity.CitylistResp;
import com.cylalix.phtour.entity.ICity;
import com.cylalix.phtour.utils.CityHelper;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AutomatchListView;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CityManagerActivity extends Activity
		implements View.OnClickListener {
	private Context mContext;
	private CitylistResp mCitylistResp;
	private TextView city_location;
	private AutomatchListView city_list;
	private boolean isGps = false;
	private boolean isDirectCity =false;
	/**
	 * Value from getDirectCityHiden. Together with isDirectCity, "1" hides the own-province row.
	 */
	private String ishidenDirectCity="";
	private List<City> selfProvinceCitylist;
	/**
	 * Quick-pick cities: the located city, if present and not the fixed default, followed by that
	 * default.
	 */
	private List<City> regularyCitylist;
	private City_SwitchCityAdapter mCity_SwitchCityAdapter;
	private static boolean isChoose = false;
	private ImageView city_search;
	private AutoCompleteTextView search;
	private ScrollView scroll_view;
	/**
	 * Suggestion source for the search box. It is filled on the worker thread before the handler
	 * message is sent.
	 */
	List<String> cityName;
	private long exitTime;

	private String cityString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_manager);
		Tools.cityActivitiesList.add(this);
		Tools.citychangeActivitiesList.add(this);
		mContext = CityManagerActivity.this;
		cityName = new ArrayList<String>();
		// Stays visible until City_SwitchCityAdapter renders its last row.
		ToolHelper.showDialog(this);
		Intent mint = getIntent();
		// Read only in onClick, to decide whether to return a result.
		cityString = mint.getStringExtra("cityString");
		initView();
		loadCityData();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.educate_txt);
		title.setText("选择城市");
		findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		city_location = (TextView) findViewById(R.id.city_location);
		city_list = (AutomatchListView) findViewById(R.id.city_list);
		search = (AutoCompleteTextView) findViewById(R.id.search_line);
		/*
		 *城市搜索每输入一个字符，搜索一次
		 */
		search.setThreshold(1);

		// Shows the current city, and tapping it closes the picker.
		city_location.setText(CommonApplication.city);

		city_location.setOnClickListener(this);
	}

	private void loadCityData() {
		// Created here on the main thread so its messages run on the main looper. It must exist
		// before the thread starts, because run() sends to it.
		mLoadCityHandler = new LoadCityHandler();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Fields written here are read in LoadCityHandler; sending the message after all
				// writes orders those reads after them.
				mCitylistResp = CityHelper.getArealist(mContext);
				String cityCode = "";
				cityCode = PreferenceUtils.getInstance().getSettingStr("citycode", "");
				// With no saved city code, selfProvinceCitylist stays null and the flags keep
				// their defaults, so the adapter hides the -3 row.
				if (!StringUtil.isNullOrEmpty(cityCode)) {
					// 处理数据
					selfProvinceCitylist = CityHelper.getSelfProvinceCitylist(mContext,cityCode);
					ishidenDirectCity = CityHelper.getDirectCityHiden(mCitylistResp);
					isDirectCity = CityHelper.checkIsDirectCity(mContext,cityCode);
				}
				regularyCitylist = new ArrayList<City>();
				// The located city goes first unless it is empty or equals the fixed default,
				// which prevents a duplicate; e.g. a located "哈尔滨" yields a one-entry list.
				if (!com.cylalix.phtour.utils.StringUtil.isNullOrEmpty(CommonApplication.loactionCity) && ! CommonApplication.loactionCity.equalsIgnoreCase("哈尔滨")){
					City c1=new City();
					c1.setCityname(CommonApplication.loactionCity);
					regularyCitylist.add(c1);
				}
				City c1 = new City();
				c1.setCityname("哈尔滨");
				regularyCitylist.add(c1);
				// Every city name becomes a search suggestion, and each entry is cast to City.
				List<ICity> cityList = (List<ICity>) CityHelper.getAllCitylist(mContext);
				if (cityList != null) {
					for (ICity ic : cityList) {
						City city = (City) ic;
						cityName.add(city.getCityname());
					}
				}
				mLoadCityHandler.sendEmptyMessage(0);

			}
		}.start();
	}

	private LoadCityHandler mLoadCityHandler;

	/**
	 * Runs on the main thread once the worker has filled the fields, and binds them to the views.
	 * A chosen suggestion is passed to Tools.LoaderPage with an empty code and only the name.
	 */
	public class LoadCityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mCity_SwitchCityAdapter = new City_SwitchCityAdapter(mContext, mCitylistResp,
					regularyCitylist, selfProvinceCitylist,ishidenDirectCity,isDirectCity);
			city_list.setAdapter(mCity_SwitchCityAdapter);
			ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.route_inputs, cityName);
			search.setAdapter(aAdapter);
			search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Reads the item from the adapter rather than from cityName, because the
					// position refers to the filtered suggestions.
					String name = (String)parent.getAdapter().getItem(position);
					Tools.LoaderPage(mContext, "", name);
				}
			});
		}
	}

	public static void setChoose(boolean ischoose) {
		isChoose = ischoose;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_location:
			// A result is set only when the launching intent carried "大庆": code 2005, with the
			// current city name under "cityName". In every case the screen then finishes.
			if(cityString != null && cityString.equals("大庆")){
				Intent in = new Intent();
				in.putExtra("cityName", CommonApplication.city);
				setResult(2005, in);
			}
			finish();
			break;
		default:
			break;
		}

	}

	private void showToast(String mess) {
		ToastUtil.showMessage(this, mess);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

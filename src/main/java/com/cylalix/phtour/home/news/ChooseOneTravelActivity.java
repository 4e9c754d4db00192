/*
 * Lets the user pick a travel region from a list built from a name=id string resource, then
 * returns the choice to the caller as an activity result. onCreate finds the views, reads the
 * intent extras and calls loadData. loadData either reuses loadedlist or runs loadTravel on a
 * background thread, whose result is cached and handed to setupView to bind a sorted adapter, the
 * letter side bar and item clicks. Typing in the search box filters that adapter, and side bar
 * selections flash the chosen letter in a small overlay window that a delayed Runnable hides
 * again. A tapped item finishes with RESULT_OK, while the confirm button finishes with code 2000
 * and the checked names.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.HotelCitySideBar;
import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.barlistph.TeamTravelStationAdapter;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.CityUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class ChooseOneTravelActivity extends BaseCommenActivity implements
		HotelCitySideBar.OnSelectionListener, TextWatcher,
		AdapterView.OnItemClickListener,View.OnClickListener {
	String city;
	String typename;
	private int curItem = 0;
	private String message = "";
	private ListView mListView;
	private HotelCitySideBar mSideBar;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private boolean mShowing;
	private boolean mReady;
	/**
	 * Kept as one instance so select can cancel the pending hide with removeCallbacks before
	 * posting it again.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	Handler mHandler = new Handler();
	/**
	 * Starts at Character.MIN_VALUE so the first side bar letter always differs from it and can
	 * show the overlay.
	 */
	private char mPrevLetter = Character.MIN_VALUE;
	private EditText mSearchEditText;

	private TeamTravelStationAdapter adapter;
	private TeamTravelCity hotelCity;
	private TextView flytext;
	private FrameLayout fly_view;
	private Button go_back_btn;
	private Button go_ahead_btn1;
	private Button go_ahead_btn2;

	/**
	 * Cache of the last loaded list; loadData and startLoad reuse it when it is non-empty, and
	 * getStringName reads the checked flags from it.
	 */
	List<TeamTravelCity> loadedlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamtravel_city_list);
		this.initContentView();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Posted rather than run inline, so the overlay window is added after onCreate returns;
		// the window is neither focusable nor touchable, so touches pass through it. mReady first
		// turns true here, so select ignores letters until the view is attached.
		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});

		// city is taken from the caller's bean extra when one is present; otherwise it stays null.
		TeamTravelCity travelCity = (TeamTravelCity) getIntent()
				.getSerializableExtra("bean");
		if (travelCity != null) {
			city = travelCity.getCity();
		}

		typename = getIntent().getStringExtra("typename");
		if (typename == null)
			typename = "";

		String titlestr = getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(titlestr)) {
			titlestr = "选择城市";
		}
		((TextView) findViewById(R.id.educate_txt)).setText(titlestr);

		// 载入数据
		loadData();
	}

	// 开始载入数据
	public void loadData() {
		if (loadedlist != null && loadedlist.size() != 0) {
			setupView(loadedlist);
		} else {
			 startLoad();
		}
	}

	// 加载数据
	public void startLoad() {
		if (loadedlist != null && loadedlist.size() != 0) {
			setupView(loadedlist);
		} else {
			// The progress dialog shown here is closed by dismissDialog at the start of setupView,
			// which loadTravel's onPostExecute calls.
			ToolHelper.showDialog(ChooseOneTravelActivity.this);
			new loadTravel().execute();
		}
	}

	// 初始化
	private void initContentView() {
		mSideBar = (HotelCitySideBar) findViewById(R.id.sider_bar);

		mListView = (ListView) findViewById(R.id.cityList);
		mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.flight_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		mSearchEditText = (EditText) findViewById(R.id.editText1);
		mSearchEditText.addTextChangedListener(this);

		fly_view = (FrameLayout) findViewById(R.id.fly_view);

		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		
		go_back_btn.setVisibility(View.VISIBLE);
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.INVISIBLE);
		
	}

	// 设置数据
	protected void setupView(List<TeamTravelCity> cities) {
		// Dismisses first, so even an empty result closes the loading dialog; on a null or empty
		// list the side bar and list are left unbound.
		dismissDialog();
		if (cities == null || cities.size() == 0) {
			return;
		}

		// Copies into a fresh list, so the adapter does not hold the same list object as
		// loadedlist.
		List<TeamTravelCity> hotelCities = new ArrayList<TeamTravelCity>();

		for (TeamTravelCity fCity : cities) {
				hotelCities.add(fCity);
		}


		mSideBar.setVisibility(View.VISIBLE);
		adapter = new TeamTravelStationAdapter(this, hotelCities,false);
		adapter.setReCall(false);
		adapter.sortByCharater();
		mSideBar.setListView(mListView);
		mListView.setAdapter(adapter);
		mListView.setTextFilterEnabled(true);
		mSideBar.setSelection(this);
		mListView.setOnItemClickListener(this);
	}

	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	private void removeWindow() {
		// Only acts while shown, so the calls from onPause and from the delayed Runnable have no
		// effect once the overlay is already hidden.
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	protected void onPause() {
		removeWindow();
		mReady = false;
		super.onPause();
	}

	protected void onDestroy() {
		// Removes the overlay view that the Runnable posted in onCreate added to the window
		// manager.
		mWindowManager.removeView(mDialogText);
		mReady = false;
		super.onDestroy();
	}

	protected void onResume() {
		mReady = true;
		super.onResume();
	}

	@Override
	public void select(char c) {

		if (mReady) {

			// Gets the first character
			char firstLetter;

			firstLetter = c;
			// The overlay only becomes visible when it is hidden and the letter changed: picking
			// the same letter again right after it hid updates the text but leaves it invisible.
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}

			// The '1' entry of the side bar shows a fixed label text instead of the character
			// itself.
			if ('1' == c) {
				mDialogText.setText("热门");
			} else {
				mDialogText.setText(Character.valueOf(firstLetter).toString());
			}

			// Cancel then repost restarts the one-second timer, e.g. moving from A to B within
			// half a second keeps the overlay up until one second after B.
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 1000);
			mPrevLetter = firstLetter;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (adapter != null){
			// Recall mode is on only while the query is non-empty; the filter runs asynchronously
			// and publishes its rows to the adapter when done.
			if (s == null || s.length() == 0) {
				adapter.setReCall(false);
			} else {
				adapter.setReCall(true);
			}
			adapter.getFilter().filter(s);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads through the parent's adapter, so the position maps into the currently filtered
		// rows.
		hotelCity = (TeamTravelCity) parent.getAdapter().getItem(position);
		// The all-cities entry is handed back with an empty city name, so the caller receives an
		// empty string rather than the label.
		if (!StringUtil.isNullOrEmpty(hotelCity.getCity()) && hotelCity.getCity().equals("全部城市")) {
			hotelCity.setCity("");
		}
		Intent i = new Intent();
		i.putExtra("bean", hotelCity);
		setResult(RESULT_OK, i);
		finish();
	}

	// 定义载入方法
	class loadPeopleList extends AsyncTask<Context, Void, List<TeamTravelCity>> {

		@Override
		protected List<TeamTravelCity> doInBackground(Context... params) {
			return getItems(params[0]);
		}

		@Override
		protected void onPostExecute(List<TeamTravelCity> result) {
			loadedlist = result;
			setupView(loadedlist);
			super.onPostExecute(result);
		}
	}


	// 定义载入方法
	class loadTravel extends AsyncTask<Void, Void, List<TeamTravelCity>> {

		@Override
		protected List<TeamTravelCity> doInBackground(Void... params) {
			List<TeamTravelCity> list = new ArrayList<TeamTravelCity>();

			String[] phnamevkey = getResources().getStringArray(R.array.travel_choose_item);
			// Each entry has the form name=id; e.g. X=12 yields city X with id 12, and entries
			// without '=' are skipped.
			for (String entry: phnamevkey) {
				if (entry.contains("=")) {
					String[] trs = entry.split("=");
					TeamTravelCity travelCity = new TeamTravelCity();
					travelCity.setCity(trs[0]);
					travelCity.setId(trs[1]);
					list.add(travelCity);
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<TeamTravelCity> result) {
			super.onPostExecute(result);
			// setupView works on the passed list, so assigning loadedlist afterwards still caches
			// the result for later loadData calls.
			setupView(result);
			loadedlist = result;
		}
	}

	/**
	 * Returns the city list held by the CityUtils instance for this context, unchanged.
	 */
	public static List<TeamTravelCity> getItems(Context context) {
		List<TeamTravelCity> list = CityUtils.getInstance(context).getCityList();
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		// go_ahead_btn1 has no case here, so its clicks fall through; this button answers with
		// result code 2000 rather than RESULT_OK.
		case R.id.go_ahead_btn2:
			Intent i = new Intent();
			i.putExtra("cityName", getStringName());
			setResult(2000, i);
			finish();
			break;
		}
	}

	private String getStringName() {
		// With nothing loaded it warns the user and answers an empty name list.
		if (loadedlist == null || loadedlist.size() == 0) {
			ToastUtil.showMessage(this, "没有可以选择的区域");
			return "";
		}
		StringBuffer strName = new StringBuffer();
		// Joins the checked names with a trailing comma, e.g. checked A and B give "A,B,"; with
		// none checked the result is empty.
		for (TeamTravelCity city : loadedlist) {
			if (city.isChecked()) {
				strName.append(city.getCity()).append(",");
			}
		}
		
		return strName.toString();
	}

}

/*
 * Lets the user pick one city from an indexed list and either returns it to the caller or opens a
 * tour search for it. onCreate reads the intent extras that steer the screen (result code,
 * province-wide mode, current city, tour mode, title) before loadData starts the background fetch.
 * setupView binds the result to a TeamTravelCityAdapter and the side bar. A single tap on a city
 * ends the flow in onItemClick. Side-bar moves call select, which shows the letter in an overlay
 * window and hides it one second after the last selection.
 */
package com.cylalix.phtour.home.card;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.HotelCitySideBar;
import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.barlistph.TeamTravelCityAdapter;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.CityUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseOneCityActivity extends BaseCommenActivity implements
		HotelCitySideBar.OnSelectionListener, TextWatcher,
		OnItemClickListener, OnClickListener {
	private int curItem = 0;
	private String message = "";
	private boolean mReady;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	private RemoveWindow mRemoveWindow = new RemoveWindow();
	private HotelCitySideBar mSideBar;
	private TeamTravelCity hotelCity;
	Handler mHandler = new Handler();

	private ListView mListView;
	private EditText mSearchEditText;
	private TeamTravelCityAdapter adapter;
	private FrameLayout fly_view;
	private TextView flytext;
	private Button go_ahead_btn1, go_back_btn, go_ahead_btn2;
	int point;
	String chhcity;
	boolean gotour;
	/**
	 * Static because the static getItems reads it; onCreate must set it before loadData starts the
	 * task, and each new instance overwrites it for every caller.
	 */
	static boolean quanguo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamtravel_city_list);

		initContentView();
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}

		});
		// point becomes the result code on item click, and is 2000 when the extra is absent. A
		// "cityName" equal to the province name is cleared to empty, so it is treated like no
		// specific city.
		point = getIntent().getIntExtra("point", 2000);
		quanguo = getIntent().getBooleanExtra("quanguo", false);
		chhcity = this.getIntent().getStringExtra("cityName");
		if (chhcity != null) {
			if (chhcity.equals(CommonApplication.province)) {
				chhcity = "";
			}
		}
		gotour = this.getIntent().getBooleanExtra("gotour", false);
		;
		String titlestr = this.getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(titlestr)) {
			titlestr = "选择城市";
		}
		TextView textview = (TextView) findViewById(R.id.educate_txt);
		textview.setText(titlestr);
		// flagchhcity keeps the name after that clearing but before the defaults below. The
		// adapter therefore still sees an empty value when the province or an empty string was
		// passed. chhcity becomes the label for the first row: CommonApplication.city normally,
		// "全省" in province-wide mode. A null extra stays null in both.
		flagchhcity = chhcity;
		if (!quanguo) {
			if (chhcity != null && chhcity.equals("")) {
				chhcity = CommonApplication.city;
			}
		} else {
			if (chhcity != null && chhcity.equals("")) {
				chhcity = "全省";
			}
		}
		loadData();
	}
	String flagchhcity;

	List<TeamTravelCity> loadedlist;

	public void loadData() {

		if (loadedlist == null || loadedlist.size() == 0) {
			showDialog();
			loadPeopleList loadpeopleList = new loadPeopleList();
			loadpeopleList.execute(this);
		} else {
			setupView(loadedlist);
		}

	}

	private void initContentView() {
		mSideBar = (HotelCitySideBar) findViewById(R.id.sider_bar);
		mListView = (ListView) this.findViewById(R.id.cityList);

		LayoutInflater inflate = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDialogText = (TextView) inflate.inflate(R.layout.flight_list_position,
				null);
		mDialogText.setVisibility(View.INVISIBLE);

		mSearchEditText = (EditText) this.findViewById(R.id.editText1);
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
		// The confirm button is hidden here; choosing happens through a single tap in onItemClick.
		go_ahead_btn2.setVisibility(View.INVISIBLE);
	}


	class loadPeopleList extends AsyncTask<Context, Void, List<TeamTravelCity>> {

		@Override
		protected List<TeamTravelCity> doInBackground(Context... params) {


			// Reads the static quanguo, so the list reflects the mode set in onCreate.
			return ChooseOneCityActivity.getItems(params[0]);

		}

		@Override
		protected void onPostExecute(List<TeamTravelCity> result) {
			loadedlist = result;
			setupView(loadedlist);
			super.onPostExecute(result);
		}

	}

	protected void setupView(List<TeamTravelCity> t) {
		dismissDialog();
		if (t != null && t.size() != 0) {
			
			// Overwrites the first loaded entry in place with chhcity and pinyin "#", replacing
			// the city that was at index 0. hotelCities is a new list of the same city objects.
			if (!StringUtil.isNullOrEmpty(chhcity)) {
				// 第一项显示当前城市
				t.get(0).setCity(chhcity);
				t.get(0).setPinYin("#");
			}
			List<TeamTravelCity> hotelCities = new ArrayList<TeamTravelCity>();
			for (TeamTravelCity fCity : t) {
				hotelCities.add(fCity);
			}
			mSideBar.setVisibility(View.VISIBLE);
			adapter = new TeamTravelCityAdapter(ChooseOneCityActivity.this,
					hotelCities, false, flagchhcity, quanguo);
			adapter.setReCall(false);
			adapter.sortByCharater();
			mSideBar.setListView(mListView);
			mListView.setAdapter(adapter);
			mListView.setTextFilterEnabled(true);
			mSideBar.setSelection(this);

			mListView.setOnItemClickListener(this);
		}

	}

	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		this.removeWindow();
		mReady = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mWindowManager.removeView(mDialogText);
		mReady = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mReady = true;
		super.onResume();
	}

	private boolean mShowing;
	private char mPrevLetter = '\0';

	// 选择
	public void select(char c) {
		if (mReady) {
			char firstLetter = c;
			// Same rule as elsewhere: the overlay is shown only if it is hidden and the letter
			// changed, and each call pushes the hide back to 1000 ms after this call.
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			if ('1' == c) {
				mDialogText.setText("热门");
			} else {
				mDialogText.setText(((Character) firstLetter).toString());
			}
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
		if (adapter != null) {
			// Non-empty text switches the adapter to setReCall(true) before filtering; empty text
			// switches it back.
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
		hotelCity = (TeamTravelCity) parent.getAdapter().getItem(position);
		String ic = hotelCity.getCity();
		// A "全省" row is turned into CommonApplication.province. In tour mode a SearchTourActivity
		// is started with that name as both choice and title, and this screen stays open.
		// Otherwise the name is returned under "cityName" with result code point, and the screen
		// finishes.
		if (!StringUtil.isNullOrEmpty(ic) && ic.equals("全省")) {
			ic=CommonApplication.province;
		}		
		if(gotour){
			Intent itour = new Intent(this,SearchTourActivity.class);
			itour.putExtra("cityChoose", ic);;
	        itour.putExtra("title", ic);;
			startActivity(itour);
			
		}else{

			Intent i = new Intent();
			i.putExtra("cityName", ic);
			setResult(point, i);
			finish();
		}
		
	}

	public static List<TeamTravelCity> getItems(Context context) {
		List<TeamTravelCity> list = CityUtils.getInstance(context)
				.getCityListQuanguo(quanguo);
		return list;
	}

	@Override
	public void onClick(View v) {
		// Back finishes without a result; confirm uses result code 2000, not point.
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			Intent i = new Intent();
			i.putExtra("cityName", getStringName());

			setResult(2000, i);
			finish();

			break;
		}
	}

	/**
	 * Keeps list order and repeated names. Each checked name, with "全省" mapped to the province, is
	 * followed by a comma, e.g. "A,B,". Nothing in this class sets checked flags, so the result
	 * depends on flags already on the loaded items.
	 */
	private String getStringName() {
		if (loadedlist != null && loadedlist.size() != 0) {
			StringBuffer strName = new StringBuffer();
			for (TeamTravelCity city : this.loadedlist) {
				if (city.isChecked()) {
					String ic= city.getCity();
					if (!StringUtil.isNullOrEmpty(ic) && ic.equals("全省")) {
						ic=CommonApplication.province;
					}
					strName.append(ic).append(",");
				}
			}
			return strName.toString();
		}
		ToastUtil.showMessage(this, "没有可以选择的区域");
		return "";

	}
}

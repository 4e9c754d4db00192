/*
 * Lets the user pick several cities from an indexed list and returns them to the caller. onCreate
 * builds the views, queues the letter overlay window, and calls loadData, which fetches the city
 * list on a background AsyncTask and pre-checks entries that match the "cityName" extra. setupView
 * then binds that list to a TeamTravelMoreCityAdapter and the side bar. Taps toggle each city's
 * checked flag, the search box filters the adapter, and the confirm button joins the checked names
 * through getStringName into the result. Side-bar moves call select, which shows the current
 * letter in the overlay and hides it one second after the last selection.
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
import com.cylalix.phtour.barlistph.TeamTravelMoreCityAdapter;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.CityUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ChooseCityActivity extends BaseCommenActivity implements
		HotelCitySideBar.OnSelectionListener, TextWatcher,
		OnItemClickListener, OnClickListener {
	private int curItem = 0;
	private String message = "";
	/**
	 * select ignores side-bar events while this is false; onPause and onDestroy clear it, and
	 * onResume and the posted overlay setup set it.
	 */
	private boolean mReady;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * One reusable Runnable, so select can cancel a pending hide with removeCallbacks before
	 * posting a new one; a new instance on each call could not be cancelled.
	 */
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
	private TeamTravelMoreCityAdapter adapter;
	private FrameLayout fly_view;
	private TextView flytext;
	private Button go_ahead_btn1, go_back_btn, go_ahead_btn2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamtravel_city_list);

		initContentView();
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Adding the overlay is posted, so it runs after onCreate returns; the TextView becomes
		// its own window that is neither focusable nor touchable, so it takes no input from the
		// list beneath it.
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

		loadData();
	}

	List<TeamTravelCity> loadedlist;
	String mcCitys;

	/**
	 * mcCitys is read before the task starts because doInBackground and setupView both depend on
	 * it. A cached, non-empty loadedlist is rebound directly; otherwise a progress dialog is
	 * shown, and setupView dismisses it.
	 */
	public void loadData() {
		mcCitys = getIntent().getStringExtra("cityName");
		if (mcCitys != null) {
			if ("".equals(mcCitys)) {

			}
		}
		if (loadedlist == null || loadedlist.size() == 0) {
			showDialog();
			loadPeopleList loadpeopleList = new loadPeopleList();
			loadpeopleList.execute(this);
		} else {
			setupView(loadedlist);
		}

	}

	/**
	 * The overlay TextView is inflated with no parent and starts invisible; only select makes it
	 * visible. The title falls back to a default when the "title" extra is null or empty.
	 */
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
		go_ahead_btn2.setVisibility(View.VISIBLE);
		go_ahead_btn2.setBackgroundResource(R.drawable.button_sure_selector);

		String titlestr = this.getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(titlestr)) {
			titlestr = "选择城市";
		}
		TextView textview = (TextView) findViewById(R.id.educate_txt);
		textview.setText(titlestr);
	}


	class loadPeopleList extends AsyncTask<Context, Void, List<TeamTravelCity>> {

		@Override
		protected List<TeamTravelCity> doInBackground(Context... params) {

			// Any city whose name occurs anywhere in mcCitys is checked by substring match, e.g.
			// "CityA,CityB," checks CityA and CityB. An empty mcCitys checks only the "全省" entry.
			// A null mcCitys hits the break on the first entry, so nothing is checked.
			List<TeamTravelCity> list = ChooseCityActivity.getItems(params[0]);
			HashSet<String> hs = new HashSet<String>();
			List<TeamTravelCity> listTemp = new ArrayList<TeamTravelCity>();
			if (list != null && list.size() > 0) {

				for (TeamTravelCity choosedc : list) {
					if (!choosedc.getPinYin().equals("#")
							&& !StringUtil.isNullOrEmpty(mcCitys)
							&& mcCitys.contains(choosedc.getCity())) {
						hs.add(choosedc.getCity());
					} else if (mcCitys != null && "".equals(mcCitys)) {
						hs.add("全省");
					} else if (mcCitys == null) {
						break;
					}
					if (!StringUtil.isNullOrEmpty(mcCitys)
							&& mcCitys.contains(choosedc.getCity())) {
						choosedc.setChecked(true);
					} else if (mcCitys != null && "".equals(mcCitys)
							&& choosedc.getCity().equals("全省")) {
						choosedc.setChecked(true);
					}
				}
			}
			Iterator<String> it = hs.iterator();
			while (it.hasNext()) {
				TeamTravelCity hscity = new TeamTravelCity();
				hscity.setCity(it.next());
				hscity.setPinYin("#");
				listTemp.add(hscity);
			}
			// The list from getItems is returned itself, carrying the checked flags set above.
			return list;
		}

		@Override
		protected void onPostExecute(List<TeamTravelCity> result) {
			// Runs on the UI thread; caching the result lets a later loadData call rebind without
			// fetching again.
			loadedlist = result;
			setupView(loadedlist);
			super.onPostExecute(result);
		}

	}

	/**
	 * The progress dialog is dismissed even when t is null or empty; in that case the list stays
	 * unbound and item clicks are not handled. hotelCities is replaced by t itself, so the adapter
	 * receives the loadedlist instance, not a copy.
	 */
	protected void setupView(List<TeamTravelCity> t) {
		dismissDialog();
		if (t != null && t.size() != 0) {
			List<TeamTravelCity> hotelCities = new ArrayList<TeamTravelCity>();
			hotelCities = t;

			mSideBar.setVisibility(View.VISIBLE);
			adapter = new TeamTravelMoreCityAdapter(
					ChooseCityActivity.this, hotelCities, true, true,
					mcCitys);
			// An empty mcCitys means doInBackground checked the "全省" entry, so the adapter starts
			// in mode 1, the same value onItemClick sets when that entry becomes checked.
			if (mcCitys != null && "".equals(mcCitys)) {
				adapter.setIsquanguo(1);
			}
			adapter.setReCall(false);
			adapter.sortByCharater();
			mSideBar.setListView(mListView);
			mListView.setAdapter(adapter);
			mListView.setTextFilterEnabled(true);
			mSideBar.setSelection(this);

			mListView.setOnItemClickListener(this);
		}

	}

	/**
	 * Only hides the overlay; it stays attached to the window manager until onDestroy removes it.
	 */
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
		// The overlay is made visible only if it is hidden and the letter differs from the
		// previous one, so the last letter selected again after a timeout stays hidden. Each call
		// cancels the pending hide and reschedules it 1000 ms later. While the user drags along
		// the side bar the overlay stays up, and it disappears one second after the last
		// selection. '1' shows "热门" instead of the character.
		if (mReady) {
			char firstLetter = c;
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
		// Non-empty text sets setReCall(true) before filtering; clearing the box returns to false,
		// the state setupView starts with. Nothing happens before the adapter exists.
		if (adapter != null) {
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
		// Toggles the tapped city and sets the adapter mode: 1 when "全省" becomes checked, 2 when
		// it becomes unchecked, and 0 for a tap on any other city. For example, tapping a city
		// after checking "全省" resets the mode to 0.
		hotelCity = (TeamTravelCity) parent.getAdapter().getItem(position);
		hotelCity.setChecked(!hotelCity.isChecked());
		if (hotelCity.isChecked() && hotelCity.getCity().equals(
				"全省")) {
			adapter.setIsquanguo(1);
		} else if (!hotelCity.isChecked() && hotelCity.getCity().equals(
				"全省")) {
			adapter.setIsquanguo(2);
		} else {
			adapter.setIsquanguo(0);
		}
		adapter.notifyDataSetChanged();
	}

	public static List<TeamTravelCity> getItems(Context context) {
		List<TeamTravelCity> list = CityUtils.getInstance(context)
				.getCityListQuanguo(true);
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes without setting a result; confirm returns result code 2000 with the joined
		// names under "cityName".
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

	private String getStringName() {
		// Entries whose pinyin is "#" are skipped, and a checked "全省" entry returns
		// CommonApplication.province at once. Other checked names are de-duplicated through a
		// HashSet, so their order follows the set, not the list, and each is followed by a comma:
		// checking A and B yields "A,B," or "B,A,". With nothing checked the result is empty, and
		// the toast appears only when no list was loaded.
		if (loadedlist != null && loadedlist.size() != 0) {
			StringBuffer strName = new StringBuffer();
			HashSet<String> hs = new HashSet<String>();
			for (TeamTravelCity city : this.loadedlist) {
				if (city.isChecked()) {
					if (!city.getPinYin().equals("#")) {
						if (city.getCity().equals("全省")) {
							return CommonApplication.province;
						}
						hs.add(city.getCity());
					}

				}
			}
			Iterator<String> it = hs.iterator();
			while (it.hasNext()) {
				strName.append(it.next()).append(",");

			}
			return strName.toString();
		}
		ToastUtil.showMessage(this, "没有可以选择的区域");
		return "";

	}
}

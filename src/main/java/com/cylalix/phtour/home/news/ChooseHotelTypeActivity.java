/*
 * Shows a filter screen where the user picks a price range, a star level and a hotel brand, and
 * returns those picks to the caller. Earlier picks arrive as intent extras and are restored into
 * the fields first. The brand list is then requested over the web, and the widgets are wired up.
 * The radio-group listeners keep the prices and stars strings in step with the highlighted button.
 * The brand list is filled in by setup once the load completes. Tapping submit packs the current
 * picks into a result intent and finishes.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.news.adapter.HotHetelAdapter;
import com.cylalix.phtour.home.news.manager.HotHotelManager;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutomatchListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseHotelTypeActivity extends BaseCommenActivity implements View.OnClickListener {

	/**
	 * Radio groups holding the price and star options; each one is shown or hidden by onClick.
	 */
	RadioGroup choosePrices, chooseStars;
	TextView starSelected, priceSelected, hotelSelected;
	Button chooseNews;
	/**
	 * The button currently highlighted in each group, so the next selection can clear its drawable
	 * and colour.
	 */
	RadioButton oldPrice = null, oldStar = null;
	ImageView ivPrices,ivStar,ivHotel;
	AutomatchListView hotelList;
	HotHetelAdapter adapter;
	/**
	 * True while the matching panel is hidden, so the first tap on a header shows it.
	 */
	boolean is_price_close = true, is_star_close = true, is_hot_close = true;
	/**
	 * Filter values sent back to the caller; they start from the intent extras and are null when
	 * nothing was picked.
	 */
	String stars = null, prices = null, hotel = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotel_choose_type);

		init();
	}

	private void init() {
		Intent inte = getIntent();
		prices = inte.getStringExtra("HOTEL_PRICE");
		hotel = inte.getStringExtra("HOTEL_HOT");
		stars = inte.getStringExtra("HOTEL_STAR");
		// The brand request starts before the views are found, so the load callback relies on
		// hotelList and hotelSelected being set by initUI before it fires.
		initData();
		initUI();
	}

	private void initData() {
		HotHotelManager manager = new HotHotelManager(this, "http://203.0.113.10:18080/hljmobiletravel/task/hotel!getHotelBrandList.action");
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}
	
	private void initUI() {
		choosePrices = (RadioGroup) findViewById(R.id.radioGroup1);
		chooseStars = (RadioGroup) findViewById(R.id.radioGroup2);
		starSelected = (TextView) findViewById(R.id.star_choosed);
		priceSelected = (TextView) findViewById(R.id.price_choosed);
		hotelSelected = (TextView) findViewById(R.id.hotel_choosed);
		hotelList = (AutomatchListView) findViewById(R.id.hotel_hot_list);
		findViewById(R.id.goto_search).setVisibility(View.GONE);
		findViewById(R.id.goto_map).setVisibility(View.GONE);
		ivPrices = (ImageView) findViewById(R.id.iv_prices);
		ivStar = (ImageView) findViewById(R.id.iv_star);
		ivHotel = (ImageView) findViewById(R.id.iv_hotel);
		TextView tv = (TextView) findViewById(R.id.hotel_title);
		tv.setText("筛选");

		findViewById(R.id.goto_back).setOnClickListener(this);
		findViewById(R.id.choose_star).setOnClickListener(this);
		findViewById(R.id.star_choosed).setOnClickListener(this);
		findViewById(R.id.choose_price).setOnClickListener(this);
		findViewById(R.id.price_choosed).setOnClickListener(this);
		findViewById(R.id.hotel_choosed).setOnClickListener(this);
		findViewById(R.id.choose_hotel).setOnClickListener(this);
		findViewById(R.id.hotel_type_submit).setOnClickListener(this);
		chooseNews = (Button) findViewById(R.id.goto_submit);
		chooseNews.setVisibility(View.VISIBLE);
		chooseNews.setOnClickListener(this);
		chooseNews.setText("重选");
		
		// Marks radio0 and radio10 as the current picks before any restore runs, so the first
		// setPriced or setStars call clears their blue text.
		choose(false);
		
		choosePrices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setPriced(checkedId);
				// Maps the checked button to the price string sent back in HOTEL_PRICE; the same
				// strings are matched again below when restoring a previous pick.
				switch (checkedId) {
				case R.id.radio0:
					prices = "不限";
					break;
				case R.id.radio1:
					prices = "600-0";
					break;
				case R.id.radio2:
					prices = "400-600";
					break;
				case R.id.radio3:
					prices = "300-400";
					break;
				case R.id.radio4:
					prices = "200-300";
					break;
				case R.id.radio5:
					prices = "0-200";
					break;

				default:
					break;
				}
			}
		});

		chooseStars.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setStars(checkedId);
				// Maps the checked star button to the level string sent back in HOTEL_STAR.
				switch (checkedId) {
				case R.id.radio10:
					stars = "不限";
					break;
				case R.id.radio11:
					stars = "5";
					break;
				case R.id.radio12:
					stars = "4";
					break;
				case R.id.radio13:
					stars = "3";
					break;
				case R.id.radio14:
					stars = "2";
					break;

				default:
					break;
				}
			}
		});

		// Restores only the highlight and the summary label for a star value passed in; the
		// RadioButton's checked state is left as it is.
		if (stars != null) {
			if (stars.equals("不限")){
				setStars(R.id.radio10);
			} else if (stars.equals("5")) {
				setStars(R.id.radio11);
			} else if (stars.equals("4")) {
				setStars(R.id.radio12);
			} else if (stars.equals("3")) {
				setStars(R.id.radio13);
			} else if (stars.equals("2")) {
				setStars(R.id.radio14);
			}
		}

		// Any non-null price that matches none of the known strings falls to radio5. For example,
		// "250" highlights the 0-200 option, while prices keeps "250".
		if (prices != null) {
			if (prices.equals("不限")) {
				setPriced(R.id.radio0);
			} else if (prices.equals("600-0")) {
				setPriced(R.id.radio1);
			} else if (prices.equals("400-600")) {
				setPriced(R.id.radio2);
			} else if (prices.equals("300-400")) {
				setPriced(R.id.radio3);
			} else if (prices.equals("200-300")) {
				setPriced(R.id.radio4);
			} else {
				setPriced(R.id.radio5);
			}
		}
	}

	/**
	 * Moves the highlight: it strips the check drawable and blue text from oldStar, applies them
	 * to the new button, copies its text into the star summary label and records it as oldStar.
	 */
	protected void setStars(int checkedId) {
		RadioButton star = (RadioButton) findViewById(checkedId);
		if (oldStar != null) {
			oldStar.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			oldStar.setTextColor(getResources().getColor(R.color.dark_gray_color));
		}
		Drawable drawable = getResources().getDrawable(R.drawable.hotel_checked);
		star.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		star.setTextColor(getResources().getColor(R.color.blue));
		starSelected.setText(star.getText());
		oldStar = star;
	}

	/**
	 * Price counterpart of setStars, with the same steps applied to oldPrice and the price summary
	 * label.
	 */
	protected void setPriced(int checkID) {
		RadioButton price = (RadioButton) findViewById(checkID);
		if (oldPrice != null) {
			oldPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			oldPrice.setTextColor(getResources().getColor(R.color.dark_gray_color));
		}
		Drawable drawable = getResources().getDrawable(R.drawable.hotel_checked);
		price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		price.setTextColor(getResources().getColor(R.color.blue));
		priceSelected.setText(price.getText());
		oldPrice = price;
	}

	@Override
	public void onClick(View v) {
		// Each header and its summary label share one toggle case, so tapping either opens or
		// closes the same panel and swaps its arrow icon.
		switch (v.getId()) {
		case R.id.choose_price:
		case R.id.price_choosed:
			if (is_price_close) {
				choosePrices.setVisibility(View.VISIBLE);
				ivPrices.setBackgroundResource(R.drawable.icon_down);
				is_price_close = false;
			} else {
				choosePrices.setVisibility(View.GONE);
				ivPrices.setBackgroundResource(R.drawable.icon_up);
				is_price_close = true;
			}
			break;

		case R.id.choose_star:
		case R.id.star_choosed:
			if (is_star_close) {
				chooseStars.setVisibility(View.VISIBLE);
				ivStar.setBackgroundResource(R.drawable.icon_down);
				is_star_close = false;
			} else {
				chooseStars.setVisibility(View.GONE);
				ivStar.setBackgroundResource(R.drawable.icon_up);
				is_star_close = true;
			}
			break;

		case R.id.choose_hotel:
		case R.id.hotel_choosed:
			if (is_hot_close) {
				hotelList.setVisibility(View.VISIBLE);
				ivHotel.setBackgroundResource(R.drawable.icon_down);
				is_hot_close = false;
			} else {
				hotelList.setVisibility(View.GONE);
				ivHotel.setBackgroundResource(R.drawable.icon_up);
				is_hot_close = true;
			}
			break;
		case R.id.hotel_type_submit:
			submit();
			break;

		case R.id.goto_back:
			finish();
			break;

		case R.id.goto_submit:
			// The reset button clears all three filters.
			choose(true);
			break;
		default:
			break;
		}

	}

	private void choose(boolean flag) {
		// Reset path: it unchecks the previous buttons, highlights the "不限" options, clears the
		// brand label and nulls all three values. With the values nulled, submit sends null extras
		// for price and star.
		if (flag) {
			// the hotel list adapter only exists once the brand list has loaded
			if (adapter != null) {
				adapter.initChoose(0);
			}
			oldPrice.setChecked(false);
			oldStar.setChecked(false);
			setPriced(R.id.radio0);
			setStars(R.id.radio10);
			hotelSelected.setText("不限");
			stars = null;prices = null;hotel = null;
		} else {
			// First-run path: it only records the default buttons and colours them blue, without
			// touching drawables or labels.
			oldPrice = (RadioButton) findViewById(R.id.radio0);
			oldStar = (RadioButton) findViewById(R.id.radio10);

			oldPrice.setTextColor(getResources().getColor(R.color.blue));
			oldStar.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	private void submit() {
		// The brand is read from the label text rather than the hotel field. An item click updates
		// only the label, so this is where a newly tapped brand is picked up.
		String hot = hotelSelected.getText().toString();
		Intent data = new Intent();
		data.putExtra("HOTEL_PRICE", prices);
		data.putExtra("HOTEL_HOT", hot);
		data.putExtra("HOTEL_STAR", stars);
		// Result code 0 is what the caller receives along with the data intent.
		setResult(0, data);
		finish();
	}
	
	protected void setup(final List<String> hotels) {
		List<String> items = new ArrayList<String>();
		// A "不限" entry is put at position 0, so server brands start at index 1 and list positions
		// line up with the adapter's choose index.
		items.add(0, "不限");
		items.addAll(hotels);
		adapter = new HotHetelAdapter(this, items);
		hotelList.setAdapter(adapter);
		
		if (hotel != null) {
			// The loop runs to the end, so if a brand name appears twice, the last match is the
			// one that stays chosen.
			for (int i = 0; i < items.size(); i++) {
				if (hotel.equals(items.get(i))) {
					adapter.initChoose(i);
					hotelSelected.setText(hotel);
				}
			}
		}
		
		hotelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter ladapter = parent.getAdapter();
				String label = (String) ladapter.getItem(position);
				// Only the adapter's chosen index and the label change here; the hotel field keeps
				// the value passed in.
				adapter.initChoose(position);
				hotelSelected.setText(label);
			}
		});
	}

	/**
	 * Brings up the progress dialog while the brand list loads and always dismisses it on error or
	 * completion. setup runs only when the parsed list is non-null.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<String>> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<List<String>>() {
		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(List<String> data) {
			dismissDialog();
			if (data != null) {
				setup(data);
			}
		}
	};


}

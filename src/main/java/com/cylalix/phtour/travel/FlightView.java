/*
 * Compound view for a flight search form: it inflates tour_tr_flight and sends taps on the cabin,
 * start city, end city and date fields to interfaceView.choosePoint with request codes 10, 13, 14
 * and 11, and onActivityResult handles replies for those same codes. Each reply puts a display
 * string in the field's text and the value to submit in its tag. The search button reads only the
 * four tags, so each field must have been filled through onActivityResult before FlightViewAcivity
 * is started with extras sn, en, st and fs.
 */
package com.cylalix.phtour.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.news.HotelListActivity;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FlightView extends LinearLayoutView {

	Button trsearch;

	EditText trtype;

	EditText trstartcity;

	EditText trendcity;

	EditText trtime;

	List<PhoneBean> trtypelist;

	/**
	 * Seeded from HotelListActivity.getDateLevel(1) and sent as the preset for the date picker.
	 * The constructor never sets trtime's tag, so the seeded date alone does not let a search
	 * pass.
	 */
	private String start_time = null;

	/**
	 * Last start city picked; it is sent back under "bean" on the next pick of this field and
	 * stays null until the first code 13 result.
	 */
	TeamTravelCity stravelCity;

	TeamTravelCity etravelCity;

	public FlightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's children to this view, so it must run
		// before initView's findViewById calls.
		LayoutInflater.from(context).inflate(R.layout.tour_tr_flight, this);
		start_time = HotelListActivity.getDateLevel(1);
		initView();
	}

	public FlightView(Context context) {
		this(context, null);
	}

	private void initView() {
		trtype = (EditText) findViewById(R.id.trtype);
		trstartcity = (EditText) findViewById(R.id.trstartcity);
		trendcity = (EditText) findViewById(R.id.trendcity);
		trtime = (EditText) findViewById(R.id.trtime);
		trsearch = (Button) findViewById(R.id.trsearch);
		trtype.setOnClickListener(clickListener);
		trstartcity.setOnClickListener(clickListener);
		trendcity.setOnClickListener(clickListener);
		trtime.setOnClickListener(clickListener);
		trsearch.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves all five views and dispatches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.trstartcity:
				Intent inte = new Intent();
				inte.putExtra("bean", stravelCity);
				choosePointIntent(13, inte);
				break;
			case R.id.trendcity:
				Intent intee = new Intent();
				intee.putExtra("bean", etravelCity);
				choosePointIntent(14, intee);
				break;
			case R.id.trtime:
				getStartTime();
				break;
			case R.id.trtype:
				getTypes();
				break;
			case R.id.trsearch:
				searchTravel();
				break;
			default:
				break;
			}

		}

	};

	private void searchTravel() {
		// Tags rather than texts are read, so text in a field that never came back through
		// onActivityResult counts as empty.
		String sn = (String) trstartcity.getTag();
		String en = (String) trendcity.getTag();
		String st = (String) trtime.getTag();
		String fs = (String) trtype.getTag();
		if (BaseCommenActivity.isNullOrEmptyStr(sn, en, st, fs)) {
			ToastUtil.showMessage(getContext(), "请填写完整的参数！");
		} else {
			Intent i = new Intent(getContext(), FlightViewAcivity.class);
			i.putExtra("sn", sn);
			i.putExtra("en", en);
			i.putExtra("st", st);
			i.putExtra("fs", fs);
			getContext().startActivity(i);
		}

	}

	/**
	 * The three cabin options are built on the first tap and reused after that, with codes "1" to
	 * "3" as first constructor arguments.
	 */
	private void getTypes() {
		if (trtypelist != null && trtypelist.size() != 0) {
			choosePoint(10, trtypelist);
		} else {
			trtypelist = new ArrayList<PhoneBean>();
			PhoneBean phoneBean1 = new PhoneBean("1", "经济舱");
			PhoneBean phoneBean2 = new PhoneBean("2", "头等舱");
			PhoneBean phoneBean3 = new PhoneBean("3", "商务舱");
			trtypelist.add(phoneBean1);
			trtypelist.add(phoneBean2);
			trtypelist.add(phoneBean3);
			choosePoint(10, trtypelist);
		}
	}

	private void getStartTime() {
		Intent inte = new Intent();
		inte.putExtra("HOTEL_START_TIME", start_time);
		choosePointIntent(11, inte);

	}

	/**
	 * Does nothing when interfaceView is null, so taps are silently ignored until a host is
	 * attached.
	 */
	private void choosePointIntent(int requestCode, Intent intent) {
		if (intent != null && interfaceView != null)
			interfaceView.choosePoint(requestCode, intent);
	}

	private void choosePoint(int requestCode, List<PhoneBean> list) {
		// An empty or null option list also skips the call.
		if (list != null && list.size() != 0 && interfaceView != null)
			interfaceView.choosePoint(requestCode, list);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a null Intent leaves every field unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 13:
				TeamTravelCity gstravelCity = (TeamTravelCity) data
						.getSerializableExtra("bean");
				if (gstravelCity != null) {
					stravelCity = gstravelCity;
					trstartcity.setText(gstravelCity.getCity());
					// The city id, not its name, becomes the sn value sent on search.
					trstartcity.setTag(gstravelCity.getId());
				}
				break;
			case 14:
				TeamTravelCity getravelCity = (TeamTravelCity) data
						.getSerializableExtra("bean");
				if (getravelCity != null) {
					etravelCity = getravelCity;
					trendcity.setText(getravelCity.getCity());
					trendcity.setTag(getravelCity.getId());
				}
				break;
			case 11:
				String time = data.getStringExtra("HOTEL_START_TIME");
				// A null or empty returned date keeps the previous start_time.
				if (!StringUtil.isNullOrEmpty(time)) {
					start_time = time;
					trtime.setText(start_time);
					trtime.setTag(start_time);
				}
				break;
			case 10:
				PhoneBean bean1 = (PhoneBean) data.getSerializableExtra("bean");
				if (bean1 != null) {
					// Text shows getKey and the tag keeps getValue, which search sends as fs.
					trtype.setText(bean1.getKey());
					trtype.setTag(bean1.getValue());
				}

				break;
			default:
				break;
			}
		}

	}

}

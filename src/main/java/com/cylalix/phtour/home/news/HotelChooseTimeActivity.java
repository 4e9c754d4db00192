/*
 * Lets the user pick a start and an end date on one calendar and returns both as yyyy-MM-dd
 * strings. A radio group chooses which date the calendar edits. is_start routes each selection to
 * startDate/startd or to endDate/endd, and switching tabs re-initialises the picker around the
 * stored date for that tab. Both dates arrive through the HOTEL_START_TIME and HOTEL_END_TIME
 * extras read in initData, where a missing or unparsable value becomes the current time.
 * Confirming checks that the end follows the start before returning both with result code 0.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.calendar.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HotelChooseTimeActivity extends BaseCommenActivity implements
		View.OnClickListener {
	String startDate = null;
	String endDate = null;
	boolean is_start = true;
	Calendar calendar = Calendar.getInstance();
	private RadioGroup rg_search_title;

	private Date startd;
	private Date endd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotel_choose_time);
		initData();
		// nextYear holds the time four months from now and is the last argument to every init call
		// below.
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.MONTH, 4);
		final CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String d = sdf.format(date);

		// Calling equals on d accepts a null startDate; today gets a fresh Date with the current
		// time instead of the parsed midnight.
		if (d.equals(startDate)) {

			calendar.init(new Date(), new Date(), nextYear.getTime());
		} else {
			calendar.init(getDate(startDate), new Date(), nextYear.getTime());
		}
		findViewById(R.id.goto_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.goto_search).setVisibility(View.GONE);
		findViewById(R.id.goto_map).setVisibility(View.GONE);
		findViewById(R.id.goto_back).setOnClickListener(this);
		findViewById(R.id.goto_submit).setOnClickListener(this);

		rg_search_title = (RadioGroup) findViewById(R.id.rg_search_title);
		// The start tab is checked first, matching the initial true value of is_start.
		rg_search_title.check(R.id.rb_search_title1);

		rg_search_title
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_search_title1) {
							is_start = true;
							Date date = new Date(System.currentTimeMillis());
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							String d = sdf.format(date);
							if (d.equals(startDate)) {
								calendar.init(new Date(), new Date(),
										nextYear.getTime());
							} else {
								calendar.init(getDate(startDate), new Date(),
										nextYear.getTime());
							}
						} else if (checkedId == R.id.rb_search_title2) {
							is_start = false;
							// The end tab always uses the parsed endDate, with no special case for
							// today.
							calendar.init(getDate(endDate), new Date(),
									nextYear.getTime());
						}
					}
				});

		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if (is_start) {
					startDate = sdf.format(date);
					startd = date;
				} else {
					endDate = sdf.format(date);
					endd = date;
				}
			}
		});
	}

	private Date getDate(String d) {
		Date date = null;
		// Null or empty text gives the current moment, as does a parse failure, so the result is
		// never null.
		if (d == null || "".equals(d)) {
			date = new Date();
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = sdf.parse(d);
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
		}
		return date;
	}

	private void initData() {
		Intent inte = getIntent();
		startDate = inte.getStringExtra("HOTEL_START_TIME");
		endDate = inte.getStringExtra("HOTEL_END_TIME");
		startd = getDate(startDate);
		endd = getDate(endDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_back:
			finish();
			break;
		case R.id.goto_submit:
			gotoBack();
			break;
		}
	}

	private void gotoBack() {
		if (startd != null && endd != null) {
			// initData always sets both Date fields, so this check always runs: the end must be
			// strictly later, e.g. picking the same date twice shows the order warning and keeps
			// the screen open.
			if (!endd.after(startd)) {
				ToastUtil.showMessage(HotelChooseTimeActivity.this, "请查看日期先后顺序");
				return;
			}
		}
		Intent data = new Intent();
		// Returns the strings as stored, which stay null when an extra was absent and nothing was
		// picked for that tab.
		data.putExtra("HOTEL_START_TIME", startDate);
		data.putExtra("HOTEL_END_TIME", endDate);
		setResult(0, data);
		this.finish();
	}
}

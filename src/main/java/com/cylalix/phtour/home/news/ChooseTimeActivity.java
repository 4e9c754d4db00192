/*
 * Shows a calendar for picking one date and returns it as a yyyy-MM-dd string. onCreate reads the
 * HOTEL_START_TIME extra through initData, then passes the stored date, the current time and the
 * time four months ahead to the picker's init. Each selection overwrites both startDate and
 * startd. The confirm button returns the current startDate with RESULT_OK, while the back button
 * finishes without setting a result.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.calendar.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChooseTimeActivity extends BaseCommenActivity implements
		View.OnClickListener {
	String startDate = null;
	Calendar calendar = Calendar.getInstance();
	private Date startd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.only_choose_time);
		initData();
		// nextYear holds the time four months from now and is the last argument to init.
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.MONTH, 4);
		final CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String d = sdf.format(date);

		// When the stored date is today the picker gets a fresh Date carrying the current time of
		// day, instead of the midnight value parsing would give.
		if (startDate.equals(d)) {

			calendar.init(new Date(), new Date(), nextYear.getTime());
		} else {
			calendar.init(getDate(startDate), new Date(), nextYear.getTime());
		}
		findViewById(R.id.go_ahead_btn2).setVisibility(View.VISIBLE);
		findViewById(R.id.go_ahead_btn2).setBackgroundResource(R.drawable.button_sure_selector);
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		findViewById(R.id.go_ahead_btn2).setOnClickListener(this);

		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				startDate = sdf.format(date);
				startd = date;
			}
		});
	}

	/**
	 * Parses yyyy-MM-dd in the default time zone; text that fails to parse falls back to the
	 * current moment.
	 */
	private Date getDate(String d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	private void initData() {
		Intent inte = getIntent();
		startDate = inte.getStringExtra("HOTEL_START_TIME");
		startd = getDate(startDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			gotoBack();
			break;
		}
	}

	private void gotoBack() {
		if (startd == null) {
			ToastUtil.showMessage(ChooseTimeActivity.this, "请查看日期先后顺序");
		} else {
			Intent data = new Intent();
			// Returns the string form, so the caller gets the last selected date, or the incoming
			// one if nothing was picked, as yyyy-MM-dd.
			data.putExtra("HOTEL_START_TIME", startDate);
			setResult(RESULT_OK, data);
			this.finish();
		}
	}
}

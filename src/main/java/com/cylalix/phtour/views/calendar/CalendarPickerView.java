/*
 * A ListView with one row per month. init sets the three dates to midnight, fills months with the
 * first day of every month from the min date's month while that day is before maxCal, then scrolls
 * to the selected month. MonthAdapter.getView builds each row fresh as a title, a weekday header
 * and whole weeks starting on Sunday. Clicking a day in range replaces selectedCal, rebuilds the
 * rows and reports the date to the listener. init must run before anything shows, because months
 * starts empty and the three calendars start null.
 */
package com.cylalix.phtour.views.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择：按月往下排的日历，从最小日期所在月排到最大日期所在月。最小日期（含）到最大日期（不含）
 * 之间的日子可点；点中的日子高亮，并通知 OnDateSelectedListener。
 */
public class CalendarPickerView extends ListView {

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	/**
	 * The labels start on Sunday to match Calendar.DAY_OF_WEEK, where Sunday is 1. The week offset
	 * in getView relies on this.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * The first day, at midnight, of each month shown, in order. A list position indexes into it.
	 */
	private List<Calendar> months = new ArrayList<Calendar>();
	private Calendar selectedCal, minCal, maxCal;
	private OnDateSelectedListener listener;
	private MonthAdapter adapter = new MonthAdapter();

	public CalendarPickerView(Context context) {
		this(context, null);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setAdapter(adapter);
	}

	/** 选中 selectedDate，可选范围 [minDate, maxDate)，并滚到选中日所在的月 */
	public void init(Date selectedDate, Date minDate, Date maxDate) {
		// Setting all three dates to midnight makes comparisons ignore the time of day and lets
		// equals match a day cell.
		selectedCal = dayOf(selectedDate);
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		months.clear();
		Calendar month = dayOf(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		int selectedIndex = 0;
		// With min 15 March and max 1 May this yields March and April. With max 2 May it adds May.
		// If the selected month is not in the list, the list opens at index 0.
		while (month.before(maxCal)) {
			if (sameMonth(month, selectedCal)) {
				selectedIndex = months.size();
			}
			// A clone is stored because month keeps being advanced.
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		Logr.d("init: %d months, selected %s", months.size(), selectedDate);
		adapter.notifyDataSetChanged();
		setSelection(selectedIndex);
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/** 当天零点 */
	private static Calendar dayOf(Date date) {
		// This uses the default time zone and locale.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	private TextView cell(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// The cell height is 40 dp in pixels. Width 0 with weight 1 splits each row into equal
		// columns.
		tv.setHeight((int) (40 * getResources().getDisplayMetrics().density));
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 一个月：月份标题、星期行、每周一行 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new view is built each time, so a change to selectedCal
			// shows after notifyDataSetChanged.
			Context context = getContext();
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setText(new SimpleDateFormat("yyyy年M月").format(months.get(position).getTime()));
			title.setGravity(Gravity.CENTER);
			monthView.addView(title);
			LinearLayout row = new LinearLayout(context);
			for (String w : WEEK) {
				row.addView(cell(w));
			}
			monthView.addView(row);

			Calendar day = (Calendar) months.get(position).clone();
			// If the 1st is a Wednesday (DAY_OF_WEEK 4), day moves back 3 days to Sunday, so the
			// first row starts with three blanks.
			int month = day.get(Calendar.MONTH);
			// 第一行前面空出本月 1 号之前的星期
			day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
			// Rows go on while the week starts inside this month or before its 1st. This also
			// holds across a year change, since the check uses before() and not month numbers.
			// Days of the next month fill the last row as blanks.
			while (day.get(Calendar.MONTH) == month || day.before(months.get(position))) {
				row = new LinearLayout(context);
				for (int i = 0; i < 7; i++) {
					// Each cell gets its own clone because day is advanced right after.
					row.addView(dayCell((Calendar) day.clone(), day.get(Calendar.MONTH) == month));
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
				monthView.addView(row);
			}
			return monthView;
		}

		private TextView dayCell(final Calendar day, boolean inMonth) {
			TextView tv = cell(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
			if (!inMonth) {
				return tv;
			}
			// The range includes minCal but not maxCal, so the max day itself cannot be clicked.
			boolean selectable = !day.before(minCal) && day.before(maxCal);
			tv.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
			// The selected day is highlighted whether or not it is selectable.
			if (day.equals(selectedCal)) {
				tv.setBackgroundColor(Color.rgb(0x33, 0x99, 0xff));
				tv.setTextColor(Color.WHITE);
			}
			if (selectable) {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logr.d("selected %s", day.getTime());
						// The clicked cell's own calendar becomes selectedCal, and rebuilding the
						// rows moves the highlight.
						selectedCal = day;
						adapter.notifyDataSetChanged();
						if (listener != null) {
							listener.onDateSelected(day.getTime());
						}
					}
				});
			}
			return tv;
		}
	}
}

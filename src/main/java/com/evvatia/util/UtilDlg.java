/*
 * Shows modal Android dialogs: confirm/cancel prompts, a text prompt, an editable list of entries,
 * a two-option sex picker, a year/month/day wheel picker and an image popup. Each result goes to a
 * DlgFun callback. Every Show method except ErWeShow stores its callback in cuDlg and its dialog
 * in pd, so one instance tracks only the latest dialog. Each button listener dismisses pd, clears
 * it, drops any pending timeout and then calls Do or Cancel. SetTimeOut works only after a Show
 * method has set cuDlg; it arms DlgHandler to dismiss the dialog and call TimeOut, while
 * TimeHandler counts seconds down on the confirm label.
 */
package com.evvatia.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatia.wheel.widget.OnWheelScrollListener;
import com.evvatia.wheel.widget.WheelView;
import com.evvatia.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.cylalix.phtour.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UtilDlg {
	/**
	 * Created only by SetTimeOut. Its pending message 0 is the timeout, and TimeHandler keeps
	 * ticking only while that message is still queued.
	 */
	private DlgHandler dlghandler = null;
	private TimeHandler timeHandler = null;
	/**
	 * Assigned only in ShowDlg, so the countdown text is written on that dialog's confirm button.
	 */
	private TextView tConfirm = null;
	/**
	 * Remaining countdown in milliseconds. TimeHandler lowers it by 1000 on each tick that writes
	 * the label.
	 */
	private long lTimeOut = 0;
	/**
	 * Shared by every listener of every dialog. Showing a second dialog while the first is still
	 * open sends the first dialog's button results to the new callback.
	 */
	private DlgFun cuDlg = null;
	public Dialog pd = null;
	/**
	 * Holds the caller's list by reference, so entries added or removed in the dialog change the
	 * caller's list too.
	 */
	public List<String> vecList = null;
	public String sSex = "";// 性别 1：男 空：女
	private ArrayList<String> yearList = new ArrayList<String>();// 年
	private ArrayList<String> monthList = new ArrayList<String>();// 月
	/**
	 * Holds padded labels that are shown on the month wheel. monthList holds the unpadded numbers
	 * used in the result. Both are read at the same wheel index, so index 2 shows "03" and yields
	 * "3".
	 */
	private ArrayList<String> mNameList = new ArrayList<String>();// 月01...12
	private ArrayList<String> dayList = new ArrayList<String>();// 日
	private ArrayList<String> mDayList = new ArrayList<String>();
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * Filled by the year and month scroll listeners just before updateDay parses them.
	 */
	private String selYear = "";
	private String selMonth = "";
	/**
	 * Wheel indexes of the picker's starting date. A value that finds no match in ShowDlgBirth
	 * keeps whatever index the previous call left (initially -1).
	 */
	int YearCode=-1,MonthCode=-1,DayCode=-1;

	/**
	 * Arms a timeout of lTimeOut ms and starts the countdown. Nothing happens unless a Show method
	 * has already set cuDlg.
	 */
	public void SetTimeOut(long lTimeOut) {
		if (cuDlg != null) {
			this.lTimeOut = lTimeOut;
			dlghandler = new DlgHandler();
			dlghandler.sendEmptyMessageDelayed(0, lTimeOut);
			timeHandler = new TimeHandler();
			// Zero delay makes the first tick run on the next looper pass, so the label shows the
			// full seconds right after the dialog opens.
			timeHandler.sendEmptyMessageDelayed(0, 0);
		}
	}

	/**
	 * An empty strCancel selects the single-button layout base2_dialog. Both layouts are read for
	 * the same confirm, cancel and dialog_text ids. Confirm passes strConfirm to Do, and cancel
	 * calls Cancel.
	 */
	public void ShowDlg(Context mContext, LayoutInflater mInflater,
			final String strConfirm, final String strCancel,
			String strContent, DlgFun dlgFun) {
		cuDlg = dlgFun;
		View view2;
		// strCancel must be non-null, because equals is called on it.
		if (strCancel.equals("")) {
			view2 = mInflater.inflate(R.layout.base2_dialog, null);
		} else {
			view2 = mInflater.inflate(R.layout.base_dialog, null);
		}
		pd = new Dialog(mContext, R.style.userlogin);
		// Kept so TimeHandler can overwrite this button's text with the countdown.
		tConfirm = (TextView) view2.findViewById(R.id.confirm);
		TextView confirm = (TextView) view2.findViewById(R.id.confirm);
		confirm.setText(strConfirm);
		TextView cancel = (TextView) view2.findViewById(R.id.cancel);
		cancel.setText(strCancel);
		TextView dialog_text = (TextView) view2.findViewById(R.id.dialog_text);
		dialog_text.setText(strContent);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				// Removing the timeout message stops TimeOut from firing after the user has
				// answered. It also ends TimeHandler's chain, which re-posts only while that
				// message is pending.
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				// Runs after pd is cleared, so the callback may show another dialog through this
				// same instance.
				cuDlg.Do(strConfirm);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Cancel();
			}
		});
		pd.setContentView(view2);
		pd.show();
	}
	/**
	 * Has three outcomes: confirm gives Do(strConfirm), cancel gives Do(strCancel) and close gives
	 * Cancel. Callers tell the two buttons apart only by the text, so equal strConfirm and
	 * strCancel cannot be distinguished.
	 */
	public void ShowDlgCD(Context mContext, LayoutInflater mInflater,
			final String strConfirm, final String strCancel,
			String strContent, DlgFun dlgFun) {
		cuDlg = dlgFun;
		View view2 = mInflater.inflate(R.layout.base4_dialog, null);
		pd = new Dialog(mContext, R.style.userlogin);

		TextView confirm = (TextView) view2.findViewById(R.id.confirm);
		confirm.setText(strConfirm);
		TextView cancel = (TextView) view2.findViewById(R.id.cancel);
		cancel.setText(strCancel);
		TextView close = (TextView) view2.findViewById(R.id.close);
		TextView dialog_text = (TextView) view2.findViewById(R.id.dialog_text);
		dialog_text.setText(strContent);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Do(strConfirm);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Do(strCancel);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Cancel();
			}
		});
		pd.setContentView(view2);
		pd.show();
	}
	/**
	 * 
	 * @param mContext
	 * @param mInflater
	 * @param strConfirm 确认文字
	 * @param strCancel 取消文字
	 * @param strTitle 标题
	 * @param dlgFun
	 */
	public void ShowDlgEdit(Context mContext, LayoutInflater mInflater,
			final String strConfirm, final String strCancel, String strTitle,
			DlgFun dlgFun) {
		cuDlg = dlgFun;
		View view = mInflater.inflate(R.layout.base5_dialog, null);
		pd = new Dialog(mContext, R.style.userlogin);
		TextView tishi_text = (TextView) view
				.findViewById(R.id.tishi_text);
		tishi_text.setText(strTitle);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setText(strConfirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setText(strCancel);
		TextView close = (TextView) view.findViewById(R.id.close);
		// INVISIBLE keeps the close button's space in the layout. Its listener below is still
		// attached.
		close.setVisibility(View.INVISIBLE);
		final EditText dialog_text = (EditText) view
				.findViewById(R.id.dialog_text);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}

				// Passes the typed text, which may be empty. Because cancel also goes through Do
				// with strCancel, a typed value equal to strCancel looks the same as pressing
				// cancel.
				cuDlg.Do(dialog_text.getText().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Do(strCancel);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Cancel();
			}
		});
		pd.setContentView(view);
		pd.show();
	}

	/**
	 * 
	 * @param mContext
	 * @param mInflater
	 * @param strConfirm 确认文字
	 * @param strCancel 取消文字
	 * @param strTitle 标题
	 * @param wList 当前列表
	 * @param dlgFun
	 */
	public void ShowDlgAddEdit(Context mContext, final LayoutInflater mInflater,
			final String strConfirm, final String strCancel, String strTitle,
			List<String> wList, DlgFun dlgFun) {
		vecList = wList;
		cuDlg = dlgFun;
		final View view = mInflater.inflate(R.layout.base8_dialog, null);
		pd = new Dialog(mContext, R.style.userlogin);
		TextView tishi_text = (TextView) view
				.findViewById(R.id.tishi_text);
		tishi_text.setText(strTitle);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setText(strConfirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setText(strCancel);
		TextView close = (TextView) view.findViewById(R.id.close);
		close.setVisibility(View.INVISIBLE);
		final EditText et =(EditText) view.findViewById(R.id.dialog_text);
		// A null list is replaced so the add button and row removal have a list to change.
		if (vecList == null) {
			vecList = new ArrayList<String>();
		}
		TextView tvadd = (TextView) view
				.findViewById(R.id.tvadd);
		tvadd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sD = et.getText()
						.toString();
				// Empty input is ignored. Duplicates are found by a linear equals scan: [a,b] plus
				// "b" stays [a,b], and plus "c" becomes [a,b,c].
				if (!sD.equals("")) {
					boolean bFlag = true;
					if (vecList == null) {
						vecList = new ArrayList<String>();
					}
					for (int i = 0; i < vecList.size(); i++) {
						if (vecList.get(i).equals(sD)) {
							bFlag = false;
							break;
						}
					}
					if (bFlag) {
						vecList.add(sD);
					}
					// The rows are rebuilt even when a duplicate was skipped.
					updateLayout(view, mInflater);
				}
			}
		});
		// First render happens before the dialog is shown, so existing entries appear at once.
		updateLayout(view,mInflater);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				String sD = et.getText()
						.toString();
				// Entries are joined with commas, and the typed text is used only when the list is
				// empty. [a,b,c] gives "a,b,c", while an empty list with "x" typed gives "x".
				String vecinfo = sD;
				if (vecList == null) {

				} else if (vecList.size() == 0) {

				} else if (vecList.size() == 1) {
					vecinfo = vecList.get(0);
				} else {
					vecinfo = vecList.get(0);
					for (int i = 1; i < vecList.size(); i++) {
						vecinfo += "," + vecList.get(i);
					}
				}
				cuDlg.Do(vecinfo);
			}
		});
		// Unlike ShowDlgEdit, cancel here calls Cancel instead of passing strCancel to Do.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Cancel();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Cancel();
			}
		});
		pd.setContentView(view);
		pd.show();

	}
	/**
	 * Clears main_container and inflates one module_sub_wl row per entry. It is called after every
	 * add or removal.
	 */
	private void updateLayout(final View view, final LayoutInflater mInflater) {
		LinearLayout main_container=(LinearLayout) view.findViewById(R.id.main_container);
		main_container.removeAllViews();
		if (vecList != null) {

			for (int i = 0; i < vecList.size(); i++) {
				View childview1 = mInflater.inflate(
						R.layout.module_sub_wl, null);
				
				View text2 = childview1.findViewById(R.id.text2);
				// The tag is the row's index at build time. Each removal triggers a full rebuild,
				// which renumbers the tags: removing index 1 from [a,b,c] leaves [a,c], tagged 0
				// and 1.
				text2.setTag(i);
				text2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int iTag = (Integer) v.getTag();
						// iTag is an int, so remove(int) deletes by position, not by value.
						vecList.remove(iTag);
						updateLayout(view, mInflater);
					}
				});
				TextView text1 = (TextView) childview1
						.findViewById(R.id.text1);
				text1.setText(vecList.get(i));
				main_container.addView(childview1);
			}
			main_container.setVisibility(View.VISIBLE);
		}else{
			main_container.setVisibility(View.INVISIBLE);
		}
	
	}
	public void ShowDlgSex(Context mContext, LayoutInflater mInflater,
			final String strConfirm, final String strCancel, String strTitle,
			String sex, DlgFun dlgFun) {
		// sex must be non-null. Only "1" marks the first row. Any other string marks the second
		// row but stays in sSex until a row is tapped, so confirming at once returns it unchanged,
		// for example "2".
		sSex = sex;
		cuDlg = dlgFun;
		final View view = mInflater.inflate(R.layout.base6_dialog, null);
		pd = new Dialog(mContext, R.style.userlogin);
		if (sex.equals("1")) {
			((ImageView) view.findViewById(R.id.iv1))
					.setImageResource(R.drawable.pointsel);
			((ImageView) view.findViewById(R.id.iv2))
					.setImageResource(R.drawable.poinit);
		} else {
			((ImageView) view.findViewById(R.id.iv1))
					.setImageResource(R.drawable.poinit);
			((ImageView) view.findViewById(R.id.iv2))
					.setImageResource(R.drawable.pointsel);
		}
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setText(strConfirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setText(strCancel);
		RelativeLayout nan = (RelativeLayout) view.findViewById(R.id.sexnan);
		nan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.iv1))
						.setImageResource(R.drawable.pointsel);
				((ImageView) view.findViewById(R.id.iv2))
						.setImageResource(R.drawable.poinit);
				sSex = "1";
			}
		});
		RelativeLayout nv = (RelativeLayout) view.findViewById(R.id.sexnv);
		nv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.iv1))
						.setImageResource(R.drawable.poinit);
				((ImageView) view.findViewById(R.id.iv2))
						.setImageResource(R.drawable.pointsel);
				sSex = "";
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				cuDlg.Do(sSex);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				// Cancel passes strCancel through Do rather than calling Cancel.
				cuDlg.Do(strCancel);
			}
		});
		pd.setContentView(view);
		pd.show();
	}

	public void ShowDlgBirth(final Context mContext,
			LayoutInflater mInflater, final String strConfirm,
			final String strCancel, String strTitle, String birth,
			DlgFun dlgFun) 
	{
		// birth is expected as year-month-day separated by '-', so "1990-3-7" gives 1990, 3 and 7.
		// An empty string, too few parts or a parse error falls back to today's date.
		int mYear = 0;
		int mMonth=0;
		int mDay = 0;
		boolean bF = false;
		// birth must be non-null.
		if (!birth.equals("")) {
			try {
				String[] daybirth = birth.split("-");
				mYear = Integer.parseInt(daybirth[0]);
				mMonth = Integer.parseInt(daybirth[1]);
				mDay = Integer.parseInt(daybirth[2]);
				bF = true;
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		if (!bF) {
			long time = System.currentTimeMillis();
			final Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			mYear = mCalendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so 1 is added to match the 1–12 numbering used by
			// the wheels.
			mMonth = mCalendar.get(Calendar.MONTH) + 1;
			mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		}
		cuDlg = dlgFun;
		View view = mInflater.inflate(R.layout.base7_dialog, null);
		pd = new Dialog(mContext, R.style.userlogin);
		yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) view.findViewById(R.id.daywheel);
		// The lists are fields reused across calls and read by the listeners, so they are cleared
		// instead of replaced.
		if (yearList == null) {
			yearList = new ArrayList<String>();
		} else {
			yearList.clear();
		}
		if (monthList == null) {
			monthList = new ArrayList<String>();
		} else {
			monthList.clear();
		}
		if (mNameList == null) {
			mNameList = new ArrayList<String>();
		} else {
			mNameList.clear();
		}
		if (dayList == null) {
			dayList = new ArrayList<String>();
		} else {
			dayList.clear();
		}
		if (mDayList == null) {
			mDayList = new ArrayList<String>();
		} else {
			mDayList.clear();
		}
		// Covers 1914 to 2050, which is 137 entries, so the index is year − 1914: 1990 gives
		// YearCode 76.
		int i = 1914,j=0;
		for (; i <= 2050; i++,j++) {
			if(mYear==i){
				YearCode=j;
			}
			yearList.add(i+"");
		}
		i = 1;
		j = 0;
		for (; i <= 12; i++,j++) {
			String str=String.format("%02d", i );
			mNameList.add(str);
			// Compares padded strings, so month 3 matches "03" at index 2, the same as mMonth − 1
			// for 1 to 12.
			if(str.equals(String.format("%02d", mMonth))){
				MonthCode=j;
			}
			monthList.add(i+"");
		}
		i = 1;
		j = 0;
		for (; i <= 31; i++,j++) {
			String str=String.format("%02d", i );
			if(str.equals(String.format("%02d", mDay))){
				DayCode=j;
			}
			dayList.add(str);
		}
		// Adapters are installed before setCurrentItem so each index refers to a loaded list.
		SetWheel(mContext, dayWheel, dayList);
		SetWheel(mContext, yearWheel, yearList);
		SetWheel(mContext, monthWheel, mNameList);
		yearWheel.setCurrentItem(YearCode);
		monthWheel.setCurrentItem(MonthCode);
		dayWheel.setCurrentItem(DayCode);
	
		yearWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// Both wheels are read because updateDay needs both the year and the month. Afterwards
			// the day resets to the first entry.
			public void onScrollingFinished(WheelView wheel) {
				selYear = yearList.get(yearWheel.getCurrentItem());
				selMonth = monthList.get(monthWheel.getCurrentItem());
				updateDay(mContext, dayWheel);
			}
		});
		monthWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				selYear = yearList.get(yearWheel.getCurrentItem());
				selMonth = monthList.get(monthWheel.getCurrentItem());
				updateDay(mContext, dayWheel);
			}
		});

		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setText(strConfirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setText(strCancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				// The year and month come unpadded and the day padded, so 1990, March, 7th gives
				// "1990-3-07".
				String strTimeDate = String.format("%s-%s-%s",
						yearList.get(yearWheel.getCurrentItem()), 
						monthList.get(monthWheel.getCurrentItem()),
						dayList.get(dayWheel.getCurrentItem()));
				cuDlg.Do(strTimeDate);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pd != null) {
					pd.dismiss();
				}
				pd = null;
				if (dlghandler != null) {
					dlghandler.removeCallbacksAndMessages(null);
				}
				// Cancel passes strCancel through Do, as in ShowDlgSex.
				cuDlg.Do(strCancel);
			}
		});
		pd.setContentView(view);
		pd.show();
	}

	/**
	 * Rebuilds dayList for selMonth and selYear, then resets the wheel to day 01. A parse failure
	 * leaves 0: a year of 0 counts as divisible by 4, and a month of 0 gets 30 days.
	 */
	private void updateDay(Context context, WheelView dayWheel) {
		int iMonthExp = 0;// 闰年标识
		try {
			iMonthExp = Integer.parseInt(selYear) % 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
		int iDayExp = 0;// 月
		try {
			iDayExp = Integer.parseInt(selMonth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dayList == null) {
			dayList = new ArrayList<String>();
		} else {
			dayList.clear();
		}
		if (iDayExp == 2) {
			// Divisible by 4 gives 29 days. Across 1914–2050 this matches the Gregorian rule,
			// because 2000 is the only century year in range and it is a leap year.
			if (iMonthExp == 0) {
				for (int i = 1; i <= 29; i++) {
					dayList.add(String.format("%02d", i ));
				}
			} else {
				for (int i = 1; i <= 28; i++) {
					dayList.add(String.format("%02d", i ));
				}
			}
		} else if (iDayExp == 1 || iDayExp == 3 || iDayExp == 5 || iDayExp == 7
				|| iDayExp == 8 || iDayExp == 10 || iDayExp == 12) {
			for (int i = 1; i <= 31; i++) {
				dayList.add(String.format("%02d", i ));
			}
		} else {
			for (int i = 1; i <= 30; i++) {
				dayList.add(String.format("%02d", i));
			}
		}
		// Confirm reads this same dayList field, so the trimmed list is what gets formatted.
		SetWheel(context, dayWheel, dayList);
		dayWheel.setCurrentItem(0);
	}

	/**
	 * Makes the wheel cyclic with 5 visible rows. The adapter keeps the list reference, so later
	 * changes to the list must be followed by a new adapter, as updateDay does.
	 */
	private void SetWheel(Context context, WheelView ptr, List<String> list) {
		StringArrayAdapter adapter = new StringArrayAdapter(context, list);
		adapter.setTextSize(10);
		adapter.setTextColor(Color.rgb(0, 0, 0));
		ptr.setVisibleItems(5);
		ptr.setViewAdapter(adapter);
		ptr.setCyclic(true);
	}
	private class StringArrayAdapter extends AbstractWheelTextAdapter {
		private List<String> items;

		public StringArrayAdapter(Context context, List<String> items) {
			super(context);
			this.items = items;
		}

		@Override
		public CharSequence getItemText(int index) {
			CharSequence itemStr = null;
			// An out-of-range index returns null instead of throwing.
			if (index >= 0 && index < items.size()) {
				Object item = items.get(index);
				if (item instanceof CharSequence) {
					itemStr = (CharSequence) item;
				} else {
					itemStr = item.toString();
				}
			}
			return itemStr;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}
	}

	/**
	 * On timeout it dismisses the dialog, stops the countdown and only then calls TimeOut, so the
	 * callback sees no dialog and no further ticks.
	 */
	class DlgHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.dismiss();
			}
			pd = null;

			if (timeHandler != null) {
				timeHandler.removeCallbacksAndMessages(null);
			}
			timeHandler = null;
			if (cuDlg != null) {
				cuDlg.TimeOut();
			}
		}
	};

	/**
	 * Uses a local Dialog that shadows the field pd, so this popup is not tracked, timed out or
	 * reported through cuDlg.
	 */
	public void ErWeShow(Context mContext, LayoutInflater mInflater,
			final String strText, String uriImg) {
		View view2 = mInflater.inflate(R.layout.base3_dialog, null);
		final Dialog pd = new Dialog(mContext, R.style.userlogin);
		TextView confirm = (TextView) view2.findViewById(R.id.tv1);
		confirm.setText(strText);
		ImageView ivpic = (ImageView) view2.findViewById(R.id.ivpic);
		ImageUtil.display(uriImg, ivpic);
		pd.setContentView(view2);
		pd.show();
	}

	/**
	 * Ticks once right away and then every 1000 ms, writing the remaining whole seconds on the
	 * confirm button. With lTimeOut 5000 the label reads 5, 4, 3, 2, 1. After that the text stays
	 * put, but the ticks keep going until DlgHandler clears timeHandler or the pending timeout is
	 * removed.
	 */
	class TimeHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (tConfirm != null) {
				if (lTimeOut > 0) {
					// Integer division truncates: lTimeOut 4500 shows 4, 3, 2, 1, 0 before it
					// drops below zero and the text stops changing.
					tConfirm.setText("是(" + lTimeOut / 1000 + ")");
					lTimeOut -= 1000;
				}
			}
			// Clearing pending messages before re-posting keeps at most one tick queued. Once
			// DlgHandler sets timeHandler to null, or the pending timeout is removed, the chain ends.
			if (timeHandler != null && dlghandler != null && dlghandler.hasMessages(0)) {
				timeHandler.removeCallbacksAndMessages(null);
				timeHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

}

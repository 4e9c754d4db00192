/*
 * Hosts four search panels (flight, train, passenger, and a fourth taxi tab) in one FrameLayout
 * and switches between them with a four-button RadioGroup. Left and right arrow buttons step the
 * selection one tab at a time. The panels are built once and all share a single InterfaceView
 * callback, which launches picker activities for a result. Returned results are handed to
 * whichever panel is checked when the result arrives. initView has to build the panel list before
 * it registers the checked-change listener and checks the first tab, because that listener reads
 * the list.
 */
package com.cylalix.phtour.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.ChooseOneTravelActivity;
import com.cylalix.phtour.home.news.ChooseTimeActivity;
import com.cylalix.phtour.user.bean.PhoneBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TourTravelFragment extends Fragment implements
		View.OnClickListener {

	View LeftBtn, RightBtn;
	private Context context;

	boolean isPageredOneTime;

	FrameLayout viewMain;// 装载被切换的view视图

	private RadioGroup rg_search_title;// 顶部的切换按钮
	/**
	 * Index order matches radio buttons b1 to b4 and the panel order in list, so index 0 is always
	 * the first tab.
	 */
	private String[] titles = { "查航班", "查火车", "查客运","叫出租" };

	/**
	 * Panel i is shown for radio button i+1; the checked-change listener, showButon and
	 * onActivityResult all rely on this index-to-id pairing.
	 */
	private ArrayList<LinearLayoutView> list;

	private LayoutInflater mInfalter;

	LinearLayoutView flightView, trainView, passengerView,textView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pg_shouye_fourtab, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because it needs getView() and getActivity(),
		// which the panels use as their context.
		initView(getView());
	}


	private void initView(View view) {
		viewMain = (FrameLayout) view.findViewById(R.id.viewMain);
		rg_search_title = (RadioGroup) view.findViewById(R.id.rg_search_title);
		RadioButton b1 = (RadioButton) view.findViewById(R.id.rb_search_title1);
		RadioButton b2 = (RadioButton) view.findViewById(R.id.rb_search_title2);
		RadioButton b3 = (RadioButton) view.findViewById(R.id.rb_search_title3);
		RadioButton b4 = (RadioButton) view.findViewById(R.id.rb_search_title4);
		b1.setText(titles[0]);
		b2.setText(titles[1]);
		b3.setText(titles[2]);
		b4.setText(titles[3]);
		LeftBtn = view.findViewById(R.id.LeftBtn);
		RightBtn = view.findViewById(R.id.RightBtn);
		LeftBtn.setOnClickListener(this);
		RightBtn.setOnClickListener(this);
		// Must run before the listener is set and check() is called below, since check() fires the
		// listener, which calls list.get(0).
		initListView();
		rg_search_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clears the container first so it holds exactly one panel; if an unknown id
				// arrives, the container is left empty.
				viewMain.removeAllViews();
				if (checkedId == R.id.rb_search_title1) {
						viewMain.addView(list.get(0));
				} else if (checkedId == R.id.rb_search_title2) {
						viewMain.addView(list.get(1));

				} else if (checkedId == R.id.rb_search_title3) {
						viewMain.addView(list.get(2));
				} else if (checkedId == R.id.rb_search_title4) {
					viewMain.addView(list.get(3));
				}
				// Re-reads the checked id from the group rather than using checkedId; both name
				// the button that was just checked.
				showButon(rg_search_title.getCheckedRadioButtonId());
			}
		});
		// Checking the first button triggers the listener, which shows the flight panel and hides
		// the left arrow.
		rg_search_title.check(R.id.rb_search_title1);
	}

	private void initListView() {
		list = new ArrayList<LinearLayoutView>();
		// Each panel is created once and re-added on every switch, so the same instances, and
		// whatever they hold, survive tab changes.
		flightView = new FlightView(getActivity());
		trainView = new TrainView(getActivity());
		passengerView = new PassengerView(getActivity());
		textView = new TEXTView(getActivity());
		flightView.setInterfaceView(interfaceView);
		trainView.setInterfaceView(interfaceView);
		passengerView.setInterfaceView(interfaceView);
		textView.setInterfaceView(interfaceView);
		list.add(flightView);
		list.add(trainView);
		list.add(passengerView);
		list.add(textView);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Hides the left arrow on the first tab and the right arrow on the last, so the arrows cannot
	 * step past either end.
	 */
	private void showButon(int id) {
		switch (id) {
		case R.id.rb_search_title1:
			LeftBtn.setVisibility(View.GONE);
			RightBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_search_title2:
			LeftBtn.setVisibility(View.VISIBLE);
			RightBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_search_title3:
			LeftBtn.setVisibility(View.VISIBLE);
			RightBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_search_title4:
			LeftBtn.setVisibility(View.VISIBLE);
			RightBtn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LeftBtn:
			// The left arrow has no case for the first tab, so it does nothing there. Likewise the
			// right arrow below has no case for the fourth tab.
			switch (rg_search_title.getCheckedRadioButtonId()) {
			case R.id.rb_search_title2:
				rg_search_title.check(R.id.rb_search_title1);
				break;
			case R.id.rb_search_title3:
				rg_search_title.check(R.id.rb_search_title2);
				break;
			case R.id.rb_search_title4:
				rg_search_title.check(R.id.rb_search_title3);
				break;
			}
			break;
		case R.id.RightBtn:
			switch (rg_search_title.getCheckedRadioButtonId()) {
			case R.id.rb_search_title1:
				rg_search_title.check(R.id.rb_search_title2);
				break;
			case R.id.rb_search_title2:
				rg_search_title.check(R.id.rb_search_title3);
				break;
			case R.id.rb_search_title3:
				rg_search_title.check(R.id.rb_search_title4);
				break;
			}
			break;
		}

	}
	/**
	 * Passed to every panel so that they start activities through this fragment and get their
	 * results back via onActivityResult below.
	 */
	InterfaceView interfaceView = new InterfaceView() {

		@Override
		public void choosePoint(int type, List<PhoneBean> data) {
			// A null or empty list launches nothing.
			if(data==null  || data.size()==0) return;
			Intent i = new Intent();
			i.setAction("com.cylalix.phtour.kv.Dialog");
			i.putExtra("title", "选择");
			// The list must be a Serializable implementation, such as ArrayList; otherwise this
			// cast throws ClassCastException.
			i.putExtra("datas",(Serializable)data);
			// type becomes the request code, so it comes back as requestCode in onActivityResult.
			startActivityForResult(i, type);
		}
		@Override
		public void choosePoint(int type, Intent intent) {
			// Only types 11, 13 and 14 start an activity; for any other type the intent is
			// ignored.
			if (type == 11) {
				intent.setClass(getActivity(), ChooseTimeActivity.class);
				startActivityForResult(intent, type);
			} else if(type == 13){
				intent.setClass(getActivity(), ChooseOneTravelActivity.class);
				startActivityForResult(intent, type);
			} else if(type == 14){
				intent.setClass(getActivity(),ChooseOneTravelActivity.class);
				startActivityForResult(intent, type);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped here without reaching a panel or the superclass.
		if (resultCode == Activity.RESULT_OK) {
			// The result is routed by the tab checked now, not by requestCode. If the user
			// switched tabs while the picker was open, a different panel receives it.
			switch (rg_search_title.getCheckedRadioButtonId()) {
			case R.id.rb_search_title1:
				list.get(0).onActivityResult(requestCode, resultCode, data);
				break;
			case R.id.rb_search_title2:
				list.get(1).onActivityResult(requestCode, resultCode, data);
				break;
			case R.id.rb_search_title3:
				list.get(2).onActivityResult(requestCode, resultCode, data);
				break;
			case R.id.rb_search_title4:
				list.get(3).onActivityResult(requestCode, resultCode, data);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

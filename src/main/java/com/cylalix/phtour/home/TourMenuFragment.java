/*
 * Slide-out menu fragment. Every view in ITEMS sends its click to the host's switchContent by view
 * id, so the host activity must be a TourMainActivity. A receiver registered in onCreate passes
 * the NewCount extra of FRIEND_NEW_MESSAGE broadcasts to the listener, if one is set. Once the
 * view exists, onActivityCreated fills the user area from the saved login flag and cached user,
 * and fills the two place rows from CommonApplication's city and province. Both refresh methods
 * can be called again later and do nothing before the view is built.
 */
package com.cylalix.phtour.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.WebImageView;

/**
 * TourMainActivity 的侧滑菜单：上面是用户（登录、注册或头像、资料、退出），下面是各栏目；
 * 点哪一项都交给 TourMainActivity.switchContent。收到好友新消息数时告诉主界面标题。
 */
public class TourMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Every id here must exist in tour_menu, because onCreateView sets a click listener on each
	 * lookup without a null check.
	 */
	private static final int[] ITEMS = { R.id.imgUser, R.id.textUser, R.id.btnloginUser,
			R.id.btnlogreUser, R.id.btndetailUser, R.id.cancle, R.id.hebjd_lay, R.id.hljjd_lay,
			R.id.lyxl_lay, R.id.cyms_lay, R.id.jdzs_lay, R.id.tc_lay, R.id.tcgw_lay, R.id.tcyl_lay,
			R.id.cxzs_lay, R.id.wdyj_lay, R.id.grzx_lay };

	private ShowCountTitleListener mListener;

	public interface ShowCountTitleListener {
		void show(int count);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mListener != null) {
				// A missing extra is read as 0.
				mListener.show(intent.getIntExtra("NewCount", 0));
			}
		}
	};

	public void setListener(ShowCountTitleListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity, so the receiver stays active from onCreate to onDestroy, not
		// only while the view exists.
		getActivity().registerReceiver(mReceiver, new IntentFilter("FRIEND_NEW_MESSAGE"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tour_menu, container, false);
		for (int id : ITEMS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();
		setCityProi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * 按登录状态刷新用户一栏。菜单界面还没建好时不做，建好后会再调。
	 */
	public void initUi() {
		View view = getView();
		if (view == null) {
			return;
		}
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
		User user = (User) CommonApplication.getInstance().readObject("tour_user");
		// User details appear only when the login flag is set and a cached user exists; either one
		// alone counts as logged out.
		boolean hasUser = isLogin && user != null;
		WebImageView img = (WebImageView) view.findViewById(R.id.imgUser);
		if (hasUser && !StringUtil.isNullOrWhitespaces(user.getSmallPhoto())) {
			img.setURLOppint(user.getSmallPhoto(), true, null);
		} else {
			img.setImageResource(R.drawable.ic_launcher);
		}
		String name = "未登录";
		if (hasUser) {
			// Shows the account whenever StringUtil.isNullOrEmpty accepts the name.
			name = StringUtil.isNullOrEmpty(user.getName()) ? user.getAccount() : user.getName();
		}
		((TextView) view.findViewById(R.id.textUser)).setText(name);
		// Login and register buttons appear when logged out; the detail and cancel buttons appear
		// when logged in.
		view.findViewById(R.id.btnloginUser).setVisibility(hasUser ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.btnlogreUser).setVisibility(hasUser ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.btndetailUser).setVisibility(hasUser ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.cancle).setVisibility(hasUser ? View.VISIBLE : View.GONE);
	}

	/**
	 * 城市、省两项显示当前的城市和省。
	 */
	public void setCityProi() {
		// Reads the static city and province each time it runs, so it must be called again after
		// they change.
		View view = getView();
		if (view == null) {
			return;
		}
		((TextView) view.findViewById(R.id.hebjd_lay)).setText(CommonApplication.city + "景点");
		((TextView) view.findViewById(R.id.hljjd_lay)).setText(CommonApplication.province + "景点");
	}

	@Override
	public void onClick(View v) {
		((TourMainActivity) getActivity()).switchContent(v.getId());
	}
}

/*
 * A restaurant detail panel that starts mostly hidden and fills itself once the server returns the
 * data. The host calls startLoad, which builds a request from the restaurant's business id and the
 * `from` value and runs a TourRestaurantDetailManager. Its listener shows a progress dialog while
 * loading. On success it stores the result in detailBean and calls setupView, which shows the
 * address, phone and image carousel and rebuilds the image title list. Every click handler reads
 * detailBean and shows a toast until it is set. The host must forward onPause and onResume so the
 * carousel's auto-slide stops and restarts.
 */
package com.cylalix.phtour.home.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.friends.FriendNewDetailActivity;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.news.adapter.TitleItmeBeanAdapter;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.bean.TourRestaurantDetail;
import com.cylalix.phtour.home.news.manager.TourRestaurantDetailManager;
import com.cylalix.phtour.map.RouteActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.ScrollViewExtend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TourRestaurantDetailLView extends LinearLayout implements
		View.OnClickListener {

	private AdvertView advertView;
	ListView list;
	ScrollViewExtend scrollViewExtend;
	private Button moreimg;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private TextView tv_layout1;
	private TextView tv_layout2;

	private View layout1;
	private View layout2;

	Context mContext;

	TourRestaurantBean bean;

	TourRestaurantDetail detailBean;
	/**
	 * Path and query prefix; startLoad appends the business id right after the trailing "=", then
	 * "&from=" and the origin code.
	 */
	private String url = "/task/cateculture!getCateDetailById.action?business_id=";

	public TourRestaurantDetailLView(Context context) {
		this(context, null);
	}

	public TourRestaurantDetailLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.tour_page_item_list,
				this);
		list = (ListView) this.findViewById(R.id.tour_listView);
		// initView must run before setupTitleView, because setupTitleView ends in
		// setListViewHeightBasedOnChildren, which scrolls scrollViewExtend. The null argument
		// installs an empty adapter so the list already has one.
		initView();
		setupTitleView(null);
	}

	public TourRestaurantDetail getDetailBean() {
		return detailBean;
	}

	private void initView() {
		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		// Tapping the carousel title opens the full-screen image viewer through the same check as
		// the moreimg button; item taps do nothing.
		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void ShowTitle(IColumnAdvert t) {
				gotoMoreImg();
			}

			@Override
			public void OnItem(String msg, IColumnAdvert iAdvert) {

			}
		});
		scrollViewExtend = (ScrollViewExtend) findViewById(R.id.scrollViewExtend);
		// Hidden until a detail arrives; setupView makes it visible.
		scrollViewExtend.setVisibility(View.GONE);

		moreimg = (Button) findViewById(R.id.moreimg);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);

		button1.setText("餐厅百科");
		button2.setText("官方微博");
		button3.setText("公众帐号");
		// Only three actions are used, so the fourth button and its row container are hidden.
		button4.setVisibility(View.GONE);
		findViewById(R.id.layout3).setVisibility(View.GONE);

		tv_layout1 = (TextView) findViewById(R.id.tv_layout1);
		tv_layout2 = (TextView) findViewById(R.id.tv_layout2);

		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);

		moreimg.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	private void initData(ViewPager v) {
		advertView.setColumn(null, v);
	}

	/**
	 * Origin code: -1 until startLoad sets it. It is sent as the "from" query parameter and later
	 * passed into the route POI item.
	 */
	int from = -1;

	/**
	 * bean must be non-null because its business id goes into the URL. Each call creates a new
	 * manager; results come back through mListener.
	 */
	public void startLoad(TourRestaurantBean bean, int from, ViewPager v) {
		this.from = from;
		initData(v);
		this.bean = bean;
		TourRestaurantDetailManager manager = new TourRestaurantDetailManager(
				mContext, "http://203.0.113.21:18080/hljmobiletravel"
						+ url + bean.getBusiness_id() + "&from=" + from);
		manager.setManagerListener(mListener);
		manager.startManager();

	}

	/**
	 * OnStart shows the progress dialog, and OnError and OnPaserComplete dismiss it. OnCancel
	 * leaves the dialog as it is.
	 */
	AbstractWebLoadManager.OnWebLoadListener<TourRestaurantDetail> mListener = new AbstractWebLoadManager.OnWebLoadListener<TourRestaurantDetail>() {
		@Override
		public void OnStart() {
			ToolHelper.showDialog(mContext);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(mContext, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(TourRestaurantDetail t) {
			ToolHelper.dismissDialog();
			if (t != null) {
				setupView(t);
				// Stored only after setupView succeeds; a null result keeps the previous
				// detailBean, or null on first load.
				detailBean = t;
			} else {
				ToastUtil.showMessage(mContext, R.string.connect_nodata);
			}
		}
	};

	private void gotoMoreImg() {
		// The viewer is opened only with at least two images; for example, a detail with one image
		// shows the "no data" toast instead.
		if (advertisSchemas == null || advertisSchemas.size() < 2) {
			ToastUtil.showMessage(mContext, R.string.hlj_nodate);
			return;
		}

		Intent i = new Intent(mContext,
				ImagesPlayersActivity.class);

		i.putExtra("advertisSchemas",
				(Serializable) advertisSchemas);
		i.putExtra("id", "");
		i.putExtra("show", false);
		mContext.startActivity(i);
	}

	/**
	 * Set by setupView only when the detail has a non-null image list; until then gotoMoreImg
	 * refuses to open the viewer.
	 */
	List<AdvertisSchema> advertisSchemas;

	private void setupView(TourRestaurantDetail t) {
		if (t == null) {
			ToastUtil.showMessage(mContext, R.string.connect_nodata);
			return;
		}

		scrollViewExtend.setVisibility(View.VISIBLE);
		tv_layout1.setText(t.getAddress());
		tv_layout2.setText(t.getTelephone());
		// When the image list is null, the image frame, carousel and title list keep their
		// previous state, which is empty after construction.
		if (t.getList() != null) {
			findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
			advertView.loadAd(t.getList());
			advertisSchemas = t.getList();
			setupTitleView(t.getList());
		}
	}

	/**
	 * These are plain methods, not View lifecycle overrides, so the owning screen must call them
	 * itself.
	 */
	public void onPause() {
		if (advertView != null) {
			advertView.cancelAutoSlide();
		}
	}

	protected void onResume() {
		if (advertView != null) {
			advertView.startAutoSlide();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreimg:
			gotoMoreImg();
			break;
		case R.id.layout1:
			if (detailBean == null
					|| StringUtil.isNullOrEmpty(detailBean.getLatitude())
					|| StringUtil.isNullOrEmpty(detailBean.getLongitude())) {
				ToastUtil.showMessage(getContext(), R.string.loglat_nodata);
				return;
			}
			// Only null or empty strings are filtered above; any other value must parse as a
			// decimal number.
			Double n = Double.parseDouble(detailBean.getLatitude());
			Double l = Double.parseDouble(detailBean.getLongitude());
			Intent im = new Intent(getContext(), RouteActivity.class);
			im.putExtra("position", 0);
			im.putExtra("point", 0);
			List<MPoiItem> poiItems = new ArrayList<MPoiItem>();

			String priace = detailBean.getAvg_price();

			// Builds a display price, for example "58" becomes "￥58"; a missing price becomes an
			// empty string.
			if (StringUtil.isNullOrEmpty(priace)) {
				priace = "";
			} else {
				priace = "￥" + priace;
			}

			// Longitude is passed before latitude. The route screen gets the item from
			// CommonApplication, not from the intent, and the cast requires this view to be hosted
			// by an Activity.
			MPoiItem item = new MPoiItem(detailBean.getBusiness_id(), 0, 0,
					detailBean.getName(), l, n, priace, from);
			im.putExtra("position", 0);
			poiItems.add(item);
			((CommonApplication) ((Activity) getContext()).getApplication())
					.setMPoiItems(poiItems);

			getContext().startActivity(im);
			break;
		case R.id.layout2:
			if (detailBean == null
					|| StringUtil.isNullOrEmpty(detailBean.getTelephone())) {
				ToastUtil.showMessage(getContext(), R.string.loglat_nodata);
				return;
			}
			String ph = detailBean.getTelephone();
			// Dashes are removed before dialing, for example "12-34" becomes "1234".
			if (ph.contains("-")) {
				ph = ph.replace("-", "");
			}
			ToolHelper.callMobile(getContext(), ph);
			// After dialing, a SendBean with the stored account (empty if none is saved), type "2"
			// and the business id is queued through CodeManager.
			if (detailBean != null) {
				String account = PreferenceUtils.getInstance().getSettingStr(
						"account", "");
				SendBean bean = new SendBean(account, "2",
						detailBean.getBusiness_id());

				CodeManager.putSendNetMessageData(bean);
			}
			break;
		case R.id.button1:
			if (detailBean == null) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
				return;
			}
			String strName = detailBean.getName();
			WicityUtils.openURL(mContext, detailBean.getBusiness_url(), strName);
			break;
		case R.id.button2:
			if (detailBean == null) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
				return;
			}
			String strName2 = detailBean.getName();
			WicityUtils.openURL(mContext, detailBean.getSinaweiboUrl(),
					strName2);
			break;
		case R.id.button3:
			// The login check comes before the detail check, so a logged-out user is sent to
			// LoginActivity even before the data has loaded.
			boolean b = PreferenceUtils.getInstance().getSettingBool("islogin",
					false);
			if (!b) {
				ToastUtil.showMessage(getContext(), "该操作需要登录！");
				getContext().startActivity(
						new Intent(getContext(), LoginActivity.class));
				return;
			}
			if (detailBean == null
					|| StringUtil.isNullOrEmpty(detailBean.getPublicAccount())) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
				return;
			}

			// The public account string is used as both name and phone of a friend entry with type
			// 1, passed to the detail screen as "FriendBean".
			MyFriendsBean bean = new MyFriendsBean();
			Intent intent = new Intent(getContext(),
					FriendNewDetailActivity.class);
			bean.setFriendtype(1);
			bean.setName(detailBean.getPublicAccount());
			bean.setPhone(detailBean.getPublicAccount());

			intent.putExtra("FriendBean", bean);
			getContext().startActivity(intent);
			break;
		case R.id.layoutbaike:
			if (detailBean == null) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
				return;
			}
			String strName3 = detailBean.getName();
			WicityUtils.openURL(mContext, detailBean.getSinaweiboUrl(), strName3);
			break;
		default:
			break;
		}
	}

	/**
	 * A null list is replaced by an empty one, so the adapter never receives null. The list is
	 * resized to its rows every time.
	 */
	protected void setupTitleView(List<AdvertisSchema> t) {
		List<AdvertisSchema> list;
		if (t == null) {
			list = new ArrayList<AdvertisSchema>();
		} else {
			list = t;
		}

		TitleItmeBeanAdapter adapter = new TitleItmeBeanAdapter(mContext, list,
				null);

		this.list.setAdapter(adapter);
		adapter.setHasMoreData(false);
		this.list.setVisibility(View.VISIBLE);
		setListViewHeightBasedOnChildren();
	}

	/**
	 * The ListView sits inside a scroll view, so it is given the full height of all its rows. Each
	 * row is built and measured with unspecified size, and the row heights plus the dividers
	 * between rows are summed. For example, 3 rows of 100px with a 2px divider give 300 + 2×2 =
	 * 304.
	 */
	public void setListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		TitleItmeBeanAdapter listAdapter = (TitleItmeBeanAdapter) list
				.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, list);
			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = list.getLayoutParams();
		// Math.max keeps the divider term at zero for an empty adapter instead of subtracting one
		// divider.
		params.height = totalHeight
				+ (list.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));// listView.getDividerHeight()获取子项间分隔符占用的高度
																			// params.height最后得到整个ListView完整显示需要的高度
		list.setLayoutParams(params);

		// Resizing can shift the scroll position, so the outer scroll view is returned to the top.
		scrollViewExtend.smoothScrollTo(0, 0);
	}
}

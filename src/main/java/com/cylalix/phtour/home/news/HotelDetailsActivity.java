/*
 * Shows one hotel's detail screen, with its photo slideshow, facts, room list and stay dates, and
 * offers collect, share, map, call and link actions. onCreate builds the views in initUI, then
 * initData reads the intent and starts two loads: a photo load handled by onHouseListener, and a
 * details load handled by onWebLoadListener. Together they fill mDetails and the static
 * advertisSchemas. Nearly every action checks mDetails first and does nothing, or shows a toast,
 * until the details load has succeeded. Picking new dates in HotelChooseTimeActivity comes back
 * through onActivityResult, which reloads the details for those dates.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.friends.FriendNewDetailActivity;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.news.adapter.HouseRoomAdapter;
import com.cylalix.phtour.home.news.bean.HouseDetails;
import com.cylalix.phtour.home.news.bean.RoomDetails;
import com.cylalix.phtour.home.news.manager.HotelHouseManger;
import com.cylalix.phtour.home.news.manager.HouseDetailsManager;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.MapUtil;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.TourLoadingUtils.PhListener;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutomatchListView;
import com.cylalix.phtour.views.MarqueeTextView;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.wicity.core.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 酒店详情页
 */
public class HotelDetailsActivity extends BaseCommenActivity implements
		OnClickListener {
	/**
	 * Room list; setup gives it a new HouseRoomAdapter each time details arrive, so the rows from
	 * an earlier load are replaced.
	 */
	private AutomatchListView list;
	/**
	 * Second tab's panel. The radio group and the load listeners switch between it and
	 * house_details.
	 */
	private View house_sa;
	// the start date
	private String start;
	// the end date
	private String end;
	// the hotel that's id
	private String id;
	// source of the hotel, passed to the server
	int from;
	// the hotel that's details
	HouseDetails mDetails = null;
	/**
	 * Address, phone and the stay-date labels; clicking either date label opens the date picker.
	 */
	private TextView houseAddr, houseTel, inHouse;
	private TextView sjbxx,scysb, skjsxyk;
	private TextView descMore, cttsMore;
	private TextView outHouse;
	private TextView saddr;
	private ScrollView say;
	private TextView sname;
	private TextView sdesc;
	private TextView sctts;

	private RadioGroup rg_search_title;
	ScrollView houseDetailsStyle;
	PopWindowShare share;
	Drawable up;
	Drawable down;

	/**
	 * when the broadcast is received, make the share popupwindow disappear
	 */
	BaseCommenActivity.BaseReceiver meReceiver = new BaseCommenActivity.BaseReceiver() {
		@Override
		public void baseReceiverAction(Intent i) {
			if (share != null) {
				share.hidePop();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotel_details);
		// initUI must run before initData, because initData starts the loads whose listeners write
		// to the views found here.
		initUI();
		initData();
		baseReceiver = meReceiver;
		Button badd = (Button) findViewById(R.id.go_ahead_btn1);
		Button bshare = (Button) findViewById(R.id.go_ahead_btn2);
		badd.setVisibility(View.VISIBLE);
		bshare.setVisibility(View.VISIBLE);
		badd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Add
				if (mDetails != null) {
					// Maps the source to a collect type: from 0 gives 9, from 1 gives 7, and any
					// other value keeps the default 7.
					int type = 7;
					if (from == 0) {
						type = 9;
					} else if (from == 1) {
						type = 7;
					}
					TourLoadingUtils.getInstance(HotelDetailsActivity.this)
							.phCollectItem(type, mDetails.getId(),
									new PhListener() {
										@Override
										public void actionComp(String sta, String mes) {
											ToastUtil.showMessage(HotelDetailsActivity.this, mes);
											// The collect-share message is only posted when the
											// returned text equals the success message exactly;
											// any other reply just shows its toast.
											if(mes.equals("收藏成功")){
												TourLoadingUtils.getInstance(HotelDetailsActivity.this).phMessageCollectShare(4, mDetails.getId(), mDetails.getHotelname(), "通过黑龙江旅游收藏了%name");
											}
										}
									});
				} else {
					ToastUtil.showMessage(HotelDetailsActivity.this, "没有可以收藏的内容");
				}
			}
		});

		bshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Share
				String path = "酒店：";
				if (mDetails != null) {
					TourLoadingUtils.getInstance(HotelDetailsActivity.this).phMessageCollectShare(4, mDetails.getId(), mDetails.getHotelname(), "通过黑龙江旅游分享了%name");
					path += mDetails.getHotelname();
				}
				gotoNEwShare(path);
			}
		});

	}

	/**
	 * Share
	 */
	private void gotoNEwShare(String msg) {

		// A new popup is built on each click and kept in share, so the receiver can hide the
		// latest one.
		share = new PopWindowShare();
		share.initSortPop(this, findViewById(R.id.educate_txt), false, msg);
	}

	private void initData() {
		Intent inte = getIntent();
		start = inte.getStringExtra("HOTEL_ARRIVE");
		end = inte.getStringExtra("HOTEL_LEAVE");
		// When the intent has no arrival or leave date, or an empty one, the defaults come from
		// HotelListActivity.getDateLevel with levels 1 and 2.
		start = StringUtil.isNullOrEmpty(start) ? HotelListActivity
				.getDateLevel(1) : start;
		end = StringUtil.isNullOrEmpty(end) ? HotelListActivity.getDateLevel(2)
				: end;

		id = inte.getStringExtra("HOTEL_ID");
		// from defaults to 0, which the collect button maps to type 9.
		from = inte.getIntExtra("from", 0);
		initHeader();
	}

	/**
	 * 初始化头部信息
	 */
	private void initHeader() {

		HotelHouseManger house = new HotelHouseManger(this,
				"http://203.0.113.21:18080/hljmobiletravel/task/hotel!getHotelPhotosFromZhunaer.action?id="
						+ id + "&from=" + from);
		// Clears the static gallery list so photos from an earlier hotel can't open while this
		// hotel's photos are still loading.
		advertisSchemas = null;
		house.setManagerListener(onHouseListener);
		house.startManager();

		// This runs apart from the photo load above, and either may finish first; only this one
		// sets mDetails.
		HouseDetailsManager manager = new HouseDetailsManager(this, getUrl());
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}

	/**
	 * Builds the details query from id, from and the stay dates; for example id 12 and from 1 give
	 * "?id=12&from=1&arriveDate=" followed by start, then "&leaveDate=" followed by end.
	 */
	private String getUrl() {
		StringBuffer buffer = new StringBuffer(
				"http://203.0.113.21:18080/hljmobiletravel/task/hotel!getHotelDetailFromZhunaer.action");
		buffer.append("?id=").append(id);
		buffer.append("&from=").append(from);
		buffer.append("&arriveDate=").append(start);
		buffer.append("&leaveDate=").append(end);
		return buffer.toString();
	}

	private View house_details;
	private AdvertView advertView;

	/**
	 * 初始化UI
	 */
	private void initUI() {
		house_details = findViewById(R.id.house_details);
		house_sa = findViewById(R.id.house_sa);
		advertView = (AdvertView) findViewById(R.id.adviews);
		// Tapping the slideshow's title opens the full gallery via gotoMoreImg; taps on single
		// items are ignored.
		advertView.setContentVisible(true);
		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void ShowTitle(IColumnAdvert iAdvert) {
				gotoMoreImg();
			}

			@Override
			public void OnItem(String name, IColumnAdvert Ia) {

			}
		});
		list = (AutomatchListView) findViewById(R.id.hotel_listView);
		houseAddr = (TextView) findViewById(R.id.house_addr);
		houseTel = (TextView) findViewById(R.id.house_phone);
		inHouse = (TextView) findViewById(R.id.house_in);
		outHouse = (TextView) findViewById(R.id.house_out);
		say = (ScrollView) findViewById(R.id.scrollView1);
		sname = (TextView) findViewById(R.id.hotel_name);
		saddr = (TextView) findViewById(R.id.hotel_addrs);
		sdesc = (TextView) findViewById(R.id.hotel_desc);
		sjbxx = (TextView) findViewById(R.id.jibexinxi);
		scysb = (TextView) findViewById(R.id.cysb);
		skjsxyk = (TextView) findViewById(R.id.kjsxyk);
		sctts = (TextView) findViewById(R.id.ctts);

		descMore = (TextView) findViewById(R.id.hotel_desc_more);
		cttsMore = (TextView) findViewById(R.id.hotel_ctts_more);
		descMore.setOnClickListener(this);
		cttsMore.setOnClickListener(this);
		houseDetailsStyle = (ScrollView) findViewById(R.id.house_details);
		up = getResources().getDrawable(R.drawable.more_show_up);
		down = getResources().getDrawable(R.drawable.more_show_down);
		rg_search_title = (RadioGroup) findViewById(R.id.rg_search_title);
		// The details tab starts checked, matching the panel visibility that setup applies.
		rg_search_title.check(R.id.rb_search_title1);

		rg_search_title
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Tab switches only take effect once details have loaded; before that,
						// both panels keep the visibility set by the listeners.
						if (checkedId == R.id.rb_search_title1) {
							if (mDetails != null) {
								house_details.setVisibility(View.VISIBLE);
								house_sa.setVisibility(View.GONE);
								houseDetailsStyle.smoothScrollTo(0, 0);
							}

						} else if (checkedId == R.id.rb_search_title2) {
							if (mDetails != null) {
								house_details.setVisibility(View.GONE);
								house_sa.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		findViewById(R.id.view_map).setOnClickListener(this);
		findViewById(R.id.call_telephone).setOnClickListener(this);
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.hotel_baike).setOnClickListener(this);
		findViewById(R.id.hotel_gfwb).setOnClickListener(this);
		findViewById(R.id.hotel_gzzh).setOnClickListener(this);
		findViewById(R.id.moreimg).setOnClickListener(this);
		inHouse.setOnClickListener(this);
		outHouse.setOnClickListener(this);

		// Starts the slideshow with no column data; setupAdv loads the real images later.
		advertView.setColumn(null, null);
		advertView.setOnClickListener(this);
	}

	/** the details image of the hotel */
	public static List<AdvertisSchema> advertisSchemas = null;

	/**
	 * go to the more details image of the hotel
	 */
	public void gotoMoreImg() {
		if (mDetails == null) {
			ToastUtil.showMessage(this, "数据加载异常");
		} else {

			// The gallery only opens with two or more large images; null, empty or single-item
			// lists all show the no-data toast.
			if (advertisSchemas == null || advertisSchemas.size() < 2) {
				ToastUtil.showMessage(this, R.string.hlj_nodate);
			} else {
				Intent i = new Intent(HotelDetailsActivity.this,
						ImagesPlayersActivity.class);
				i.putExtra("show", false);
				i.putExtra("advertisSchemas",
						(Serializable) HotelDetailsActivity.advertisSchemas);
				i.putExtra("id", "");
				startActivity(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back is checked before the mDetails guard so the screen can be closed while data is
		// still loading or after a failed load.
		if (v.getId() == R.id.go_back_btn) {
			finish();
		}

		// Every other action is ignored while mDetails is null.
		if (mDetails != null) {
			switch (v.getId()) {
			case R.id.adviews:
				gotoMoreImg();
				break;
			case R.id.moreimg:
				// 酒店相册
				gotoMoreImg();
				break;

			case R.id.go_back_btn:
				finish();
				break;
			case R.id.hotel_desc_more:
				// Toggles by the label's current text: the collapsed label expands the text to
				// unlimited lines, and the expanded label cuts it back to 3 lines and swaps the
				// arrow icon.
				if (descMore.getText().equals("更多")) {
					sdesc.setMaxLines(Integer.MAX_VALUE);
					descMore.setText("收起");
					descMore.setCompoundDrawablesWithIntrinsicBounds(null, null,
							down, null);
				} else {
					sdesc.setMaxLines(3);
					descMore.setText("更多");
					descMore.setCompoundDrawablesWithIntrinsicBounds(null, null,
							up, null);
				}
				break;
			case R.id.hotel_ctts_more:
				if (cttsMore.getText().equals("更多")) {
					sctts.setMaxLines(Integer.MAX_VALUE);
					cttsMore.setText("收起");
					cttsMore.setCompoundDrawablesWithIntrinsicBounds(null, null,
							down, null);
				} else {
					sctts.setMaxLines(3);
					cttsMore.setText("更多");
					cttsMore.setCompoundDrawablesWithIntrinsicBounds(null, null,
							up, null);
				}
				break;
			case R.id.view_map:
				// 地图显示
				initMap();
				break;
			case R.id.call_telephone:
				call();
				break;
			case R.id.house_in:
			case R.id.house_out:
				chooseTime();
				break;
			case R.id.hotel_baike:
				// 百科
				if (mDetails != null) {
					if (mDetails.getBaikeUrl() != null) {
						WicityUtils.openURL(this, mDetails.getBaikeUrl(),
								mDetails.getHotelname());
					} else {
						ToastUtil.showMessage(this, "暂不支持酒店百科");
					}
				}
				break;
			case R.id.hotel_gfwb:
				// 官方微博
				if (mDetails != null) {
					if (mDetails.getSinaweiboUrl() != null) {
						WicityUtils.openURL(this,
								mDetails.getSinaweiboUrl(),
								mDetails.getHotelname());
					} else {
						ToastUtil.showMessage(this, "暂不支持公共微博");
					}
				}
				break;
			case R.id.hotel_gzzh:
				// 关注账号 需要登录
				boolean b = PreferenceUtils.getInstance().getSettingBool(
						"islogin", false);
				if (!b) {
					ToastUtil.showMessage(this, "该操作需要登录！");
					startActivity(new Intent(this, LoginActivity.class));
					return;
				}
				if (mDetails != null
						&& !StringUtil.isNullOrEmpty(mDetails
								.getPublicAccount())) {
					// The public account serves as both phone and name of a friend bean of type 1,
					// which FriendNewDetailActivity receives as "FriendBean".
					MyFriendsBean bean = new MyFriendsBean();
					Intent intent = new Intent(this,
							FriendNewDetailActivity.class);
					bean.setFriendtype(1);
					bean.setPhone(mDetails.getPublicAccount());
					bean.setName(mDetails.getPublicAccount());
					intent.putExtra("FriendBean", bean);
					startActivity(intent);
				} else {
					ToastUtil.showMessage(this, R.string.hlj_nodate);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * choose the time,which to stay
	 */
	private void chooseTime() {
		Intent inte = new Intent(this, HotelChooseTimeActivity.class);
		inte.putExtra("HOTEL_START_TIME", start);
		inte.putExtra("HOTEL_END_TIME", end);
		// Request code 100 is the one onActivityResult checks before taking the new dates.
		startActivityForResult(inte, 100);
	}

	private void initMap() {
		if (mDetails != null) {
			String name = mDetails.getHotelname();
			String phone = mDetails.getId();
			// The coordinates must be numeric strings: Double.valueOf throws on null or
			// non-numeric text, so a hotel without coordinates ends the click with an exception.
			long l = (long) (Double.valueOf(mDetails.getBaidu_lat()) * 1E6);
			long l1 = (long) (Double.valueOf(mDetails.getBaidu_lng()) * 1E6);
			List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
			// A single map point is built, labelled with the hotel name and its lowest price after
			// a yen sign, and carries the source value.
			MPoiItem item1 = new MPoiItem(mDetails.getId(), 0, 7, name,
					Double.valueOf(mDetails.getBaidu_lat()),
					Double.valueOf(mDetails.getBaidu_lng()),
					"￥" + mDetails.getMin_jiage(), from);
			poiItems.add(item1);
			((CommonApplication) getApplication()).setMPoiItems(poiItems);
			MapUtil util = new MapUtil();
			util.poiMapMain(poiItems, this, 0);
		}
	}

	/** 接口的监听 */
	private com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener<HouseDetails> onWebLoadListener = new com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener<HouseDetails>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String e) {
			dismissDialog();
			// On a failed load, both panels are hidden instead of removed, so the layout keeps its
			// space, and the error text is shown.
			house_details.setVisibility(View.INVISIBLE);
			house_sa.setVisibility(View.INVISIBLE);
			ToastUtil.showMessage(HotelDetailsActivity.this, e);
		}

		@Override
		public void OnPaserComplete(HouseDetails t) {
			dismissDialog();
			if (t != null) {
				setup(t);
				house_details.setVisibility(View.VISIBLE);
				house_sa.setVisibility(View.GONE);
			} else {
				house_details.setVisibility(View.INVISIBLE);
				house_sa.setVisibility(View.INVISIBLE);
				// A null parse result clears mDetails, which turns the click actions back into
				// no-ops.
				mDetails = null;
				ToastUtil.showMessage(HotelDetailsActivity.this,
						R.string.hlj_nodate);
			}
		}
	};

	/**
	 * Set up the text view and list data
	 * 
	 * @param details
	 *            hotel data
	 */
	protected void setup(HouseDetails details) {
		mDetails = details;
		if (mDetails == null) {
			house_details.setVisibility(View.INVISIBLE);
			house_sa.setVisibility(View.INVISIBLE);
		} else {
			house_details.setVisibility(View.VISIBLE);
			house_sa.setVisibility(View.GONE);
			MarqueeTextView title = (MarqueeTextView) findViewById(R.id.educate_txt);
			title.setText(details.getHotelname());
			houseAddr.setText(details.getAddress());
			houseTel.setText(details.getPhone());
			// Date labels use getShow, so a missing or unparseable date shows today's month and
			// day.
			inHouse.setText("入住" + getShow(start));
			outHouse.setText("离店" + getShow(end));

			sname.setText("名称：" + details.getHotelname());
			saddr.setText("地址：" + details.getAddress());
			sdesc.setText("简介：" + details.getJianshu());
			// Each optional field shows a placeholder text when it is null or empty.
			sjbxx.setText("基本信息："
					+ (StringUtil.isNullOrEmpty(details.getKaiye()) ? "内容正在录入"
							: details.getKaiye()));
			scysb.setText("餐饮设施："
					+ (StringUtil.isNullOrEmpty(details.getCanyin()) ? "内容正在录入"
							: details.getCanyin()));
			skjsxyk.setText("可接受信用卡："
					+ (StringUtil.isNullOrEmpty(details.getCard()) ? "内容正在录入"
							: details.getCard()));

			// With no traffic text, the expand toggle for it is hidden.
			if (StringUtil.isNullOrEmpty(details.getTraffic())) {
				cttsMore.setVisibility(View.GONE);
			}

			sctts.setText(StringUtil.isNullOrEmpty(details.getTraffic()) ? "内容正在录入"
					: details.getTraffic());
			if (StringUtil.isNullOrEmpty(details.getTraffic())) {
				cttsMore.setVisibility(View.INVISIBLE);
			}
			if (details.getHouses() != null) {
				HouseRoomAdapter adapter = new HouseRoomAdapter(this,
						details.getHouses());
				list.setAdapter(adapter);
			} else {
				// A null room list still gets an empty adapter, so rows from a previous load don't
				// remain after a reload.
				HouseRoomAdapter adapter = new HouseRoomAdapter(this,
						new ArrayList<>());
				list.setAdapter(adapter);
			}
			// Scrolls back to the top so a reload doesn't leave the view part-way down.
			houseDetailsStyle.smoothScrollTo(0, 0);
		}

	}

	/**
	 * Formats a yyyy-MM-dd date as month and day, falling back to today
	 */
	private CharSequence getShow(String str) {
		// The output is month and day only; for example, an input with month 3 and day 5 becomes
		// "03月05日".
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		if (str != null) {
			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = simple.parse(str);
				return sdf.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Null or unparseable input falls through to here and formats the current time.
		long time = System.currentTimeMillis();
		return sdf.format(new java.sql.Date(time));
	}

	/** hotel adv to show */
	private AbstractWebLoadManager.OnWebLoadListener<RoomDetails> onHouseListener = new AbstractWebLoadManager.OnWebLoadListener<RoomDetails>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String e) {
			// A failed photo load only shows a toast; the slideshow and gallery data stay as they
			// were.
			ToastUtil.showMessage(HotelDetailsActivity.this, "获得房型列表失败");
		}

		@Override
		public void OnPaserComplete(RoomDetails t) {
			if (t != null) {
				setupAdv(t);
			} else {
				ToastUtil.showMessage(HotelDetailsActivity.this, "房型列表正在录入");
			}
		}
	};

	protected void setupAdv(RoomDetails t) {
		// A null small list leaves advertisSchemas at the null set in initHeader. A non-null but
		// empty small list keeps the image frame hidden but still stores the big list for the
		// gallery.
		if (t.getSmallList() != null) {
			if (t.getSmallList().size() != 0) {
				findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
				advertView.loadAd(t.getSmallList());
			}
			advertisSchemas = t.getBigList();
		}

	}

	/**
	 * call the hotel phone number
	 */
	public void call() {
		// Dials only when the phone text is non-empty, otherwise it shows a toast.
		String phone = mDetails.getPhone();
		if (!StringUtil.isNullOrEmpty(phone)) {
			ToolHelper.callMobile(this, phone);
		} else {
			ToastUtil.showMessage(this, "电话号码无效!");
		}

		if (mDetails != null) {
			String account = PreferenceUtils.getInstance().getSettingStr(
					"account", "");
			// After the dial attempt, passes a SendBean made of the saved account (default empty),
			// the code "3" and the hotel id to CodeManager.
			CodeManager.putSendNetMessageData(new SendBean(account, "3",
					mDetails.getId()));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (advertView != null) {
			advertView.startAutoSlide();
		}
	}

	@Override
	protected void onResume() {
		// Restarts the slideshow each time the screen comes back to the front.
		if (advertView != null) {
			advertView.startAutoSlide();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 with a non-null intent from request 100 is used; other results leave
		// the dates unchanged.
		if (resultCode == 0 && requestCode == 100) {
			if (data != null) {
				// query again
				start = data.getStringExtra("HOTEL_START_TIME");
				end = data.getStringExtra("HOTEL_END_TIME");
				// Labels are updated straight away from the returned dates, before the reload
				// finishes.
				inHouse.setText("入住" + getShow(start));
				outHouse.setText("离店" + getShow(end));
				// Reloads only the details, not the photos; the new room list then comes through
				// onWebLoadListener and setup.
				HouseDetailsManager manager = new HouseDetailsManager(this,
						getUrl());
				manager.setManagerListener(onWebLoadListener);
				manager.startManager();
			}
		}
	}

}

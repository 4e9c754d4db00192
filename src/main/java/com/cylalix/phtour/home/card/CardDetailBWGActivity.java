/*
 * Shows the detail page of one scenic zone passed in as the serialized "bean" extra, and finishes
 * at once when that extra is missing. Loading is a chain of web managers, each started from the
 * previous listener's parse callback: detail, then the title list, then photos, then voice guides,
 * which finally reveals the scroll view and closes the progress dialog opened by the detail
 * request. detailBean stays null until the detail response parses, so click handlers that need it
 * check it first and otherwise show a toast. A separate chain started from layout3 loads foreword
 * photos and audio players and then opens the introduction page.
 */
package com.cylalix.phtour.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.friends.FriendNewDetailActivity;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.adapter.TitleBwgItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.TourBwgBean;
import com.cylalix.phtour.home.card.bean.TourDetailBean;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.bean.ToursPlayersBean;
import com.cylalix.phtour.home.card.manager.TourBwgBeanManager;
import com.cylalix.phtour.home.card.manager.TourDetailManager;
import com.cylalix.phtour.home.card.manager.TourImagesBeanManager;
import com.cylalix.phtour.home.card.manager.TourVoiceBeanManager;
import com.cylalix.phtour.home.card.manager.ToursPlayersManager;
import com.cylalix.phtour.map.RouteActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.ScrollViewExtend;
import com.cylalix.phtour.voice.Voice;
import com.cylalix.phtour.voice.n.VoiceInPageViewn;
import com.cylalix.wicity.core.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardDetailBWGActivity extends BaseCommenActivity implements
		View.OnClickListener {

	
	private VoiceInPageViewn voiceView;
	/**
	 * Relative request paths; each is appended to the server base and then to an id, which is why
	 * each ends with the parameter that takes it.
	 */
	private String url = "/task/scenicZoneInterface!getScenicZoneDetail.action?id=";
	private String imgsUrl = "/task/scenicZoneInterface!getScenicZonePhotos.action?szoneId=";
	private String titlesUrl = "/task/scenicZoneInterface!getScenicSpot.action?&showGuide=0&id=";
	private String voiceUrl = "/task/scenicZoneInterface!getScenicSpot.action?showGuide=1&id=";
	/**
	 * bean comes from the launching intent and its id keys every request in the main chain;
	 * detailBean holds the parsed detail and is null until OnPaserComplete receives a non-null
	 * result.
	 */
	ToursItemBean bean;
	TourDetailBean detailBean;
	View headerView;
	AdvertView advertView;
	ScrollViewExtend scrollViewExtend;
	private TextView title;
	private View layout1, layout2, layout3;
	private Button go_ahead_btn2;
	private Button go_ahead_btn1;
	private Button go_back_btn;
	private Button moreimg;
	private Button button1, button2, button3, button4,button5;
	private TextView tv_layout1, tv_layout2, tv_layout3;
	/**
	 * advertisSchemas holds the photos of the main chain for gotoMoreImg; advertisSchemasqy holds
	 * the foreword photos that are handed to the introduction page.
	 */
	List<AdvertisSchema> advertisSchemas,advertisSchemasqy;
	PopWindowShare share;
	boolean isfromCity;
	private FloatingWindowServiceManager floatingWindowServiceManager;
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_bwg_item_list);
		list = (ListView) findViewById(R.id.tour_listView);
		// Registering meReceiver with the base class lets a received broadcast close an open share
		// popup.
		baseReceiver = meReceiver;
		floatingWindowServiceManager = FloatingWindowServiceManager.getFloatingWindowServiceManager(CardDetailBWGActivity.this);
		bean = (ToursItemBean) getIntent().getSerializableExtra("bean");
		// Defaults to true when the extra is absent, which selects the alternate section labels in
		// initView.
		isfromCity = getIntent().getBooleanExtra("city", true);
		// Without a bean no request URL can be built, so the activity closes before any view setup
		// or loading.
		if (bean == null) {
			ToastUtil.showMessage(this, R.string.connect_nodata);
			finish();
		} else {
			initView();
			initData();
			// Passing null installs an empty adapter so the list exists before the title request
			// returns; the title listener replaces it with the loaded rows.
			setupTitleView(null);
		}

	}

	private void initView() {
		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		advertView
				.setAdertListener(new com.cylalix.phtour.viewpager.AdvertView.OnAdertListener() {

					// Tapping the photo title opens the gallery, the same as the moreimg button.
					@Override
					public void ShowTitle(IColumnAdvert iAdvert) {
						gotoMoreImg();

					}

					@Override
					public void OnItem(String msg, IColumnAdvert iAdvert) {

					}
				});
		advertView.showWeatherText(View.VISIBLE);
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		moreimg = (Button) findViewById(R.id.moreimg);
		scrollViewExtend = (ScrollViewExtend) findViewById(R.id.scrollViewExtend);

		tv_layout1 = (TextView) findViewById(R.id.tv_layout1);
		tv_layout2 = (TextView) findViewById(R.id.tv_layout2);
		tv_layout3 = (TextView) findViewById(R.id.tv_layout3);
		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layout3 = findViewById(R.id.layout3);

		voiceView = (VoiceInPageViewn) findViewById(R.id.voiceView);
		voiceView.moreShow(false);
		voiceView
				.setShareListener(new VoiceInPageViewn.ActivivtyPageViewShareListener() {

					@Override
					public void sharePageView(Voice mv) {

						// Only voices with a non-empty URL can be shared, and that URL becomes the
						// share message.
						if (mv != null
								&& !StringUtil.isNullOrEmpty(mv.getUrl())) {
							gotoNEwShare(mv.getUrl());
						} else {
							ToastUtil.showMessage(CardDetailBWGActivity.this,
									"该音频不能分享");
						}

					}
				});
		if (isfromCity) {
			tv_layout1.setText("");
			tv_layout2.setText("N亮点 ");
			tv_layout3.setText("前言");
		}

		button1 = (Button) findViewById(R.id.button1);

		button2 = (Button) findViewById(R.id.button2);

		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5= (Button) findViewById(R.id.button5);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);

		title = (TextView) findViewById(R.id.educate_txt);

		if (!StringUtil.isNullOrEmpty(bean.getName())) {
			title.setText(bean.getName());
		}
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		moreimg.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		go_back_btn.setVisibility(View.VISIBLE);
		go_ahead_btn1.setVisibility(View.VISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);
		// The voice player, photo frame and scroll view stay hidden until the photo and voice
		// callbacks of the load chain show them.
		voiceView.setVisibility(View.INVISIBLE);
		findViewById(R.id.imgFrame).setVisibility(View.INVISIBLE);
		// Both posts run after layout, so the scroll position is reset to the top once content has
		// been measured.
		scrollViewExtend.post(new Runnable() {

			@Override
			public void run() {
				scrollViewExtend.smoothScrollTo(0, 0);
			}
		});
		voiceView.post(new Runnable() {

			@Override
			public void run() {
				if (scrollViewExtend != null) {
					scrollViewExtend.smoothScrollTo(0, 0);
				}

			}
		});
		scrollViewExtend.setVisibility(View.GONE);

	}

	private void initData() {
		advertView.setColumn(null, null);
		// Starts only the detail request; every later step of the chain is started from a
		// listener.
		startLoad();
	}

	private void gotoMoreImg() {
		// The gallery needs at least two photos; with one photo or none the no-more-info toast is
		// shown instead.
		if (advertisSchemas != null && advertisSchemas.size() >= 2) {
			Intent i = new Intent(this, ImagesPlayersActivity.class);
			i.putExtra("show", true);
			i.putExtra("advertisSchemas", (Serializable) advertisSchemas);
			// detailBean is null when the detail response was empty; the images were loaded by
			// the launch bean's id.
			i.putExtra("id", detailBean != null ? detailBean.getId() : bean.getId());
			i.putExtra("title", detailBean != null ? detailBean.getName() : bean.getName());
			startActivity(i);
		} else {
			ToastUtil.showMessage(CardDetailBWGActivity.this, "没有更多信息");
		}

	}

	public void startLoad() {
		// The bean's from value is sent along with its id, and mListener starts the next step.
		TourDetailManager manager = new TourDetailManager(this, "http://203.0.113.21:18080/hljmobiletravel"
				+ url + bean.getId() + "&from=" + bean.getFrom());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	public void startLoadImages() {
		TourImagesBeanManager manager = new TourImagesBeanManager(this,
				"http://203.0.113.21:18080/hljmobiletravel" + imgsUrl + bean.getId());
		manager.setManagerListener(mImgListener);
		manager.startManager();
	}

	AbstractWebLoadManager.OnWebLoadListener<TourDetailBean> mListener = new AbstractWebLoadManager.OnWebLoadListener<TourDetailBean>() {

		@Override
		public void OnStart() {
			// Opens the progress dialog that stays up across the whole chain until the voice
			// callback or an error callback dismisses it.
			ToolHelper.showDialog(CardDetailBWGActivity.this);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			// An error here ends the chain: titles, photos and voices are never requested, so the
			// scroll view remains hidden.
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CardDetailBWGActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(TourDetailBean t) {
			// A null result leaves detailBean null, but the chain still continues with the title
			// list.
			if (t != null) {
				setupView(t);
				detailBean = t;
			} else {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.connect_nodata);
			}

			loadTitleList();
		}
	};

	AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>> mImgListener = new AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CardDetailBWGActivity.this,
					R.string.error_server);
			// Hides the photo frame and still moves on to the voice request, so a failed photo
			// load does not block the rest of the page.
			findViewById(R.id.imgFrame).setVisibility(View.GONE);
			LoadingVoice(bean.getId());
		}

		@Override
		public void OnPaserComplete(List<AdvertisSchema> t) {
			if (t != null) {
				findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
				// Kept for the gallery, which gotoMoreImg only opens when this list has two or
				// more entries.
				advertView.loadAd(t);
				advertisSchemas = t;
			} else {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.img_nodata);
				findViewById(R.id.imgFrame).setVisibility(View.GONE);
			}
			// The voice step runs after a parsed response and also after OnError, so
			// scrollViewExtend is shown either way.
			LoadingVoice(bean.getId());

		}
	};

	/**
	 * Only the address is shown directly; the other detail fields are read later by the click
	 * handlers.
	 */
	private void setupView(TourDetailBean t) {
		String address = t.getAddress();
		tv_layout1.setText(address);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto sliding stops and the floating window service starts while paused; onResume
		// reverses both, so the two methods must stay paired.
		if (advertView != null) {
			advertView.cancelAutoSlide();
		}
		floatingWindowServiceManager.startService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (voiceView != null) {
			voiceView.onResume();
		}
		if (advertView != null) {
			advertView.startAutoSlide();
		}
		floatingWindowServiceManager.HideService();
	}

	BaseReceiver meReceiver = new BaseReceiver() {

		@Override
		public void baseReceiverAction(Intent i) {
			if (share != null) {
				share.hidePop();
			}

		}
	};

	
	
	
	private void gotoNEwShare(String msg) {
		share = new PopWindowShare();
		share.initSortPop(CardDetailBWGActivity.this, findViewById(R.id.educate_txt), false,
				msg);
	}

	@Override
	public void onClick(View v) {
		// Clicks can arrive before the detail response or after it failed, so each case that uses
		// detailBean checks it for null first.
		switch (v.getId()) {

		// 中间
		case R.id.moreimg:
			gotoMoreImg();
			break;
		// 第一个布局
		case R.id.layout1:
			// The coordinates must be non-empty and must not be the literal four-letter text null
			// before gotoMap parses them.
			if (detailBean == null
					|| StringUtil.isNullOrEmpty(detailBean.getLngLat())||detailBean.getLngLat().equals("null")) {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.loglat_nodata);
			} else {
				gotoMap(detailBean.getLngLat(), detailBean.getName(),
						detailBean.getPriceAbout());
			}
			break;
		// 第二个布局

		case R.id.layout2:
			if (detailBean == null
					|| StringUtil.isNullOrEmpty(detailBean.getIntroduce())) {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.connect_nodata);
			} else {

				// The current label of the second section becomes the title of the text page, so
				// it follows the city relabeling done in initView.
				WicityUtils
				.openDataText(CardDetailBWGActivity.this, detailBean.getIntroduce(), tv_layout2.getText()
						.toString());
			}
		
			break;
		case R.id.layout3:
			if (detailBean != null) {
				// Starts the foreword chain: photos, then audio players, then the introduction
				// page.
				loadimgqy();
			} else {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.connect_nodata);
			}
			break;

		case R.id.layout4:
			if (detailBean != null) {
				Intent iStrategyLins = new Intent(this,
						StrategyLinsActivity.class);
				iStrategyLins.putExtra("detailBean", detailBean);
				startActivity(iStrategyLins);
			} else {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.connect_nodata);
			}
			break;
			
		case R.id.layout5:
			if (detailBean == null
					|| StringUtil.isNullOrEmpty(detailBean.getBaikeUrl())) {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.connect_nodata);
			} else {
			
				WicityUtils
						.openURL(CardDetailBWGActivity.this, detailBean.getBaikeUrl(), "百度百科");
			}
			break;
		// 百度百科
		case R.id.button1:
			if (detailBean != null) {
				WicityUtils
				.openURL(CardDetailBWGActivity.this, detailBean.getBaikeUrl(), "百度百科");
			}
			break;
		// 票务
		case R.id.button2:
			if (detailBean != null) {
				gotoSimpleImage(detailBean.getTicketNavigation());
			}
			break;
		// 导航
		case R.id.button3:
			if (detailBean != null) {
				gotoSimpleImage(detailBean.getToiletNavigation());
			}
			break;
			
		// 微博
		case R.id.button4:
			if (detailBean != null) {
				WicityUtils
				.openURL(CardDetailBWGActivity.this, detailBean.getSinaweiboUrl(), detailBean.getName());
			}
			break;
	case R.id.button5:
			// Login state is read from preferences; without it the user is sent to the login page
			// and this action is not resumed afterwards.
			boolean b=PreferenceUtils.getInstance().getSettingBool("islogin", false);
			
			 if(!b){
			    	ToastUtil.showMessage(CardDetailBWGActivity.this, "该操作需要登录！");
			    	
			    	startActivity(new Intent(CardDetailBWGActivity.this,LoginActivity.class));
			    }else{
			    	if (detailBean == null
		    				|| StringUtil.isNullOrEmpty(detailBean.getPublicAccount())) {
		    			ToastUtil.showMessage(CardDetailBWGActivity.this, "没有更多信息");
		    		} else {
		    			// The local bean shadows the field inside this branch; the public account
		    			// is used as both phone and name of a type 1 friend for the friend detail
		    			// page.
		    			MyFriendsBean bean = new MyFriendsBean();
		    			Intent intent = new Intent(CardDetailBWGActivity.this,
		    					FriendNewDetailActivity.class);
		    			bean.setFriendtype(1);
		    			bean.setPhone(detailBean.getPublicAccount());
		    			bean.setName(detailBean.getPublicAccount());
		    			intent.putExtra("FriendBean", bean);
		    			startActivity(intent);
		    		}

			    }
		    	

			break;
			//返回
		case R.id.go_back_btn:
			this.finish();
			break;
		case R.id.go_ahead_btn2:
			//分享景点的时候发消息
			if(detailBean!=null){
				// The share message is sent before the popup is shown, independent of what the
				// user does in the popup.
				TourLoadingUtils.getInstance(CardDetailBWGActivity.this).phMessageCollectShare(1,detailBean.getId(),detailBean.getName(),"通过黑龙江旅游分享了%name");
				gotoNEwShare("景点：" + detailBean.getName());
			}
			break;
			//收藏
		case R.id.go_ahead_btn1:
			
			
			if (detailBean == null
					|| StringUtil.isNullOrEmpty(detailBean.getId())) {
				ToastUtil.showMessage(CardDetailBWGActivity.this,"没有可以收藏的内容");
			} else {
				TourLoadingUtils.getInstance(CardDetailBWGActivity.this).phCollectItem(1,detailBean.getId(), new TourLoadingUtils.PhListener() {
					
					@Override
					public void actionComp(String sta, String mes) {
						// The returned message is always shown, and the collect message is sent
						// only when it equals the success text.
						ToastUtil.showMessage(CardDetailBWGActivity.this, mes);
						//收藏成功发消息
						if(mes.equals("收藏成功")){
							TourLoadingUtils.getInstance(CardDetailBWGActivity.this).phMessageCollectShare(1,detailBean.getId(),detailBean.getName(),"通过黑龙江旅游收藏了%name");
						}
					}
				});
			}
		
			break;
		default:
			break;
		}
	}

	private void gotoSimpleImage(String url) {
		if (StringUtil.isNullOrEmpty(url)) {
			ToastUtil.showMessage(CardDetailBWGActivity.this, R.string.connect_nodata);
		} else {
			Intent i = new Intent();
			i.setClass(this, SimpleImageActivity.class);
			i.putExtra("url", url);
			startActivity(i);
		}
	}

	private void gotoMap(String Latlng, String name, String priace) {
		// Expects "first,second", e.g. "126.6,45.7", which gives l = 126.6 and n = 45.7. At least
		// three characters and a comma are required before splitting, and a missing or
		// non-numeric part shows the same toast.
		if (!StringUtil.isNullOrEmpty(Latlng) && Latlng.contains(",")
				&& Latlng.length() >= 3) {
			String[] ls = Latlng.split(",");
			Double l;
			Double n;
			try {
				l = Double.parseDouble(ls[0]);
				n = Double.parseDouble(ls[1]);
			} catch (RuntimeException e) {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.loglat_nodata);
				return;
			}
			Intent intent = new Intent(this, RouteActivity.class);
			// An empty price stays empty; otherwise it gets the currency sign, e.g. 30 becomes
			// ￥30.
			if (StringUtil.isNullOrEmpty(priace)) {
				priace = "";
			} else {
				priace = "￥" + priace;
			}
			intent.putExtra("position", 0);
			intent.putExtra("point", 0);
			// The single point is handed to the route page through the application object rather
			// than through the intent.
			List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
			MPoiItem item = new MPoiItem(detailBean.getId(), 0, 0,
					detailBean.getName(), l, n, priace, -1);
			poiItems.add(item);
			((CommonApplication) getApplication()).setMPoiItems(poiItems);
			startActivity(intent);
		} else {

			ToastUtil.showMessage(CardDetailBWGActivity.this,
					R.string.loglat_nodata);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop are forwarded to the voice player so it follows the activity's
		// visibility, just as onResume forwards resume.
		if (voiceView != null) {
			voiceView.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (voiceView != null) {
			voiceView.onStop();
		}
	}

	private void loadTitleList() {
		TourBwgBeanManager manager = new TourBwgBeanManager(
				CardDetailBWGActivity.this, "http://203.0.113.21:18080/hljmobiletravel" + titlesUrl
						+ bean.getId());
		manager.setManagerListener(mtitleListener);
		manager.startManager();
	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourBwgBean>> mtitleListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourBwgBean>>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CardDetailBWGActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourBwgBean> t) {
			// A null or empty list keeps the empty adapter from onCreate; the photo request starts
			// in both cases, but an error stops the chain.
			if (t != null && t.size() != 0) {
				setupTitleView(t);
			} else {
				ToastUtil.showMessage(CardDetailBWGActivity.this,
						R.string.connect_nodata);
			}
			startLoadImages();

		}
	};

	// 加载title

	protected void setupTitleView(List<TourBwgBean> t) {
		// A null argument becomes an empty list so the adapter always gets a non-null list.
		List<TourBwgBean> list=null;
		if (t==null) {
			 list = new ArrayList<TourBwgBean>();
		}else{
			 list = t;
		}

		TitleBwgItemBeanAdapter adapter = new TitleBwgItemBeanAdapter(
				CardDetailBWGActivity.this, list,bean.getId());
		this.list.setAdapter(adapter);
		adapter.setHasMoreData(false);
		this.list.setVisibility(View.VISIBLE);
		setListViewHeightBasedOnChildren();
	}

	public void setListViewHeightBasedOnChildren() {
		TitleBwgItemBeanAdapter listAdapter = (TitleBwgItemBeanAdapter) list
				.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is inflated and measured without constraints, e.g. three rows of 40 px each add
		// up to 120 px.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// Dividers sit only between rows, hence count minus one, clamped at zero so an empty list
		// gets height 0; with a 2 px divider the three rows above give 120 + 2 × 2 = 124 px.
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight
				+ (list.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		list.setLayoutParams(params);

	}

	/**
	 * 语音
	 */
	public void LoadingVoice(String mid) {
		// The id and the bean's tab are also given to the manager itself, not only placed in the
		// URL.
		TourVoiceBeanManager manager = new TourVoiceBeanManager(
				CardDetailBWGActivity.this, "http://203.0.113.21:18080/hljmobiletravel"
						+ voiceUrl + mid, mid, bean.getTab());
		manager.setManagerListener(mVoiceListener);
		manager.startManager();
	}

	AbstractWebLoadManager.OnWebLoadListener<List<TourVoiceBean>> mVoiceListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourVoiceBean>>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CardDetailBWGActivity.this,R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourVoiceBean> t) {
			// End of the main chain: closes the dialog opened by the detail request and reveals
			// the content hidden in initView.
			ToolHelper.dismissDialog();
			scrollViewExtend.setVisibility(View.VISIBLE);
			voiceView.setVisibility(View.VISIBLE);
			if (voiceView != null) {
				voiceView
				.setVoiceList(t);
			}

		}
	};

	AbstractWebLoadManager.OnWebLoadListener<List<ToursPlayersBean>> mpListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursPlayersBean>>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CardDetailBWGActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<ToursPlayersBean> t) {
			ToolHelper.dismissDialog();
			showIntroduce(t);

		}
	};

	/**
	 * Starts the introduction page only when both beans exist; otherwise the loaded players are
	 * dropped without a message.
	 */
	private void showIntroduce(List<ToursPlayersBean> players) {
		Intent i = new Intent();
		i.setClass(CardDetailBWGActivity.this,
				CarDBwgDetailActivity.class);
		if (detailBean != null && bean != null) {
			TourBwgBean beanw = new TourBwgBean();
			beanw.setIcon(detailBean.getIcon());
			beanw.setName(detailBean.getName());
			beanw.setHits(bean.getHits());
			beanw.setIntroduce(detailBean.getAbout());
			i.putExtra("beanw", beanw);
			i.putExtra("advertis", (Serializable) advertisSchemasqy);
			if (voiceView != null) {
				if (voiceView.getVoiceList() != null) {

					List<TourVoiceBean> beans = voiceView.getVoiceList();
					if (beans.size() > 0) {
						// Only the first voice is passed on, with its guide word used for both of
						// the first two constructor arguments and its index set to 0.
						Voice mv = new Voice(beans.get(0).getGuideWord(),
								beans.get(0).getGuideWord(), beans.get(0)
										.getUrl(), beans.get(0).getAudioId(),
								beans.get(0).getName(), beans.get(0).getTab());
						mv.setId(beans.get(0).getId());
						mv.setIndex(0);
						i.putExtra("mv", mv);
					}

				}
			}
			i.putExtra("introduce", true);
			i.putExtra("title", "前言");
			i.putExtra("players", (Serializable) players);

			startActivity(i);
		}

	}
	
	
	
	
	private String imgsUrlqianyan = "/task/scenicZoneInterface!getScenicZonePhotos.action?szoneId=%s&sspotId=%s";

	/**
	 * Requests resourceType=3 audio for the zone; mpListener dismisses the dialog and opens the
	 * introduction page with the result.
	 */
	private void getPlay() { 
		if (detailBean != null) {
			String playerUrl = "/task/scenicZoneInterface!getScenicZoneAudio.action?resourceType=3&szoneId=";
			String url = "http://203.0.113.21:18080/hljmobiletravel" + playerUrl + detailBean.getId();
			ToursPlayersManager manager = new ToursPlayersManager(
					CardDetailBWGActivity.this, url);
			manager.setManagerListener(mpListener);
			manager.startManager();

		}

	}
	
//景点简介
	private void loadimgqy() {
		if (detailBean != null) {
			TourImagesBeanManager manager = new TourImagesBeanManager(
					CardDetailBWGActivity.this, "http://203.0.113.21:18080/hljmobiletravel"
							+ String.format(imgsUrlqianyan, detailBean.getId(),detailBean .getId()));
			manager.setManagerListener(mqyImgListener);
			manager.startManager();
		}
	}
	
	AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>> mqyImgListener = new AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>>() {

		@Override
		public void OnStart() {
			// This chain opens its own dialog, which mpListener dismisses after the audio request
			// completes or fails.
			ToolHelper.showDialog(CardDetailBWGActivity.this);
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CardDetailBWGActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<AdvertisSchema> t) {
			// A null result is stored as is and the audio request still starts, so the
			// introduction page may receive no photos.
			advertisSchemasqy = t;
			getPlay();
		}
	};
}

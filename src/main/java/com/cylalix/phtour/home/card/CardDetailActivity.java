/*
 * Shows one scenic spot that the caller passes in as a serialized item. It fetches the spot's
 * detail, then its voice guide list and photo gallery, and turns the results into clickable rows,
 * a bottom button bar and an icon grid that open maps, text pages, booking, images, links and
 * social screens. Control runs from onCreate through initView and initData to the detail listener.
 * On success that listener calls setupView, which starts the voice and image requests, and on
 * either outcome it builds the grid and button bar. Most click handlers check detailBean for null,
 * because a tap can come before the detail loads or after it fails.
 */
package com.cylalix.phtour.home.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.cylalix.phtour.home.card.bean.BomItem;
import com.cylalix.phtour.home.card.bean.TourDetailBean;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.TourDetailManager;
import com.cylalix.phtour.home.card.manager.TourImagesBeanManager;
import com.cylalix.phtour.home.card.manager.TourVoiceBeanManager;
import com.cylalix.phtour.home.foot.TourMyFootActivity;
import com.cylalix.phtour.home.street.SosoStreeViewActivity;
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
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.phtour.voice.Voice;
import com.cylalix.phtour.voice.n.VoiceInPageViewn;
import com.cylalix.wicity.core.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends BaseCommenActivity implements
		View.OnClickListener {
	/**
	 * Relative endpoint paths. Each loader puts the same server base in front of the path and the
	 * spot id after it; the detail request also appends the item's from value.
	 */
	private String url = "/task/scenicZoneInterface!getScenicZoneDetail.action?id=";
	private String imgsUrl = "/task/scenicZoneInterface!getScenicZonePhotos.action?szoneId=";
	private String voiceUrl = "/task/scenicZoneInterface!getScenicSpot.action?showGuide=1&id=";

	private TextView title, tv_layout1, tv_layout2, tv_layout3, tv_layout4,
			tv_layout5, tv_layout6;
	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2, moreimg, button1,
			button2, button3, button4, button5;
	private View layout1, layout2, layout3, layout4, layout5, layout6;
	/**
	 * Read from the intent with a default of true, so a caller that passes no "city" extra gets
	 * the city label set in initView.
	 */
	boolean isfromCity;
	AdvertView advertView;
	private VoiceInPageViewn voiceView;
	ToursItemBean bean;
	/**
	 * Null until the detail request parses a non-null result. The grid, button bar, gallery, map
	 * and most click branches depend on it.
	 */
	TourDetailBean detailBean;
	/**
	 * Gallery entries from the photo request. gotoMoreImg opens the full viewer only when this
	 * list holds at least two entries.
	 */
	List<AdvertisSchema> advertisSchemas;
	private FloatingWindowServiceManager floatingWindowServiceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.card_detail_main);
		// Hands this screen's receiver to the base activity. When it fires, it only closes an open
		// share popup.
		baseReceiver = meReceiver;
		floatingWindowServiceManager = FloatingWindowServiceManager
				.getFloatingWindowServiceManager(this);
		bean = (ToursItemBean) getIntent().getSerializableExtra("bean");
		isfromCity = getIntent().getBooleanExtra("city", true);
		// Without the item there is no id for any request, so the screen reports no data and
		// closes. The voice-change receiver is registered only in the other branch, which is why
		// onDestroy checks the same field before unregistering.
		if (bean == null) {
			ToastUtil.showMessage(this, R.string.connect_nodata);
			finish();
		} else {
			registerLengReceiver();
			initView();
			initData();
		}
	}

	private void initView() {
		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		// Tapping the title on the ad view opens the gallery, the same as the more-images button.
		// Item taps do nothing.
		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void OnItem(String msg, IColumnAdvert iAdvert) {
			}

			@Override
			public void ShowTitle(IColumnAdvert iAdvert) {
				gotoMoreImg();
			}
		});
		advertView.showWeatherText(View.VISIBLE);

		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		moreimg = (Button) findViewById(R.id.moreimg);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);

		tv_layout1 = (TextView) findViewById(R.id.tv_layout1);
		tv_layout2 = (TextView) findViewById(R.id.tv_layout2);
		tv_layout3 = (TextView) findViewById(R.id.tv_layout3);
		tv_layout4 = (TextView) findViewById(R.id.tv_layout4);
		tv_layout5 = (TextView) findViewById(R.id.tv_layout5);
		tv_layout6 = (TextView) findViewById(R.id.tv_layout6);
		layout1 = (View) findViewById(R.id.layout1);
		layout2 = (View) findViewById(R.id.layout2);
		layout3 = (View) findViewById(R.id.layout3);
		layout4 = (View) findViewById(R.id.layout4);
		layout5 = (View) findViewById(R.id.layout5);
		layout6 = (View) findViewById(R.id.layout6);
		voiceView = (VoiceInPageViewn) findViewById(R.id.voiceView);
		voiceView
				.setShareListener(new VoiceInPageViewn.ActivivtyPageViewShareListener() {

					@Override
					public void sharePageView(Voice mv) {
						// A voice with a non-empty URL is shared as text built from its name and
						// URL. Anything else only shows a toast.
						if (mv != null
								&& !StringUtil.isNullOrEmpty(mv.getUrl())) {
							gotoNEwShare("音频  " + mv.getName() + mv.getUrl());
						} else {
							ToastUtil.showMessage(CardDetailActivity.this,
									"该音频不能分享");
						}
					}
				});
		// City entries relabel the rows and hide the sixth label. The first row is blanked here
		// and later filled with the address by setupView.
		if (isfromCity) {
			tv_layout1.setText("");
			tv_layout2.setText("N亮点 ");
			tv_layout3.setText("景点简介/人文历史");
			tv_layout4.setText("景点攻略/出行参考  ");
			tv_layout5.setText("景点百科");
			tv_layout6.setVisibility(View.GONE);
		}
		title = (TextView) findViewById(R.id.educate_txt);
		// An empty name keeps whatever title the layout provides.
		if (!StringUtil.isNullOrEmpty(bean.getName())) {
			title.setText(bean.getName());
		}

		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		moreimg.setOnClickListener(this);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);

		// The grid stays empty until setupBomView fills it after the detail loads.
		mGridView = (GridView) findViewById(R.id.gv_picture_news);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);

		go_back_btn.setVisibility(View.VISIBLE);
		go_ahead_btn1.setVisibility(View.VISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);

	}

	private void initData() {
		advertView.setColumn(null, null);
		startLoad();

	}

	/**
	 * Starts the detail request. Its listener mListener drives the rest of the loading sequence,
	 * so images and voices are requested only after the detail succeeds.
	 */
	public void startLoad() {
		TourDetailManager manager = new TourDetailManager(CardDetailActivity.this, "http://203.0.113.10:18080/hljmobiletravel" + url
				+ bean.getId()+ "&from=" + bean.getFrom());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * Called only from setupView, so the photo request needs a successful detail load first.
	 */
	public void startLoadImages() {
		TourImagesBeanManager manager = new TourImagesBeanManager(CardDetailActivity.this,
				"http://203.0.113.10:18080/hljmobiletravel" + imgsUrl + bean.getId());
		manager.setManagerListener(mImgListener);
		manager.startManager();
	}

	/**
	 * Opens the loading dialog on start. On error or an empty result it closes the dialog itself;
	 * on success it leaves the dialog open for the image listener to close.
	 */
	AbstractWebLoadManager.OnWebLoadListener<TourDetailBean> mListener = new AbstractWebLoadManager.OnWebLoadListener<TourDetailBean>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(CardDetailActivity.this);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CardDetailActivity.this, R.string.error_server);
			// detailBean is still null at this point on a first load, so the button bar is hidden
			// and the grid is not shown.
			initBomButton();
			initBomGrid();
		}

		@Override
		public void OnPaserComplete(TourDetailBean t) {
			if (t != null) {
				detailBean = t;
				setupView(t);
			} else {
				ToolHelper.dismissDialog();
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);

			}
			// Runs for both outcomes. When t is null, detailBean keeps its earlier value, which is
			// null on a first load, so the grid stays hidden.
			initBomGrid();
			initBomButton();
		}

	};

	/**
	 * Ends the loading chain that mListener started. Both outcomes close the dialog, and a
	 * non-null list reveals the gallery frame and is kept for gotoMoreImg.
	 */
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
			ToastUtil.showMessage(CardDetailActivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<AdvertisSchema> t) {
			ToolHelper.dismissDialog();
			// The scroll view is shown even when the gallery list comes back null, so the page
			// content still appears without photos.
			findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
			if (t != null) {
				findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
				advertView.loadAd(t);
				advertisSchemas = t;
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, "图库没有发现对应信息");

			}
		}

	};

	/**
	 * Adapter for the icon grid. getView inflates a fresh card_item view for every position and
	 * draws the item's icon resource and name.
	 */
	public class PopItemAdapter extends ArrayAdapter<BomItem> {
		private LayoutInflater mInflater;
		private Context context;

		public PopItemAdapter(Context context, List<BomItem> lsit) {
			super(context, 0, lsit);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BomItem bean = getItem(position);
			View view = mInflater.inflate(R.layout.card_item, null);
			WebImageView imageViewIcon = (WebImageView) view
					.findViewById(R.id.imageViewIcon);
			TextView name = (TextView) view.findViewById(R.id.name);
			imageViewIcon.setImageResource(bean.getIconId());
			name.setText(bean.getName());
			return view;
		}
	}

	/**
	 * Only the address is taken from the detail here. The voice list is requested with the
	 * detail's own id, while the photos use the intent item's id.
	 */
	private void setupView(TourDetailBean t) {
		tv_layout1.setText(t.getAddress());
		LoadingVoice(t.getId());
		startLoadImages();
	}

	/**
	 * Leaving the screen stops the ad carousel and starts the floating window service. onResume
	 * reverses both and also resumes the voice view.
	 */
	@Override
	public void onPause() {
		super.onPause();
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

	PopWindowShare share;

	/**
	 * Each share creates a new popup anchored to the title bar. The reference is kept so that
	 * meReceiver can hide it.
	 */
	private void gotoNEwShare(String msg) {
		share = new PopWindowShare();
		share.initSortPop(this, findViewById(R.id.title_relat_ph), false, msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.moreimg:
			gotoMoreImg();
			break;
		case R.id.layout1:
			// The coordinate string is also rejected when it is the literal text "null", which the
			// empty check alone would let through. gotoMap then checks the format itself.
			if (detailBean != null
					&& !StringUtil.isNullOrEmpty(detailBean.getLngLat())
					&& !detailBean.getLngLat().equals("null")) {
				gotoMap(detailBean.getLngLat(), detailBean.getName(),
						detailBean.getPriceAbout());
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.loglat_nodata);
			}
			break;
		case R.id.layout2:
			if (detailBean != null
					&& !StringUtil.isNullOrEmpty(detailBean.getIntroduce())) {
				// The row's current label is passed as the title, so city entries show the
				// relabelled text.
				WicityUtils.openDataText(this, detailBean.getIntroduce(),
						tv_layout2.getText().toString());
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
			}
			break;
		case R.id.layout3:
			if (detailBean != null) {
				Intent iIntroduceHistory = new Intent(CardDetailActivity.this,
						IntroduceHistoryActivity.class);
				iIntroduceHistory.putExtra("detailBean", detailBean);
				startActivity(iIntroduceHistory);
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
			}
			break;
		case R.id.layout4:
			if (detailBean != null) {
				Intent iStrategyLins = new Intent(CardDetailActivity.this,
						StrategyLinsActivity.class);
				iStrategyLins.putExtra("detailBean", detailBean);
				startActivity(iStrategyLins);
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
			}
			break;
		case R.id.layout5:
			if (detailBean != null
					&& !StringUtil.isNullOrEmpty(detailBean.getBaikeUrl())) {
				WicityUtils.openURL(this, detailBean.getBaikeUrl(), "百度百科");
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.hlj_nodate);
			}

			break;
		case R.id.button1:
			if (detailBean == null) {
				ToastUtil.showMessage(this, "暂未开通本项功能");
			} else {
				// Booking forwards the ticket notice, both prices and both phone numbers as
				// separate extras.
				Intent ib = new Intent(CardDetailActivity.this, TourBookActivity.class);
				ib.putExtra("ticketNotice", detailBean.getTicketNotice());
				ib.putExtra("ticketprice", detailBean.getTicketPrice());
				ib.putExtra("phone", detailBean.getPhone());
				ib.putExtra("mobilephone", detailBean.getMobilephone());
				ib.putExtra("vipprice", detailBean.getVipPrice());
				startActivity(ib);
			}
			break;
		case R.id.button2:
			// Opens an image URL through gotoSimpleImage, which shows a toast when the URL is
			// empty. initBomButton also greys out and disables this button when its URL is empty.
			if (detailBean != null) {
				gotoSimpleImage(detailBean.getTicketNavigation());
			}
			break;
		case R.id.button3: // 卫生间
			if (detailBean != null) {
				gotoSimpleImage(detailBean.getToiletNavigation());
			}
			break;
		case R.id.button4: // 官方微博
			if (detailBean != null) {

				WicityUtils.openURL(CardDetailActivity.this,
						detailBean.getSinaweiboUrl(), detailBean.getName());
			}
			break;
		case R.id.button5: // 公共账号
			// Needs the "islogin" preference. A logged-in user gets a friend detail screen for the
			// public account, built as a friend bean of type 1 whose phone and name are both the
			// account string.
			boolean b = PreferenceUtils.getInstance().getSettingBool(
					"islogin", false);
			if (!b) {
				ToastUtil.showMessage(this, "该操作需要登录！");
				startActivity(new Intent(CardDetailActivity.this, LoginActivity.class));
			} else {
				if (detailBean != null
						&& !StringUtil.isNullOrEmpty(detailBean
								.getPublicAccount())) {
					MyFriendsBean bean = new MyFriendsBean();
					Intent intent = new Intent(CardDetailActivity.this,
							FriendNewDetailActivity.class);
					bean.setFriendtype(1);

					bean.setPhone(detailBean.getPublicAccount());
					bean.setName(detailBean.getPublicAccount());
					intent.putExtra("FriendBean", bean);
					startActivity(intent);
				} else {
					ToastUtil.showMessage(CardDetailActivity.this, R.string.hlj_nodate);
				}
			}

			break;
		case R.id.go_back_btn:

			finish();
			break;
		case R.id.go_ahead_btn2:
			// Sharing opens the popup and also posts a share record of type 1, passing the spot
			// id, the spot name and a message template that contains %name.
			if(detailBean != null){
				gotoNEwShare("景点："+detailBean.getName());
				TourLoadingUtils.getInstance(CardDetailActivity.this)
				.phMessageCollectShare(1, detailBean.getId(), detailBean.getName(), "通过黑龙江旅游分享了%name");
			}
			break;
		case R.id.go_ahead_btn1: // 收藏
			// The collect request reports back through actionComp. A matching collect record is
			// posted only when the returned message equals the exact success text.
			if (detailBean != null
					&& !StringUtil.isNullOrEmpty(detailBean.getId())) {
				TourLoadingUtils.getInstance(CardDetailActivity.this)
						.phCollectItem(1, detailBean.getId(), new TourLoadingUtils.PhListener() {
							@Override
							public void actionComp(String sta, String mes) {
								ToastUtil.showMessage(CardDetailActivity.this, mes);
								if(mes.equals("收藏成功")){
									TourLoadingUtils.getInstance(CardDetailActivity.this)
									.phMessageCollectShare(1, detailBean.getId(), detailBean.getName(), "通过黑龙江旅游收藏了%name");
								}
							}

						});

			} else {
				ToastUtil.showMessage(this, R.string.hlj_nodate);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With no detail, every bottom button is hidden. Otherwise each of buttons 2 to 5 whose target
	 * field is empty is greyed out and made unclickable; button1 is never greyed here.
	 */
	private void initBomButton() {
		if (detailBean == null) {
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
			button4.setVisibility(View.GONE);
			button5.setVisibility(View.GONE);
		} else {
			if (StringUtil.isNullOrEmpty(detailBean.getPublicAccount())) {
				drawableColorFilter(button5, true);
				button5.setTextColor(getResources().getColor(R.color.white));
			}

			if (StringUtil.isNullOrEmpty(detailBean.getSinaweiboUrl())) {
				drawableColorFilter(button4, true);
				button4.setTextColor(getResources().getColor(R.color.white));
			}

			if (StringUtil.isNullOrEmpty(detailBean.getToiletNavigation())) {
				drawableColorFilter(button3, true);
				button3.setTextColor(getResources().getColor(R.color.white));
			}

			if (StringUtil.isNullOrEmpty(detailBean.getTicketNavigation())) {
				drawableColorFilter(button2, true);
				button2.setTextColor(getResources().getColor(R.color.white));
			}

		}

	}

	/**
	 * Loads the pressed-state background fresh on each call. When filtering, it also desaturates
	 * the drawable and disables clicks on the view.
	 */
	private void drawableColorFilter(View v, boolean isFilter) {
		Drawable mDrawable = getResources().getDrawable(
				R.drawable.con_znjt_btn_default_pressed);
		if (isFilter) {
			// mutate gives this drawable its own state, so the grey filter does not spread to
			// other views that use the same resource.
			mDrawable.mutate();
			// 下面这个是设置饱和度，参数为0到1f
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0f); // 0f为完全灰色图片
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			mDrawable.setColorFilter(cf);
			v.setClickable(false);
		}

		// When isFilter is false, the unfiltered drawable is set and the view's clickability is
		// left unchanged.
		v.setBackgroundDrawable(mDrawable);
	}

	private GridView mGridView;

	private void gotoMoreImg() {

		// A gallery with a single image still gets the no-data toast. detailBean is non-null here,
		// because the list is stored only after the detail load has succeeded.
		if (advertisSchemas == null || advertisSchemas.size() < 2) {
			ToastUtil.showMessage(this, R.string.hlj_nodate);
		} else {
			Intent i = new Intent(CardDetailActivity.this, ImagesPlayersActivity.class);
			i.putExtra("advertisSchemas", (Serializable) advertisSchemas);
			i.putExtra("id", detailBean.getId());
			i.putExtra("show", true);
			i.putExtra("title", detailBean.getName());
			startActivity(i);
		}
	}

	/**
	 * A null or empty URL only shows a toast; otherwise the URL is the only extra passed to the
	 * image viewer.
	 */
	private void gotoSimpleImage(String url) {
		if (StringUtil.isNullOrEmpty(url)) {

			ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
		} else {
			Intent i = new Intent();
			i.setClass(CardDetailActivity.this, SimpleImageActivity.class);
			i.putExtra("url", url);
			startActivity(i);
		}
	}

	private void gotoMap(String Latlng, String name, String priace) {
		// Expects "first,second". "1,2" is the shortest accepted value, and "1," is rejected by
		// the length check. Only the first two parts are used, and a missing part or a part that
		// is not a number is rejected as well.
		if (StringUtil.isNullOrEmpty(Latlng) || !Latlng.contains(",")
				|| Latlng.length() < 3) {
			ToastUtil.showMessage(CardDetailActivity.this, R.string.loglat_nodata);
			return;
		}
		String[] ls = Latlng.split(",");
		Double l;
		Double n;
		try {
			l = Double.parseDouble(ls[0]);
			n = Double.parseDouble(ls[1]);
		} catch (RuntimeException e) {
			ToastUtil.showMessage(CardDetailActivity.this, R.string.loglat_nodata);
			return;
		}
		Intent intent = new Intent(CardDetailActivity.this, RouteActivity.class);
		// The price gets a currency sign in front, for example "30" becomes "￥30", and an empty
		// price gives an empty label. The point list reaches the route screen through the
		// application object, not the intent, and holds one item built from the detail id, the
		// name and the parsed values l then n.
		String s = StringUtil.isNullOrEmpty(priace) ? "" : "￥" + priace;
		intent.putExtra("position", 0);
		intent.putExtra("point", 0);
		List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
		MPoiItem item = new MPoiItem(detailBean.getId(), 0, 0,
				detailBean.getName(), l, n, s, -1);
		poiItems.add(item);
		((CommonApplication) this.getApplication()).setMPoiItems(poiItems);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, which happens only when the intent item is
		// present. A screen that finished early therefore does not unregister a receiver it never
		// registered.
		if (bean != null) {
			unregisterLengReceiver();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The voice view receives start, stop and resume calls that mirror this activity's
		// lifecycle.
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

	/**
	 * The parsed list t is not used directly. On completion the view is shown, and changeLung
	 * fills it from objects stored on the application under the selected key.
	 */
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
			ToastUtil.showMessage(CardDetailActivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourVoiceBean> t) {
			voiceView.setVisibility(View.VISIBLE);
			if (voiceView != null) {
				changeLung();
			}
		}

	};
	public void LoadingVoice(String mid) {
		// The intent item's tab value is passed along with the id, and the request URL ends with
		// the id.
		TourVoiceBeanManager manager = new TourVoiceBeanManager(
				CardDetailActivity.this, "http://203.0.113.10:18080/hljmobiletravel"
						+ voiceUrl + mid, mid, bean.getTab());
		manager.setManagerListener(mVoiceListener);
		manager.startManager();

	}

	BaseReceiver meReceiver = new BaseReceiver() {

		@Override
		public void baseReceiverAction(Intent i) {
			if (share != null) {
				share.hidePop();
			}
		}
	};

	// ----------------------------GRIDBom----------------------

	private void initBomGrid() {
		// The grid is built only once a detail is loaded, since getInitBeans reads its fields
		// without null checks.
		if (detailBean != null) {
			setupBomView();
			findViewById(R.id.gridbom).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Grid positions differ from action numbers because optional items are skipped. The click
	 * therefore looks up the item and dispatches on its stored index, not on its position.
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			BomItem bean = ((PopItemAdapter) parent.getAdapter())
					.getItem(position);
			gridOnclick(bean.getIndex());
		}
	};

	private void gridOnclick(int i) {
		// Index numbers come from getInitBeans. Several repeat actions from onClick; for example,
		// 2 and 3 match button2 and button3, and 10 matches button1.
		switch (i) {
		case 1:
			if (detailBean != null
					&& !StringUtil.isNullOrEmpty(detailBean.getBaikeUrl())) {
				WicityUtils.openURL(this, detailBean.getBaikeUrl(), "百度百科");
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.hlj_nodate);
			}
			break;
		case 2:
			if (detailBean != null) {
				gotoSimpleImage(detailBean.getTicketNavigation());
			}
			break;
		case 3:
			if (detailBean != null) {
				gotoSimpleImage(detailBean.getToiletNavigation());
			}
			break;
		case 4:
			if (detailBean != null) {

				WicityUtils.openURL(CardDetailActivity.this,
						detailBean.getSinaweiboUrl(), detailBean.getName());
			}
			break;
		case 5: // 公共账号

			boolean b = PreferenceUtils.getInstance().getSettingBool(
					"islogin", false);
			if (!b) {
				ToastUtil.showMessage(this, "该操作需要登录！");
				startActivity(new Intent(CardDetailActivity.this, LoginActivity.class));
			} else {
				if (detailBean != null
						&& !StringUtil.isNullOrEmpty(detailBean
								.getPublicAccount())) {
					MyFriendsBean bean = new MyFriendsBean();
					Intent intent = new Intent(CardDetailActivity.this,
							FriendNewDetailActivity.class);
					bean.setFriendtype(1);

					bean.setPhone(detailBean.getPublicAccount());
					bean.setName(detailBean.getPublicAccount());
					intent.putExtra("FriendBean", bean);
					startActivity(intent);
				} else {
					ToastUtil.showMessage(CardDetailActivity.this, R.string.hlj_nodate);
				}

			}

			break;
		case 6:
			if (detailBean != null
					&& !StringUtil.isNullOrEmpty(detailBean.getIntroduce())) {
				WicityUtils.openDataText(this, detailBean.getIntroduce(),
						tv_layout2.getText().toString());
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
			}
			break;
		case 7:
			if (detailBean != null) {
				Intent iIntroduceHistory = new Intent(CardDetailActivity.this,
						IntroduceHistoryActivity.class);
				iIntroduceHistory.putExtra("detailBean", detailBean);
				startActivity(iIntroduceHistory);
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
			}
			break;
		case 8:
			if (detailBean != null) {
				Intent iStrategyLins = new Intent(CardDetailActivity.this,
						StrategyLinsActivity.class);
				iStrategyLins.putExtra("detailBean", detailBean);
				// Opens the same screen as index 9; only this branch adds the "gl" flag.
				iStrategyLins.putExtra("gl", true);
				startActivity(iStrategyLins);
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
			}
			break;
		case 9:
			if (detailBean != null) {
				Intent iStrategyLins = new Intent(CardDetailActivity.this,
						StrategyLinsActivity.class);
				iStrategyLins.putExtra("detailBean", detailBean);
				startActivity(iStrategyLins);
			} else {
				ToastUtil.showMessage(CardDetailActivity.this, R.string.connect_nodata);
			}
			break;
		case 10:
			if (detailBean == null) {
				ToastUtil.showMessage(this, "暂未开通本项功能");
			} else {
				Intent ib = new Intent(CardDetailActivity.this, TourBookActivity.class);
				ib.putExtra("ticketNotice", detailBean.getTicketNotice());
				ib.putExtra("ticketprice", detailBean.getTicketPrice());
				ib.putExtra("phone", detailBean.getPhone());
				ib.putExtra("mobilephone", detailBean.getMobilephone());
				ib.putExtra("vipprice", detailBean.getVipPrice());

				startActivity(ib);
			}
			break;
		case 11:
			Intent ifoot = new Intent(this, TourMyFootActivity.class);
			// Uses the intent item's id rather than the detail's.
			ifoot.putExtra("scenicId", bean.getId());
			startActivity(ifoot);
			break;
		case 12:// 街景
			if (detailBean != null) {
				String svid = detailBean.getSvid();
				// This only checks for empty. getInitBeans leaves out the street view item when
				// the id is the literal "null", so that value does not reach here from the grid.
				if (!StringUtil.isNullOrEmpty(svid)) {
					Intent istree = new Intent(this, SosoStreeViewActivity.class);
					istree.putExtra("svid",svid);
					istree.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(istree);
				} else {
					ToastUtil.showMessage(this, "没有对应街景");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Listens for the voice-change broadcast for the lifetime of the screen, from onCreate to
	 * onDestroy.
	 */
	public void registerLengReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cylalix.phtour.voice.n.phchangelengw");
		registerReceiver(mChangeReceiver, intentFilter);
	}

	public void unregisterLengReceiver() {
		unregisterReceiver(mChangeReceiver);
	}

	private final BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "com.cylalix.phtour.voice.n.phchangelengw".equals(intent
							.getAction())) {
				changeLung();
			}
		}
	};

	private void changeLung() {
		// Uses the stored kv_ch index into the key array and falls back to 0 when it is out of
		// range; for example, index 3 with a three-entry array becomes 0. A null stored list is
		// replaced with an empty one, so the view is cleared rather than left showing the previous
		// voices.
		int ch = PreferenceUtils.getInstance().getSettingInt("kv_ch", 0);
		String[] phnamevkey = getResources().getStringArray(
				R.array.preference_entries_tts_role_key);
		if (phnamevkey.length <= ch) {
			ch = 0;
		}
		String key = phnamevkey[ch];
		List<TourVoiceBean> t = (List<TourVoiceBean>) CommonApplication
				.getApplication(CardDetailActivity.this).readObject(key);
		if (t == null) {
			t = new ArrayList<TourVoiceBean>();
		}
		if (voiceView != null) {
			voiceView.setVoiceList(t);
			voiceView.hideWord(true);
		}
	}

	private void setupBomView() {
		PopItemAdapter pictureAdapter = new PopItemAdapter(this,
				getInitBeans());
		mGridView.setAdapter(pictureAdapter);
		mGridView.setVisibility(View.VISIBLE);
		mGridView.setOnItemClickListener(ItemClickListener);
	}

	private List<BomItem> getInitBeans() {
		// Builds the grid in display order. First come the four fixed entries, then the
		// encyclopedia, ticket office, toilet, weibo and public account entries when their fields
		// are non-empty, then travel notes, then street view when the id is neither empty nor
		// "null". That gives 5 items at least and 11 when every field is present; with only a
		// ticket image set, for example, there are 6.
		List<BomItem> items = new ArrayList<BomItem>();
		BomItem bomItem;
		bomItem = new BomItem(R.drawable.car_grid_img1, "N亮点", 6);// N亮点
		BomItem bomItem2 = new BomItem(R.drawable.car_grid_img2, "景点介绍",
				7);// 景点介绍
		BomItem bomItem3 = new BomItem(R.drawable.car_grid_img3, "景点攻略",
				8);// 景点攻略
		BomItem bomItem4 = new BomItem(R.drawable.car_grid_img4, "出行参考",
				9);// 出行参考
		BomItem bomItem5 = new BomItem(R.drawable.car_grid_img5, "景点门票",
				10);// 景点门票

		BomItem bomItem6 = new BomItem(R.drawable.car_grid_imgb1, "景点百科",
				1);// 百科
		BomItem bomItem7 = new BomItem(R.drawable.car_grid_imgb2, "售票处",
				2);// 售票处
		BomItem bomItem8 = new BomItem(R.drawable.car_grid_imgb3, "卫生间",
				3);// 卫生间
		BomItem bomItem9 = new BomItem(R.drawable.car_grid_imgb4, "官方微博",
				4);// 官方微博
		BomItem bomItem10 = new BomItem(R.drawable.car_grid_imgb5, "公共账号",
				5);// 公共账号
		BomItem bomItem11 = new BomItem(R.drawable.car_grid_imgc1, "游记",
				11);// 游记
		BomItem bomItem12 = new BomItem(R.drawable.car_grid_imgc2, "街景",
				12);// 街景

		items.add(bomItem2);
		items.add(bomItem3);
		items.add(bomItem4);
		items.add(bomItem5);
		if (!StringUtil.isNullOrEmpty(detailBean.getBaikeUrl())) {
			items.add(bomItem6);
		}
		if (!StringUtil.isNullOrEmpty(detailBean.getTicketNavigation())) {
			items.add(bomItem7);
		}
		if (!StringUtil.isNullOrEmpty(detailBean.getToiletNavigation())) {
			items.add(bomItem8);
		}
		if (!StringUtil.isNullOrEmpty(detailBean.getSinaweiboUrl())) {
			items.add(bomItem9);
		}
		if (!StringUtil.isNullOrEmpty(detailBean.getPublicAccount())) {
			items.add(bomItem10);
		}
		items.add(bomItem11);// 游记
		String svid = detailBean.getSvid();
		if(!StringUtil.isNullOrEmpty(svid) && !svid.equals("null")){
			items.add(bomItem12);
		}

		return items;
	}
}

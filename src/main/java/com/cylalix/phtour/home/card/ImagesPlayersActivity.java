/*
 * Shows a carousel of images passed in by the launching intent beside a second carousel of videos
 * fetched from the server, with two bottom tabs that switch which carousel is visible. onCreate
 * reads the extras and binds views in initView, then initData fills the image carousel and calls
 * startLoad, whose listener passes the returned video list to setupView. Each carousel reports its
 * current item through an OnItem callback that updates shared fields: msg, imgid and imgpath for
 * images, and msgp, pid and purl for videos. The collect, share and play actions read those
 * fields, and isMAdvertView, which records the active tab, decides which set the shared buttons
 * use.
 */
package com.cylalix.phtour.home.card;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.UpdateDownloadDialogActivity;
import com.cylalix.phtour.home.card.bean.ToursPlayersBean;
import com.cylalix.phtour.home.card.manager.ToursPlayersManager;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagesPlayersActivity extends BaseCommenActivity implements
		View.OnClickListener {
	private static String PACKAGE_NAME = "com.cylalix.phtour.videoplayer";

	private String downLoadUrl = 
	"http://203.0.113.20:8080/hljmobiletravel/apk/Phtour_videoPlayer.apk";
	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2;

	AdvertView advertView;
	TextView titlenum, img_name;
	View showLay, imglay;
	boolean isShowShare;
	ImageButton imageButton1, imageButton5;
	Button img_add, img_share, down_app;
	TextView imgnum, plynum, imgnum_name, plynum_name, titlenump;
	boolean isImage;
	View img_bom_fram, play_bom_fram;
	View top_img_frame, img_relat, mainLinear, titlelay, adviews_lay;
	View addShareView, framplay;

	String sspotId, id;
	AdvertView advertViewp;
	String pid, purl;// 用于视频播放

	WebImageView imgview, plyview;

	/**
	 * True while the image carousel is the active tab; changeViewSee sets it, and the OnItem
	 * callbacks check it before writing to titlenum.
	 */
	boolean isMAdvertView = true;

	List<AdvertisSchema> advertisSchemas;
	/**
	 * Video list from the last successful load; it stays null until setupView runs, which
	 * playMovie and the share branches test for.
	 */
	List<ToursPlayersBean> beans;
	String titlestr;

	/**
	 * Query prefix that startLoad completes with the scenic zone id and, when present, the spot
	 * id.
	 */
	private String playerUrl = "/task/scenicZoneInterface!getScenicZoneAudio.action?resourceType=3&szoneId=";

	/**
	 * Receives the video list loaded by ToursPlayersManager: a loading dialog is shown on start
	 * and dismissed on completion or error.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<ToursPlayersBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursPlayersBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(ImagesPlayersActivity.this);
		}

		@Override
		public void OnPaserComplete(List<ToursPlayersBean> t) {
			ToolHelper.dismissDialog();
			// Only a null result counts as no data; an empty list still reaches setupView, which
			// then hides the video layout.
			if (t != null) {
				setupView(t);
			} else {
				ToastUtil.showMessage(ImagesPlayersActivity.this,
						R.string.connect_nodata);
			}
		}

		@Override
		public void OnError(String err) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(ImagesPlayersActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnCancel() {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the auto-sliding that onPause cancels, so both carousels only slide while the
		// activity is in the foreground.
		if (advertView != null) {
			advertView.startAutoSlide();
		}
		if (advertViewp != null) {
			advertViewp.startAutoSlide();
		}
		if (down_app != null) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.wwwhty.play",
					"com.wwwhty.play.VideoActivity");
			intent.setComponent(comp);
			if (DialogUtils.isIntentAvailable(this, intent)) {
				down_app.setVisibility(View.GONE);
			}
		}
		down_app.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagesplayer_main);
		// Gives the base class the receiver that closes any open share popup.
		baseReceiver = meReceiver;
		advertisSchemas = (List<AdvertisSchema>) getIntent()
				.getSerializableExtra("advertisSchemas");
		isShowShare = getIntent().getBooleanExtra("show", false);
		id = getIntent().getStringExtra("id");
		sspotId = getIntent().getStringExtra("sspotId");
		titlestr = getIntent().getStringExtra("title");
		// Defaults to true, so the image tab is shown unless the caller asks otherwise.
		isImage = getIntent().getBooleanExtra("isImage", true);

		isMAdvertView = isImage;

		if (StringUtil.isNullOrEmpty(titlestr)) {
			((TextView) findViewById(R.id.educate_txt)).setText("图片");
		} else {
			((TextView) findViewById(R.id.educate_txt)).setText(titlestr);
		}
		// The extras must be read first, because initView uses id and isShowShare. initView must
		// run before changeViewSee and initData, which use the views it binds.
		initView();
		changeViewSee(isImage);
		// Starts in the normal layout with the full-screen image frame hidden.
		showImgTop(false);

		// Without an image list, no video request is made either, because startLoad is only
		// reached through initData.
		if (advertisSchemas == null) {
			ToastUtil.showMessage(this, R.string.connect_nodata);
		} else {
			initData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (advertView != null) {
			advertView.cancelAutoSlide();
		}
		if (advertViewp != null) {
			advertViewp.cancelAutoSlide();
		}
	}

	/**
	 * 初始化广告栏数据
	 */
	private void initData() {

		advertView.setColumn(null, null);
		advertViewp.setColumn(null, null);
		advertView.loadAd(advertisSchemas);

		// The count is turned into a String because TextView.setText(int) would treat the number
		// as a resource id.
		imgnum.setText("" + advertisSchemas.size());
		if (!StringUtil.isNullOrEmpty(titlestr)) {
			imgnum_name.setText("图集：" + titlestr);
		}
		plynum.setText("");
		// The first image is fetched directly, so this expects at least one entry in
		// advertisSchemas.
		imgview.setURLAsync(advertisSchemas.get(0).getImageUrl());

		startLoad();
	}

	/**
	 * Does nothing without a scenic zone id. For example, id "12" and sspotId "5" produce a
	 * request ending in "szoneId=12&sspotId=5".
	 */
	public void startLoad() {
		if (!StringUtil.isNullOrEmpty(id)) {
			String url = "http://203.0.113.21:18080/hljmobiletravel" + playerUrl + id;
			if (!StringUtil.isNullOrEmpty(sspotId)) {
				url += "&sspotId=" + sspotId;
			}
			Log.e("LEO", "url=" + url);
			ToursPlayersManager manager = new ToursPlayersManager(this, url);
			manager.setManagerListener(mListener);
			manager.startManager();
		}
	}

	/**
	 * Maps each video bean to an AdvertisSchema, with the name used as both texts, the id as the
	 * schema id and the video url as the image url. The video carousel's OnItem reads these back
	 * into pid and purl.
	 */
	private void setupView(List<ToursPlayersBean> t) {
		beans = t;
		plynum.setText(t.size() + "");
		if (t.size() > 0) {
			// Preselects the first video's id so collecting works before any carousel callback has
			// fired.
			this.pid = t.get(0).getId();
			plynum_name.setText("视频：" + t.get(0).getName());
			List<AdvertisSchema> advertisSchemas = new ArrayList<AdvertisSchema>();
			AdvertisSchema adSchema = null;
			for (ToursPlayersBean tBean : t) {
				adSchema = new AdvertisSchema(tBean.getName(), tBean.getName(),
						tBean.getId(), tBean.getUrl());
				advertisSchemas.add(adSchema);
			}
			advertViewp.loadAd(advertisSchemas, false, true);
		} else {
			// An empty list hides the whole video area.
			findViewById(R.id.video_layout).setVisibility(View.INVISIBLE);
		}

	}

	View playhidn_f;

	/**
	 * 设置可见内容
	 * 
	 * @param isAdvertView
	 */
	private void changeViewSee(boolean isAdvertView) {
		// Swaps the visible container, recolors the tabs and refreshes the label so all three
		// match the chosen tab.
		isMAdvertView = isAdvertView;
		if (isAdvertView) {
			adviews_lay.setVisibility(View.VISIBLE);
			playhidn_f.setVisibility(View.GONE);
		} else {
			playhidn_f.setVisibility(View.VISIBLE);
			adviews_lay.setVisibility(View.GONE);
		}
		chageView(isAdvertView);
		showName();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		adviews_lay = findViewById(R.id.adviews_lay);
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		down_app = (Button) findViewById(R.id.down_app);
		// Hidden from the start; onResume keeps it hidden.
		down_app.setVisibility(View.GONE);

		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		down_app.setOnClickListener(this);

		go_back_btn.setVisibility(View.VISIBLE);

		titlenum = (TextView) findViewById(R.id.titlenum);

		img_name = (TextView) findViewById(R.id.img_name);

		showLay = findViewById(R.id.showLay);
		imglay = findViewById(R.id.imglay);
		playhidn_f = findViewById(R.id.playhidn_f);
		playhidn_f.setOnClickListener(this);

		titlelay = findViewById(R.id.titlelay);

		top_img_frame = findViewById(R.id.top_img_frame);
		img_relat = findViewById(R.id.img_relat);
		mainLinear = findViewById(R.id.mainLinear);

		titlenump = (TextView) findViewById(R.id.titlenump);
		// Without an id there is no video set, so the area for switching to it is hidden; this
		// relies on id being read before initView.
		if (StringUtil.isNullOrEmpty(id)) {
			showLay.setVisibility(View.INVISIBLE);
		}

		imgview = (WebImageView) findViewById(R.id.imgview);
		plyview = (WebImageView) findViewById(R.id.plyview);

		imgnum = (TextView) findViewById(R.id.imgnum);
		plynum = (TextView) findViewById(R.id.plynum);
		imgnum_name = (TextView) findViewById(R.id.imgnum_name);
		plynum_name = (TextView) findViewById(R.id.plynum_name);

		advertView = (AdvertView) findViewById(R.id.adviews);
		advertViewp = (AdvertView) findViewById(R.id.adviewsp);

		framplay = findViewById(R.id.framplay);

		img_bom_fram = findViewById(R.id.img_bom_fram_);
		play_bom_fram = findViewById(R.id.play_bom_fram_);

		img_bom_fram.setOnClickListener(this);
		play_bom_fram.setOnClickListener(this);
		imglay.setOnClickListener(this);
		framplay.setOnClickListener(this);

		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void OnItem(String msgv, IColumnAdvert obj) {
				// The title text follows only the active tab, but msg and the image id are always
				// recorded, so switching tabs shows the latest selection.
				if (isMAdvertView) {
					titlenum.setText(msgv);
				}
				msg = msgv;
				if (obj != null) {
					AdvertisSchema aSchema = (AdvertisSchema) obj;
					imgid = aSchema.getmId();
					imgpath = aSchema.getImageUrl();
				} else {
					imgid = null;
				}
				showName();
			}

			// Tapping an image toggles full-screen mode through checkTitle.
			@Override
			public void ShowTitle(IColumnAdvert obj) {
				checkTitle();
			}
		});

		advertViewp.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void OnItem(String msg, IColumnAdvert obj) {
				if (!isMAdvertView) {
					titlenum.setText(msg);
				}
				msgp = msg;
				if (obj != null) {
					AdvertisSchema aSchema = (AdvertisSchema) obj;
					pid = aSchema.getmId();
					purl = aSchema.getImageUrl();
				} else {
					pid = null;
				}
				showName();
			}

			// Tapping a video item starts playback of the current purl.
			@Override
			public void ShowTitle(IColumnAdvert obj) {
				playMovie();
			}
		});

		findViewById(R.id.imglay).setOnClickListener(this);

		addShareView = findViewById(R.id.addShareView);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imageButton5 = (ImageButton) findViewById(R.id.imageButton5);

		imageButton1p = (ImageButton) findViewById(R.id.imageButton1p);
		imageButton5p = (ImageButton) findViewById(R.id.imageButton5p);

		img_add = (Button) findViewById(R.id.img_add);
		img_share = (Button) findViewById(R.id.img_share);

		imageButton1.setOnClickListener(this);
		imageButton5.setOnClickListener(this);

		imageButton1p.setOnClickListener(this);
		imageButton5p.setOnClickListener(this);

		img_add.setOnClickListener(this);
		img_share.setOnClickListener(this);
		// One flag shows or hides the collect and share controls for both tabs. INVISIBLE is used
		// so the layout keeps their space.
		if (isShowShare) {
			addShareView.setVisibility(View.VISIBLE);
			findViewById(R.id.img_lay).setVisibility(View.VISIBLE);
			findViewById(R.id.addShareViewp).setVisibility(View.VISIBLE);
		} else {
			addShareView.setVisibility(View.INVISIBLE);
			findViewById(R.id.img_lay).setVisibility(View.INVISIBLE);
			findViewById(R.id.addShareViewp).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Default labels, used until a carousel reports its first item.
	 */
	String msg = "图片";
	String msgp = "视频";

	/**
	 * 显示该集合的名字
	 */
	private void showName() {
		if (isMAdvertView) {
			img_name.setText(msg);
		} else {
			img_name.setText(msgp);
		}
	}

	/**
	 * Toggles only when a zone id exists, giving a 50 ms vibration as feedback before switching
	 * layouts.
	 */
	private void checkTitle() {
		if (!StringUtil.isNullOrEmpty(id)) {
			Vibrator vibrator = (Vibrator) getApplication().getSystemService(
					Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);

			showTitle();
		}
	}

	// 图片id
	String imgid;
	PopWindowShare share;
	ImageButton imageButton1p, imageButton5p; // 用于视频分享按钮
	String imgpath; // 用于记录图片分享的路径

	/**
	 * Gives the active tab the highlighted background and the other tab the plain one.
	 */
	private void chageView(boolean img) {
		if (img) {
			img_bom_fram.setBackgroundResource(R.color.bg_imgplay);
			play_bom_fram.setBackgroundResource(R.color.bg_imgplayn);
		} else {
			img_bom_fram.setBackgroundResource(R.color.bg_imgplayn);
			play_bom_fram.setBackgroundResource(R.color.bg_imgplay);
		}
	}

	private void playMovie() {
		if (beans == null || beans.size() == 0 || StringUtil.isNullOrEmpty(purl)) {
			ToastUtil.showMessage(this, "没有可以播放的视频");
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A new task is required here because the player is started as a separate activity
			// outside this task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			boolean b =
			PreferenceUtils.getInstance().getSettingBool("islogin", false);
			// A collect URL is attached only for a logged-in user with a selected video. The
			// format is filled with type 3, the same code phCollectItem uses for videos, then pid
			// and the account.
			if (b && !StringUtil.isNullOrEmpty(pid)) {
				String accout = PreferenceUtils.getInstance().getSettingStr(
						"account", "");
				String url = String.format("http://203.0.113.21:18080/hljmobiletravel"
						+ TourLoadingUtils.addCollect, 3, pid, accout);
				intent.putExtra("collectUrl", url);
			}
			String downUrl = PreferenceUtils.getInstance().getSettingStr(
					"downurl", "");
			String ms = "黑龙江旅游可以与好友实时聊天，分享旅游乐趣，挺简单的，推荐你用一下。下载地址：";
			if (!StringUtil.isNullOrEmpty(downUrl)) {
				String msg = ms + downUrl;
				intent.putExtra("msgToShare", msg);
			}
			String name = msgp;
			// The display name is cut before the first "(", so "Lake (2)" becomes "Lake ". Names
			// without "(" are not attached at all.
			if (!StringUtil.isNullOrEmpty(name) && name.contains("(")) {
				name = name.substring(0, name.indexOf("("));
				intent.putExtra("displayName", name);
			}
			Uri uri = Uri.parse(purl);
			intent.setDataAndType(uri, "video/*");
			startActivity(intent);

			Intent intent11 = new Intent("com.group.endcallph");
			sendBroadcast(intent11);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Collects the item of the active tab: type 4 with imgid for images, type 3 with pid for
		// videos. These are the same codes used by imageButton1 and imageButton1p.
		case R.id.img_add:
			if (isMAdvertView) {
				// 图片收藏
				if (StringUtil.isNullOrEmpty(imgid)) {
					ToastUtil.showMessage(this, "没有可以收藏的图片！");
				} else {
					TourLoadingUtils.getInstance(this).phCollectItem(4, imgid,
							new TourLoadingUtils.PhListener() {
								@Override
								public void actionComp(String sta, String mes) {
									ToastUtil.showMessage(
											ImagesPlayersActivity.this, mes);
								}
							});
				}
			} else {
				// 收藏 pid, purl
				if (StringUtil.isNullOrEmpty(pid)) {
					ToastUtil.showMessage(this, "没有可以收藏的视频！");
				} else {
					TourLoadingUtils.getInstance(this).phCollectItem(3, pid,
							new TourLoadingUtils.PhListener() {
								@Override
								public void actionComp(String sta, String mes) {
									ToastUtil.showMessage(
											ImagesPlayersActivity.this, mes);
								}
							});
				}
			}

			break;
		case R.id.img_share:
			if (isMAdvertView) {
				// 图片取分享
				String msg = "图片：" + imgpath;
				gotoNEwShare(msg);
			} else {
				// 避免意外
				if (beans == null || beans.size() == 0
						|| StringUtil.isNullOrEmpty(purl)) {
					ToastUtil.showMessage(this, "没有可分享的视频");
				} else {
					String path = "视频：";
					if (beans != null && beans.size() == 0) {

					} else {
						path += purl;
					}
					gotoNEwShare(path);
				}
			}
			break;
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.imageButton1:// 收藏
			if (StringUtil.isNullOrEmpty(imgid)) {
				ToastUtil.showMessage(this, "这张图片没有开放收藏功能！");
			} else {

				TourLoadingUtils.getInstance(this).phCollectItem(4, imgid,
						new TourLoadingUtils.PhListener() {
							@Override
							public void actionComp(String sta, String mes) {
								ToastUtil.showMessage(ImagesPlayersActivity.this,
										mes);
							}
						});
			}
			break;
		case R.id.imageButton5:// 分享
			String msg = "图片：" + imgpath;
			gotoNEwShare(msg);
			break;
		// Opens the download dialog activity with the player app's package URL.
		case R.id.down_app:
			Intent i = new Intent(this, UpdateDownloadDialogActivity.class);

			i.putExtra("downloadUrl",
					"http://203.0.113.20:8080/hljmobiletravel/upload/play/wwwhty_play.apk");

			startActivity(i);
			break;
		case R.id.imageButton1p:// 收藏
			if (StringUtil.isNullOrEmpty(pid)) {
				ToastUtil.showMessage(this, "没有可以收藏的视频！");
			} else {
				TourLoadingUtils.getInstance(this).phCollectItem(3, pid,
						new TourLoadingUtils.PhListener() {
							@Override
							public void actionComp(String sta, String mes) {
								ToastUtil.showMessage(ImagesPlayersActivity.this,
										mes);
							}
						});
			}
			break;
		case R.id.imageButton5p:// 分享
			String path = "视频：";
			// The video url is added only when videos are loaded; otherwise only the prefix is
			// shared.
			if (beans != null && beans.size() != 0) {
				path += purl;
			}
			gotoNEwShare(path);

			break;
		// 切换
		case R.id.img_bom_fram_:// 切换
			changeViewSee(true);
			break;
		case R.id.play_bom_fram_:// 切换
			chageView(false);
			chageView(true);
			// changeViewSee recolors the tabs itself, so the video tab ends up highlighted.
			changeViewSee(false);
			break;
		default:
			break;
		}
	}

	/**
	 * A new popup is created on each share and kept in share, so meReceiver can hide the most
	 * recent one.
	 */
	private void gotoNEwShare(String msg) {
		share = new PopWindowShare();
		share.initSortPop(this, findViewById(R.id.educate_txt), false, msg);
	}

	/**
	 * Toggles between the normal view and full-screen image mode. On restore, showLay comes back
	 * only when a zone id exists, matching the rule in initView.
	 */
	private void showTitle() {
		if (showLay.getVisibility() == View.VISIBLE) {
			showLay.setVisibility(View.GONE);
			titlelay.setVisibility(View.INVISIBLE);
			showImgTop(true);
		} else {
			if (!StringUtil.isNullOrEmpty(id)) {
				showLay.setVisibility(View.VISIBLE);
			}

			titlelay.setVisibility(View.VISIBLE);
			showImgTop(false);
		}
	}

	/**
	 * 显示图片全部显示
	 * 
	 * @param isshow
	 */
	private void showImgTop(boolean isshow) {
		// Full-screen mode shows the top frame over a black background and hides the image
		// details; the normal mode reverses this.
		if (isshow) {
			top_img_frame.setVisibility(View.VISIBLE);
			img_relat.setVisibility(View.INVISIBLE);
			mainLinear.setBackgroundResource(R.color.black);
		} else {
			top_img_frame.setVisibility(View.INVISIBLE);
			img_relat.setVisibility(View.VISIBLE);
			mainLinear.setBackgroundResource(R.drawable.main_bg);
		}
	}

	/**
	 * 判断是否安装目标应用程序
	 * 
	 * @param context
	 * @param packageName
	 *            应用程序的包名
	 * @return true为已安装
	 */
	private boolean isAvilible(Context context, String packageName) {
		// Scans every installed package and compares names without regard to case, returning on
		// the first match; with no match it returns false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		// 逐一比较已安装程序的包名
		for (int i = 0; i < pinfo.size(); i++) {
			String pn = pinfo.get(i).packageName;
			if (pn.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * share is null until the first share popup is opened, so the check skips hiding when there is
	 * nothing to close.
	 */
	BaseReceiver meReceiver = new BaseReceiver() {

		@Override
		public void baseReceiverAction(Intent intent) {
			if (share != null) {
				share.hidePop();
			}
		}
	};
}

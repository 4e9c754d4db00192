/*
 * Shows a detail screen for one scenic spot, with audio, an image carousel and the first related
 * video. The screen is filled either from objects passed in the launching intent or from three
 * chained web requests. When the "introduce" extra is true, setupAllView fills the views directly.
 * Otherwise initData fetches the detail bean, and its completion starts the image request
 * (startLoadImages) and the video-list request (loadplay). Audio goes through a VoiceServicen
 * bound in onStart and unbound in onStop, whose callbacks are relayed to the UI thread as integer
 * codes. Collect, share, more-images and play clicks go through one onClick switch, which reads
 * ids captured from the current carousel item and the first video.
 */
package com.cylalix.phtour.home.card;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.UpdateDownloadDialogActivity;
import com.cylalix.phtour.home.card.bean.TourBwgBean;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.home.card.bean.ToursPlayersBean;
import com.cylalix.phtour.home.card.manager.TourBwgBeanitemManager;
import com.cylalix.phtour.home.card.manager.TourImagesBeanManager;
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
import com.cylalix.phtour.voice.Voice;
import com.cylalix.phtour.voice.n.ICallbackn;
import com.cylalix.phtour.voice.n.VoiceServicen;

import java.io.Serializable;
import java.util.List;

/**
 * Implements View.OnClickListener so most buttons share the single onClick switch; bom_play and
 * the back button get their own anonymous listeners instead.
 */
public class CarDBwgDetailActivity extends BaseCommenActivity implements
		View.OnClickListener {

	/**
	 * Assigned only when onCreate reaches initView; if the network branch exits early on a missing
	 * id, it stays null and the null checks in onPause and onResume skip it.
	 */
	private FloatingWindowServiceManager floatingWindowServiceManager;

	/**
	 * Relative detail path; the spot id is appended directly, unencoded, in initData.
	 */
	private String url = "/task/scenicZoneInterface!getScenicSpotDetail.action?id=";
	/**
	 * Format template whose first %s is the zone id and second is the spot id, filled in
	 * startLoadImages from the loaded bean.
	 */
	private String imgsUrl = "/task/scenicZoneInterface!getScenicZonePhotos.action?szoneId=%s&sspotId=%s";
	/**
	 * Same argument order as imgsUrl (zone id, then spot id), but loadplay fills it from the
	 * intent's szoneId and id fields.
	 */
	private String playerUrl = "/task/scenicZoneInterface!getScenicZoneAudio.action?resourceType=3&szoneId=%s&sspotId=%s";

	ProgressBar loadProgressBar;
	AdvertView advertView;
	private Button moreimg;

	/**
	 * Image URL of the carousel item last reported by OnItem, used in the image share text; unlike
	 * imgid it keeps its old value when OnItem reports no item.
	 */
	String pathimg;

	private WebImageView title_icon;
	private ImageView title_add;
	private ImageView title_share;
	private ImageView title_play;
	private TextView title_name;
	private TextView title_hit;

	private ImageView img_add;
	private ImageView img_share;
	private TextView img_name;

	private ImageView bom_add;
	private ImageView bom_share;
	private ImageView bom_play;
	private TextView bom_name;
	private TextView bom_time;
	private View bom_view;
	private WebImageView bom_icon;
	private TextView content;

	/**
	 * Set only on the network path when the detail parse returns non-null; mImgListener builds the
	 * voice from it and gotoMoreImg requires it, while the intent path leaves it null.
	 */
	TourBwgBean bwgBean;

	PopWindowShare share;
	List<AdvertisSchema> advertisSchemas;

	boolean ismain;

	String id;
	String title;
	String szoneId;
    /**
     * Written on the binder thread by ondo_wangwu and read on the UI thread when the handler
     * processes code 1006.
     */
    int pointMe;
	/**
	 * The "introduce" flag is read first because it picks the data source for the whole screen. In
	 * the network branch, a missing id or szoneId only shows a toast and skips initView, leaving
	 * every view field null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; Android rejects window feature requests made after content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_detail_bwgmain);
		introduce = getIntent().getBooleanExtra("introduce", false);
		if (introduce) {
			title = getIntent().getStringExtra("title");
			floatingWindowServiceManager = FloatingWindowServiceManager
					.getFloatingWindowServiceManager(this);
			initView();
			// Each extra is an unchecked cast of a Serializable and may be null; setupAllView
			// checks every argument separately.
			Voice mv = (Voice) getIntent().getSerializableExtra("mv");
			List<AdvertisSchema> advertis = (List<AdvertisSchema>) getIntent()
					.getSerializableExtra("advertis");
			TourBwgBean beanw = (TourBwgBean) getIntent().getSerializableExtra(
					"beanw");
			List<ToursPlayersBean> players = (List<ToursPlayersBean>) getIntent()
					.getSerializableExtra("players");
			setupAllView(beanw, mv, advertis, players);
		}

		else {
			id = this.getIntent().getStringExtra("id");
			szoneId = this.getIntent().getStringExtra("szoneId");
			title = this.getIntent().getStringExtra("title");
			// Falls back to the app name so the header text set in initView is never empty.
			if (StringUtil.isNullOrEmpty(title)) {
				title = this.getString(R.string.app_name);
			}

			if (StringUtil.isNullOrEmpty(id)
					|| StringUtil.isNullOrEmpty(szoneId)) {
				ToastUtil.showMessage(this, R.string.connect_nodata);
			} else {
				floatingWindowServiceManager = FloatingWindowServiceManager
						.getFloatingWindowServiceManager(this);
				initView();
				initData();
			}
		}
	}

	/**
	 * Fills the screen from already-loaded objects without any network request. On a fresh
	 * instance onStart has not yet run, so voiceService is still null here and the voice waits in
	 * pendingVoice until onServiceConnected starts it. A null advert list leaves the carousel
	 * frame hidden, and a null or empty player list shows the no-video label.
	 */
	private void setupAllView(TourBwgBean t, Voice mv,
			List<AdvertisSchema> advertis, List<ToursPlayersBean> players) {
		if (t != null) {
			title_icon.setURLAsync(t.getIcon());
			title_name.setText("音频名称：" + t.getName());
			title_hit.setText(t.getHits());
			if (!StringUtil.isNullOrEmpty(t.getIntroduce())) {
				content.setText(Html.fromHtml(t.getIntroduce()));
			}
		}
		if (voiceService != null) {
			voiceService.setVoice(mv);
			// Argument 3 is the same value every other call site in this class passes right after
			// setVoice.
			voiceService.playPusRum(3);
		} else {
			pendingVoice = mv;
		}

		if (advertis != null) {
			advertisSchemas = advertis;
			findViewById(R.id.imgFramep).setVisibility(View.VISIBLE);
			advertView.loadAd(advertis);
			// The list is stored in advertisSchemas so gotoMoreImg can check its size and hand it
			// on.
			advertisSchemas = advertis;
		}
		// Only the first player bean is used. The click handler checks at click time whether the
		// fixed external player component resolves, then either plays through gotoplay or offers a
		// download through gotoplayDown.
		if (players != null && players.size() > 0) {
			final ToursPlayersBean bean = players.get(0);
			bom_view.setVisibility(View.VISIBLE);
			bom_name.setText("视频：" + bean.getName());
			pid = bean.getId();
			purl = bean.getUrl();
			bom_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName(
							"com.wwwhty.play",
							"com.wwwhty.play.VideoActivity");
					intent.setComponent(comp);

					boolean isHas = DialogUtils.isIntentAvailable(
							CarDBwgDetailActivity.this, intent);
					if (isHas) {
						gotoplay(bean);
					} else {
						gotoplayDown(bean);
					}
				}
			});

		} else {
			bom_name.setText("暂无视频");
		}

	}

	/**
	 * Looks up every view and wires the listeners; it must run before setupAllView, setupView or
	 * the load listeners, which write to these fields without null checks. The carousel frame
	 * starts GONE and is shown only once images are available.
	 */
	private void initView() {
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);

		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		advertView.setColumn(null, null);
		moreimg = (Button) findViewById(R.id.moreimg);
		// OnItem keeps imgid and pathimg in step with the visible carousel item; a null item
		// clears imgid, so img_add then refuses to collect.
		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void ShowTitle(IColumnAdvert iAdvert) {
				// 加载更多
				gotoMoreImg();
			}

			@Override
			public void OnItem(String msg, IColumnAdvert iAdvert) {
				img_name.setText(msg);
				if (iAdvert != null) {
					AdvertisSchema aSchema = (AdvertisSchema) iAdvert;
					imgid = aSchema.getmId();
					pathimg = aSchema.getImageUrl();
				} else {
					imgid = null;
				}
			}
		});

		title_icon = (WebImageView) findViewById(R.id.title_icon);
		title_add = (ImageView) findViewById(R.id.title_add);
		title_share = (ImageView) findViewById(R.id.title_share);
		title_play = (ImageView) findViewById(R.id.title_play);
		title_name = (TextView) findViewById(R.id.title_name);
		title_hit = (TextView) findViewById(R.id.title_hit);

		img_add = (ImageView) findViewById(R.id.img_add);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_name = (TextView) findViewById(R.id.img_name);

		bom_add = (ImageView) findViewById(R.id.bom_add);
		bom_share = (ImageView) findViewById(R.id.bom_share);
		bom_play = (ImageView) findViewById(R.id.bom_play);
		bom_name = (TextView) findViewById(R.id.bom_name);
		bom_time = (TextView) findViewById(R.id.bom_time);
		bom_view = findViewById(R.id.bom_view);
		bom_icon = (WebImageView) findViewById(R.id.bom_icon);
		content = (TextView) findViewById(R.id.content_introduce);

		img_add.setOnClickListener(this);
		img_share.setOnClickListener(this);
		title_share.setOnClickListener(this);

		title_add.setOnClickListener(this);
		moreimg.setOnClickListener(this);
		title_play.setOnClickListener(this);

		bom_add.setOnClickListener(this);
		bom_share.setOnClickListener(this);

		findViewById(R.id.go_back_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						 CarDBwgDetailActivity.this.finish();
					}
				});
		// Sets the header text from title, which onCreate has already resolved, falling back to
		// the app name on the network path.
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.educate_txt)).setText(title);

		findViewById(R.id.imgFramep).setVisibility(View.GONE);
	}

	/**
	 * Opens the full image viewer only when at least two images are loaded; for example, a
	 * one-image carousel gives a toast instead. In network mode the detail bean must also be
	 * present, and the two branches differ only in that check and the toast text.
	 */
	private void gotoMoreImg() {
		if (!introduce) {
			if (advertisSchemas == null || advertisSchemas.size() < 2
					|| bwgBean == null) {
				ToastUtil.showMessage(this, R.string.hlj_nodate);
			} else {
				Intent i = new Intent(this, ImagesPlayersActivity.class);
				i.putExtra("advertisSchemas",
						(Serializable) advertisSchemas);
				i.putExtra("id", "");
				i.putExtra("show", false);
				startActivity(i);
			}
		} else {
			if (advertisSchemas == null || advertisSchemas.size() < 2) {
				ToastUtil.showMessage(this, "没有更多信息");
			} else {
				Intent i = new Intent(this, ImagesPlayersActivity.class);
				i.putExtra("advertisSchemas",
						(Serializable) advertisSchemas);
				i.putExtra("id", "");
				i.putExtra("show", false);
				startActivity(i);
			}
		}
	}

	/**
	 * The listener's completion chains the image and video requests, so this single call drives
	 * the whole network load.
	 */
	public void initData() {
		TourBwgBeanitemManager manager = new TourBwgBeanitemManager(this,
				"http://203.0.113.21:18080/hljmobiletravel" + url
						+ id);
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * OnStart opens a loading dialog. It is closed here on error or a null result, and otherwise
	 * by mpListener once the video request ends, so one dialog spans both the detail and video
	 * loads.
	 */
	AbstractWebLoadManager.OnWebLoadListener<TourBwgBean> mListener = new AbstractWebLoadManager.OnWebLoadListener<TourBwgBean>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(CarDBwgDetailActivity.this);

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(CarDBwgDetailActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(TourBwgBean t) {
			if (t != null) {
				bwgBean = t;
				setupView(t);
			} else {
				ToolHelper.dismissDialog();
				ToastUtil.showMessage(CarDBwgDetailActivity.this,
						R.string.connect_nodata);
			}
		}
	};

	/**
	 * After filling the header, starts the image and video requests; they run independently, and
	 * either may complete first.
	 */
	private void setupView(TourBwgBean t) {
		title_icon.setURLAsync(t.getIcon());
		title_name.setText("音频名称：" + t.getName());
		title_hit.setText(t.getHits());
		if (!StringUtil.isNullOrEmpty(t.getIntroduce())) {
			content.setText(Html.fromHtml(t.getIntroduce()));
		}
		// The image request uses the bean's own zone and spot ids, whereas loadplay uses the ids
		// from the launching intent.
		startLoadImages(t);
		loadplay();
	}

	public void startLoadImages(TourBwgBean t) {
		if (t != null) {
			TourImagesBeanManager manager = new TourImagesBeanManager(this,
					"http://203.0.113.21:18080/hljmobiletravel"
							+ String.format(imgsUrl, t.getSzoneId(), t.getId()));
			manager.setManagerListener(mImgListener);
			manager.startManager();
		}

	}

	/**
	 * On completion the frame is revealed even when the list is null. The voice is built from
	 * bwgBean only if the service is already bound; unlike setupAllView, nothing is queued in
	 * pendingVoice otherwise.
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
		}

		@Override
		public void OnPaserComplete(List<AdvertisSchema> t) {

			findViewById(R.id.imgFramep).setVisibility(View.VISIBLE);
			if (voiceService != null) {
				Voice mv = new Voice(bwgBean.getGuideWords(),
						bwgBean.getGuideWords(),
						bwgBean.getUrl(), bwgBean.getAudioId(),
						bwgBean.getName(), 2);
				mv.setId(bwgBean.getSzoneId());
				// getIndex returns -1 when the bean's audio id is not in the service's list.
				mv.setIndex(getIndex(bwgBean));
				voiceService.setVoice(mv);
				voiceService.playPusRum(3);
			}
			if (t != null) {
				advertView.loadAd(t);
				advertisSchemas = t;
			} else {
				ToastUtil.showMessage(CarDBwgDetailActivity.this,
						"图库没有发现对应信息");
			}

		}

	};


	/**
	 * Pausing stops the carousel's auto-slide and starts the floating window service; onResume
	 * reverses both.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (advertView != null) {
			advertView.cancelAutoSlide();
		}
		if (floatingWindowServiceManager != null) {
			floatingWindowServiceManager.startService();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (advertView != null) {
			advertView.startAutoSlide();
		}
		if (floatingWindowServiceManager != null) {
			floatingWindowServiceManager.HideService();
		}
	}

	/**
	 * Linear scan of the service's voice list by audio id, returning the first match. For example,
	 * ids [a, b, c] with bean id b give 1. It returns -1 when the service is unbound, its list is
	 * null, or nothing matches.
	 */
	private int getIndex(TourBwgBean bean) {
		int index = -1;
		if (voiceService != null) {
			List<TourVoiceBean> beans = voiceService.getVoices();
			if (beans != null) {

				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).getAudioId().equals(bean.getAudioId())) {
						return i;
					}
				}
			}
		}
		return index;

	}

	/**
	 * Keeps exactly one of the play icon and the loading spinner visible; it does nothing if
	 * initView never ran.
	 */
	public void showPlayButton(boolean isShow) {
		if (loadProgressBar == null || title_play == null) {
			return;
		}

		if (isShow) {
			title_play.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
		} else {
			loadProgressBar.setVisibility(View.VISIBLE);
			title_play.setVisibility(View.GONE);
		}
	}

	/**
	 * Id of the current carousel item, set by OnItem.
	 */
	String imgid;
	/**
	 * Id and URL of the first video; set by setupAllView or setuppView and checked before
	 * collecting or sharing it.
	 */
	String pid;
	String purl;

	/**
	 * Collect actions call phCollectItem with type 4 for the current image, 2 for the current
	 * voice and 3 for the video, each with its own id, and show the returned message as a toast.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.img_share:
			// If no carousel item has been reported yet, pathimg is null and Java concatenation
			// inserts the text "null".
			String pathi = "图片：" + pathimg;
			gotoNEwShare(pathi);
			break;
		case R.id.img_add:
			if (StringUtil.isNullOrEmpty(imgid)) {
				ToastUtil.showMessage(this, "这张图片没有开放收藏功能！");
				return;
			}
			TourLoadingUtils.getInstance(this).phCollectItem(
					4, imgid,
					new TourLoadingUtils.PhListener() {

						@Override
						public void actionComp(String sta, String mes) {
							ToastUtil.showMessage(CarDBwgDetailActivity.this,
									mes);
						}
					});
			break;
		case R.id.moreimg:
			gotoMoreImg();
			break;
		case R.id.title_add:
			// Collecting audio needs both a bound service and a current voice, since the id comes
			// from voiceService.getVoice().
			if ((voiceService == null || voiceService.getVoice() == null)) {
				ToastUtil.showMessage(this, "没有可收藏的内容");
				return;
			}
			TourLoadingUtils.getInstance(this).phCollectItem(
					2,
					voiceService.getVoice().getVoiceId(), new TourLoadingUtils.PhListener() {

						@Override
						public void actionComp(String sta, String mes) {
							ToastUtil.showMessage(CarDBwgDetailActivity.this,
									mes);
						}
					});
			break;
		case R.id.title_share:
			// With no bound service or no current voice, only the prefix is shared.
			String path = "音频：";
			if (voiceService != null && voiceService.getVoice() != null) {
				path += voiceService.getVoice().getName()
						+ voiceService.getVoice().getUrl();
			}
			gotoNEwShare(path);
			break;
		case R.id.title_play:
			doPlayButton();
			break;

		case R.id.bom_add:
			if (StringUtil.isNullOrEmpty(pid)) {
				ToastUtil.showMessage(this, "没有可以收藏的视频！");
				return;
			}
			TourLoadingUtils.getInstance(this).phCollectItem(
					3, pid,
					new TourLoadingUtils.PhListener() {

						@Override
						public void actionComp(String sta, String mes) {
							ToastUtil.showMessage(CarDBwgDetailActivity.this,
									mes);
						}
					});

			break;
		case R.id.bom_share:
			if (StringUtil.isNullOrEmpty(purl)) {
				ToastUtil.showMessage(this, R.string.hlj_nodate);
				return;
			}

			String pathv = "视频：" + purl;
			gotoNEwShare(pathv);

			break;
		default:
			break;
		}
	}

	/**
	 * Called only from setupView, so it runs on the network path only.
	 */
	private void loadplay() {
		ToursPlayersManager manager = new ToursPlayersManager(this,
				"http://203.0.113.21:18080/hljmobiletravel"
						+ String.format(playerUrl, szoneId, id));
		manager.setManagerListener(mpListener);
		manager.startManager();
	}

	/**
	 * Both outcomes close the dialog opened in mListener.OnStart. A failed request also shows the
	 * no-video label before the error toast.
	 */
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
			bom_name.setText("暂无视频");
			ToastUtil.showMessage(CarDBwgDetailActivity.this,
					R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<ToursPlayersBean> t) {
			ToolHelper.dismissDialog();
			if (t != null) {
				setuppView(t);
			} else {
				ToastUtil.showMessage(CarDBwgDetailActivity.this,
						R.string.connect_nodata);
			}
		}
	};

	/**
	 * Same video wiring as the player block in setupAllView. An empty list shows the no-video
	 * label and leaves bom_view at its layout default.
	 */
	private void setuppView(List<ToursPlayersBean> t) {
		if (t.size() > 0) {
			final ToursPlayersBean bean = t.get(0);
			bom_view.setVisibility(View.VISIBLE);
			bom_name.setText("视频：" + bean.getName());
			pid = bean.getId();
			purl = bean.getUrl();
			bom_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName(
							"com.wwwhty.play",
							"com.wwwhty.play.VideoActivity");
					intent.setComponent(comp);

					boolean isHas = DialogUtils.isIntentAvailable(
							CarDBwgDetailActivity.this, intent);
					if (isHas) {
						gotoplay(bean);
					} else {
						gotoplayDown(bean);
					}
				}
			});

		} else {
			bom_name.setText("暂无视频");
		}
	}

	/**
	 * Opens the download dialog activity with a fixed player APK address.
	 */
	private void gotoplayDown(ToursPlayersBean bean) {
		Intent i = new Intent(this, UpdateDownloadDialogActivity.class);
		i.putExtra("downloadUrl",
				"http://203.0.113.20:8080/hljmobiletravel/upload/play/video_player.apk");
		startActivity(i);
	}

	private void gotoplay(ToursPlayersBean bean) {
		if (bean == null) {
			ToastUtil.showMessage(this, R.string.hlj_nodate);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			boolean b = PreferenceUtils.getInstance().getSettingBool("islogin",
					false);
			if (b && (!StringUtil.isNullOrEmpty(pid))) {
				String accout = PreferenceUtils.getInstance().getSettingStr(
						"account", "");
				String url = String.format("http://203.0.113.21:18080/hljmobiletravel"
						+ TourLoadingUtils.addCollect,
						3, pid,
						accout);
				intent.putExtra("collectUrl", url);
			}

			String url = bean.getUrl();
			String downUrl = PreferenceUtils.getInstance().getSettingStr(
					"downurl", "");

			if (!StringUtil.isNullOrEmpty(downUrl)) {
				StringBuilder msg = new StringBuilder(String.valueOf(bean.getName()))
						.append(downUrl).append(PopWindowShare.endStr)
						.append(getString(R.string.app_name)).append("下载地址：")
						.append(downUrl);
				intent.putExtra("msgToShare", msg.toString());
			}
			Uri uri = Uri.parse(url);
			intent.putExtra("displayName", bean.getName());
			intent.setDataAndType(uri, "video/*");
			startActivity(intent);
		}

	}

	/**
	 * Creates a fresh popup each time, anchored at the header title, and keeps it in share so
	 * meReceiver can close it.
	 */
	private void gotoNEwShare(String msg) {
		share = new PopWindowShare();
		share.initSortPop(this, this.findViewById(R.id.educate_txt), false, msg);
	}

	/**
	 * The binder is cast to VoiceServicen.LocalBinder, so the service is expected to run in this
	 * process. On connect the callback is registered, and any pending voice is started and then
	 * cleared so it plays only once.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			VoiceServicen.LocalBinder binder = (VoiceServicen.LocalBinder) service;
			voiceService = binder.getService();
			voiceService.registerCallback(mCallback);
			if (pendingVoice != null) {
				voiceService.setVoice(pendingVoice);
				voiceService.playPusRum(3);
				pendingVoice = null;
			}
			mBound = true;

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// voiceService is not reset here, so it keeps pointing at the old instance after a
			// disconnect.
			mBound = false;
		}
	};

	VoiceServicen voiceService;
	Voice pendingVoice;
	boolean mBound = false;
	boolean introduce = false;

	// Playback callbacks are forwarded to the UI thread as message codes 1000-1006
	private ICallbackn.Stub mCallback = new ICallbackn.Stub() {

		@Override
		public void onPlayResumed() throws RemoteException {
			handler.sendEmptyMessage(1000);
		}

		@Override
		public void onPlayPercent(int i, int j, int k) throws RemoteException {
			handler.sendEmptyMessage(1001);

		}

		@Override
		public void onPlayPaused() throws RemoteException {
			handler.sendEmptyMessage(1002);
		}

		@Override
		public void onPlayBegin() throws RemoteException {
			handler.sendEmptyMessage(1003);
		}

		@Override
		public void onEnd(String name) throws RemoteException {
			handler.sendEmptyMessage(1004);
		}

		@Override
		public void onBufferPercent(int i, int j, int k) throws RemoteException {
			handler.sendEmptyMessage(1005);
		}

		@Override
		public void ondo_wangwu(int q) throws RemoteException {
			// Stored before posting, so handling of 1006 reads it; a later callback can overwrite
			// it before an earlier message is handled.
			pointMe = q;
			handler.sendEmptyMessage(1006);
		}
	};

	/**
	 * Created with the no-argument constructor, it runs on the thread that builds the activity.
	 * Code 1004 shows the play icon and button, 1003 shows the pause icon and button, 1002 the
	 * play icon, and 1000 the pause icon. For 1006, pointMe 1 shows the spinner and 2 shows the
	 * button plus a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// progress (1001) and buffering (1005) updates are ignored
			if (msg.what != 1005 && msg.what != 1001) {
				if (msg.what == 1004) {
					showPlayButton(true);
					title_play.setBackgroundResource(R.drawable.play_selector);
				} else if (msg.what == 1003) {
					title_play
							.setBackgroundResource(R.drawable.play_pause_selector);
					showPlayButton(true);
				} else if (msg.what == 1002) {
					title_play.setBackgroundResource(R.drawable.play_selector);
				} else if (msg.what == 1000) {
					title_play
							.setBackgroundResource(R.drawable.play_pause_selector);
				} else if (msg.what == 1006) {
					if (pointMe == 1) {
						showPlayButton(false);
					} else if (pointMe == 2) {
						showPlayButton(true);
						ToastUtil.showMessage(CarDBwgDetailActivity.this, "没有点播任何导游");
					}
				}
			}
		}

	};

	/**
	 * Binds on every start with BIND_AUTO_CREATE; mBound records whether bindService accepted the
	 * request so onStop unbinds only in that case.
	 */
	@Override
	protected void onStart() {
		Intent intent = VoiceServicen.getIntent();
		mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	/**
	 * Unbinds and unregisters the callback; voiceService keeps its reference, so the null check
	 * here still passes after a stop.
	 */
	@Override
	protected void onStop() {
		if (mBound) {
			this.unbindService(mConnection);
			mBound = false;
		}
		if (voiceService != null) {
			voiceService.unregisterCallback(mCallback);
		}
		super.onStop();
	}

	/**
	 * Maps the service state to a command: state 2 sends playPusRum(1) and the play icon, state 3
	 * sends playPusRum(2) and the pause icon. Any other state except -1 shows the spinner and
	 * sends playPusRum(0). State -1 or an unbound service does nothing.
	 */
	private void doPlayButton() {

		if (voiceService != null) {
			int ps = voiceService.getState();
			if (-1 != ps) {
				if (ps == 2) {
					voiceService.playPusRum(1);
					title_play.setBackgroundResource(R.drawable.play_selector);
				} else if (ps == 3) {
					voiceService.playPusRum(2);
					title_play
							.setBackgroundResource(R.drawable.play_pause_selector);
				} else {
					showPlayButton(false);
					voiceService.playPusRum(0);
				}
			}
		}

	}



	/**
	 * Closes the last share popup, if one was created, whenever baseReceiverAction is invoked.
	 */
	BaseCommenActivity.BaseReceiver meReceiver = new BaseCommenActivity.BaseReceiver() {

		@Override
		public void baseReceiverAction(Intent i) {
			if (share != null) {
				share.hidePop();
			}
		}
	};
}

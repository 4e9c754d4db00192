/*
 * A LinearLayout that acts as the playback panel for a narrated guide text played by a bound
 * VoiceServicen. It inflates a layout with previous, play, next, share, download, collect and
 * order buttons, a 0–100 seek bar, a time label and a scrolling text view. The host calls
 * onResume, which starts and binds the service; once connected, the view registers mCallback,
 * whose methods only post message codes to handler so that UI updates run on the handler's thread.
 * Seek-bar positions map to character offsets in the voice's base text, and dragging restarts
 * speech from the chosen offset. The host calls onStop to unbind and unregister.
 */
package com.cylalix.phtour.voice.n;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.common.download.DownloadBean;
import com.cylalix.phtour.common.download.DownloadUtils;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.CardDetailBWGActivity;
import com.cylalix.phtour.home.card.TourVocieListAcivity;
import com.cylalix.phtour.home.card.adapter.TourVoiceItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.views.PhTourWordView;
import com.cylalix.phtour.voice.Voice;
import com.cylalix.wicity.core.DisplayUtils;

import java.util.Date;
import java.util.List;

public class VoiceInPageViewnList extends LinearLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static String TAG = "VoiceService";
	ImageButton btnadd;
	ImageButton btnback;
	ImageButton btnplay;
	ImageButton btnnext;
	ImageButton btnshare;
	ImageButton btndown;
	ImageButton btnarrow;
	PhTourWordView content_tv;
	ProgressBar loadProgressBar;
	boolean isbtnaddFloat;
	View loadProgressBarView;
	TextView notourWord;
	TextView voicename;
	TextView voicetime;
	SeekBar seekBar1;
	Button voicemore;
	private String onEndMessage;

	/**
	 * Message codes that mCallback posts and handler dispatches on msg.what; each one matches a
	 * callback method of the same name.
	 */
	public final static int RESULT_onPlayResumed = 1000;
	public final static int RESULT_onPlayPercent = 1001;
	public final static int RESULT_onPlayPaused = 1002;
	public final static int RESULT_onPlayBegin = 1003;
	public final static int RESULT_onEnd = 1004;
	public final static int RESULT_onBufferPercent = 1005;
	public final static int RESULT_ondo_wangwu = 1006;

	public ActivivtyPageViewListener viewListener;
	public ActivivtyPageViewShareListener shareListener;

	public ActivivtyPageViewRelListener relListener;

	/**
	 * Service-side callbacks never touch views directly: each one forwards a code to handler, and
	 * onEnd first stores its text in onEndMessage so handler can read it when the message arrives.
	 */
	private ICallbackn.Stub mCallback = new ICallbackn.Stub() {
		@Override
		public void onPlayResumed() throws RemoteException {
			handler.sendEmptyMessage(RESULT_onPlayResumed);
		}

		@Override
		public void onPlayPercent(int beginPos, int length, int percent)
				throws RemoteException {
			handler.sendEmptyMessage(RESULT_onPlayPercent);

		}

		@Override
		public void onPlayPaused() throws RemoteException {
			handler.sendEmptyMessage(RESULT_onPlayPaused);
		}

		@Override
		public void onPlayBegin() throws RemoteException {
			handler.sendEmptyMessage(RESULT_onPlayBegin);
		}

		@Override
		public void onEnd(String stopPlay) throws RemoteException {
			onEndMessage = stopPlay;
			handler.sendEmptyMessage(RESULT_onEnd);
		}

		@Override
		public void onBufferPercent(int beginPos, int length, int percent)
				throws RemoteException {
			handler.sendEmptyMessage(RESULT_onBufferPercent);
		}

		@Override
		public void ondo_wangwu(int point) throws RemoteException {
			pointMe = point;
			handler.sendMessage(handler.obtainMessage(RESULT_ondo_wangwu, point, 0));

		}
	};
	int pointMe;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESULT_onBufferPercent) {
				// The buffer percent is read back from the service's current voice rather than
				// taken from the callback arguments, so the bar always reflects the voice the
				// service holds.
				seekBar1.setSecondaryProgress(voiceService.getVoice()
						.getVoiceBufferPercent());
			} else if (msg.what == RESULT_onPlayPercent) {
				Voice mv = voiceService.getVoice();
				// Progress is recomputed with getReal so it stays on the 0–100 scale of the whole
				// base text, even after a seek has shortened the text being spoken.
				int real = getReal(mv);

				if (relListener != null) {
					relListener.doRefreshRel(real, mv);
				}
				seekBar1.setProgress(real);
			} else if (msg.what == RESULT_onEnd) {
				// A non-null end text is shown as a toast; in either case the play button comes
				// back with the play icon.
				if (onEndMessage != null) {
					ToastUtil.showMessage(getContext(), onEndMessage);

				} else {
					getVoice();
				}
				showPlayButton(true);
				btnplay.setImageResource(R.drawable.play_selector);
				btnplay.setBackgroundResource(R.drawable.play_selector_bg);

			} else if (msg.what == RESULT_onPlayBegin) {
				btnplay.setImageResource(R.drawable.play_pause_selector);
				btnplay.setBackgroundResource(R.drawable.play_pause_selector_bg);
				showPlayButton(true);
				changeWord();

			} else if (msg.what == RESULT_onPlayPaused) {
				btnplay.setImageResource(R.drawable.play_selector);
				btnplay.setBackgroundResource(R.drawable.play_selector_bg);
			} else if (msg.what == RESULT_onPlayResumed) {
				btnplay.setImageResource(R.drawable.play_pause_selector);
				btnplay.setBackgroundResource(R.drawable.play_pause_selector_bg);
			} else if (msg.what == RESULT_ondo_wangwu) {
				// The point in arg1: 1 shows the loading bar, 2 restores the play button and reports
				// that no guide was selected, and 4 reloads the text. Other values are ignored.
				if (msg.arg1 == 1) {
					showPlayButton(false);
				} else if (msg.arg1 == 2) {
					showPlayButton(true);
					ToastUtil.showMessage(getContext(), "没有点播任何导游");
				} else if (msg.arg1 == 4) {
					changeWord();
				}
			}
		}

	};
	/**
	 * Set only in onServiceConnected; most methods treat null as "not connected yet" and do
	 * nothing.
	 */
	VoiceServicen voiceService;
	// 是否绑定成功
	boolean mBound = false;
	// 点击进度条的时候临时保存
	String tempString;
	Context mContext;

	/**
	 * Inflates the layout into this view and wires the children at once, so every view field is
	 * set before any listener or callback can run.
	 */
	public VoiceInPageViewnList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.voiceinpage_viewlist,
				this);

		initlizeViews();
	}

	public ActivivtyPageViewListener getViewListener() {
		return viewListener;
	}

	public void setViewListener(ActivivtyPageViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public ActivivtyPageViewRelListener getRelListener() {
		return relListener;
	}

	public void setRelListener(ActivivtyPageViewRelListener relListener) {
		this.relListener = relListener;
	}

	public ActivivtyPageViewShareListener getShareListener() {
		return shareListener;
	}

	public void setShareListener(ActivivtyPageViewShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public VoiceInPageViewnList(Context context) {
		this(context, null);
	}


	/**
	 * Returns null until the service is bound, and it also returns null when the service holds no
	 * voice.
	 */
	public Voice getVoice() {
		/** 从服务那里取得当前播到哪里了 * */
		return voiceService != null ? voiceService.getVoice() : null;

	}

	/**
	 * Shows or hides the text area together with the voice-list button; when shown, the "no guide
	 * text" label replaces the text whenever there is no voice or its base text is empty.
	 */
	public void hideWord(boolean isshowWord) {
		if (content_tv != null) {
			if (!isshowWord) {
				voicemore.setVisibility(View.GONE);
				content_tv.setVisibility(View.GONE);
				showTagWord(false);
			} else {
				voicemore.setVisibility(View.VISIBLE);
				content_tv.setVisibility(View.VISIBLE);
				if (voiceService == null || voiceService.getVoice() == null
						|| StringUtil.isNullOrEmpty(voiceService.getVoice()
								.getVoiceBaseText())) {
					showTagWord(true);
				} else {
					showTagWord(false);
				}
			}

		}
	}

	/**
	 * The label swap for true only happens while the text view is visible, so a hidden text area
	 * stays hidden.
	 */
	private void showTagWord(boolean show) {
		if (show) {
			if (content_tv.getVisibility() == View.VISIBLE) {
				notourWord.setVisibility(View.VISIBLE);
				content_tv.setVisibility(View.INVISIBLE);
			}
		} else {
			notourWord.setVisibility(View.GONE);
			content_tv.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitle(boolean hide) {

	}

	/**
	 * The seek bar's maximum of 100 is what onProgressChanged and getReal rely on when they turn
	 * progress into a fraction of the text length.
	 */
	private void initlizeViews() {
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		loadProgressBarView = findViewById(R.id.loadProgressBarView);
		btnadd = (ImageButton) findViewById(R.id.imageButton1);
		btnback = (ImageButton) findViewById(R.id.imageButton2);
		btnplay = (ImageButton) findViewById(R.id.imageButton3);
		btnnext = (ImageButton) findViewById(R.id.imageButton4);
		btnshare = (ImageButton) findViewById(R.id.imageButton5);
		btndown = (ImageButton) findViewById(R.id.imageButton6);
		btnarrow = (ImageButton) findViewById(R.id.imageButton7);

		content_tv = (PhTourWordView) findViewById(R.id.tourWord);

		notourWord = (TextView) findViewById(R.id.notourWord);
		notourWord.setTextColor(0xFF0098D8);
		voicename = (TextView) findViewById(R.id.voicename);
		voicetime = (TextView) findViewById(R.id.voicetime);
		voicemore = (Button) findViewById(R.id.voicemore);

		hideWord(false);
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar1.setMax(100);
		btnadd.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnplay.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnshare.setOnClickListener(this);
		btndown.setOnClickListener(this);
		btnarrow.setOnClickListener(this);
		voicemore.setOnClickListener(this);
		seekBar1.setOnSeekBarChangeListener(this);
		loadProgressBar.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.loadProgressBar:
			// Tapping the loading indicator stops the speech, but only when there is a voice with
			// text.
			if (canClick()) {
				stopSpeaking();
			}
			break;
		// 打开详情或收藏
		case R.id.imageButton1:
			if (voiceService != null && voiceService.getVoice() != null) {
				// isbtnaddFloat is set only by showHideButton; in that mode the button opens the
				// detail page, otherwise it collects the current voice.
				if (isbtnaddFloat) {
					ToursItemBean bean = new ToursItemBean();
					bean.setName(voiceService.getVoice().getName());
					// The stored id is passed without its first two characters, so the id must be
					// at least two characters long or substring throws.
					bean.setId(voiceService.getVoice().getId().substring(2));
					bean.setTab(voiceService.getVoice().getTab());
					i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Tab value 2 selects the BWG detail activity; every other tab opens the
					// generic detail page.
					if (bean.getTab() == 2) {
						i.setClass(getContext(), CardDetailBWGActivity.class);
					} else {
						i.setClass(getContext(), CardDetailActivity.class);
					}
					i.putExtra("bean", bean);
					getContext().startActivity(i);
				} else {
					/**
					 * 进行收藏
					 * */
					if (canClick()) {
						TourLoadingUtils
								.getInstance(getContext())
								.phCollectItem(2,
										voiceService.getVoice().getVoiceId(),
										new TourLoadingUtils.PhListener() {
											@Override
											public void actionComp(String sta,
													String mes) {
												ToastUtil.showMessage(
														getContext(), mes);
											}
										});
					}
				}
			}
			break;
		// 分享
		case R.id.imageButton5:
			if (canClick()) {
				if (voiceService != null && shareListener != null) {
					shareListener.sharePageView(voiceService.getVoice());
					// Returning here has the same effect as the break, since nothing follows the
					// switch.
					return;
				}
			}
			break;
		// 音声列表
		case R.id.voicemore:
			if (canClick()) {
				if (voiceService != null && voiceService.getVoice() != null) {
					i = new Intent(getContext(), TourVocieListAcivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("tab", voiceService.getVoice().getTab());
					i.putExtra("id", voiceService.getVoice().getId()
							.substring(2));
					getContext().startActivity(i);
				}
			}
			break;
		// 顺序播放设置
		case R.id.imageButton7:

			// Toggles the stored "isrmusic" flag; the toast names the new state, so when the flag
			// is currently true the message says sequential play is turned off.
			boolean isReb = PreferenceUtils.getInstance().getSettingBool(
					"isrmusic", false);
			if (isReb) {
				ToastUtil.showMessage(getContext(), "关闭顺序播放");
			} else {
				ToastUtil.showMessage(getContext(), "开启顺序播放");
			}
			PreferenceUtils.getInstance().SetSettingBoolean("isrmusic",
					!isReb ? true : false);
			break;
		// 上一首
		case R.id.imageButton2:
			if (canClick()) {
				playBackNext(true);
			}
			break;
		// 播放
		case R.id.imageButton3:
			if (canClick()) {
				doPlayButton();
			}
			break;
		// 下一首
		case R.id.imageButton4:
			if (canClick()) {
				playBackNext(false);
			}
			break;
		// 下载音频
		case R.id.imageButton6:
			// Download needs only a non-empty URL, not guide text, so this case skips canClick.
			if (voiceService != null && voiceService.getVoice() != null
					&& !StringUtil.isNullOrEmpty(voiceService.getVoice().getUrl())) {
				downApp();
			} else {
				ToastUtil.showMessage(getContext(), "没有下载的资源");
			}
			break;

		}
	}

	/**
	 * 停止播放
	 * */
	private void stopSpeaking() {
		if (voiceService != null) {
			showPlayButton(true);
			voiceService.playPusRum(3);
		}
	}

	/**
	 * Guard for most buttons: it shows a "no audio" toast and refuses unless the service is bound,
	 * has a voice, and that voice has non-empty base text.
	 */
	private boolean canClick() {
		if (voiceService == null
				|| voiceService.getVoice() == null
				|| StringUtil.isNullOrEmpty(voiceService.getVoice()
						.getVoiceBaseText())) {
			ToastUtil.showMessage(getContext(), "暂无音频");
			return false;
		}
		return true;
	}

	/**
	 * 播放
	 * 
	 * */
	public void paly() {
		if (voiceService != null) {
			showPlayButton(false);// 隐藏按键
			voiceService.playPusRum(0);
		}
	}

	/**
	 * 停止播放
	 * */
	public void cancel() {
		if (voiceService != null) {
			showPlayButton(false);// 隐藏按键
			voiceService.playPusRum(3);
		}
	}

	/**
	 * 前进&后退 (上一首&下一首)
	 * */
	private void playBackNext(boolean isBack) {
		if (voiceService != null) {
			voiceService.playBackNext(isBack);
		}
	}

	/**
	 * 播放&暂停是否显示
	 * 
	 * @param isShow
	 */
	public void showPlayButton(boolean isShow) {
		if (loadProgressBar == null || btnplay == null) {
			return;
		}
		if (isShow) {
			btnplay.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			loadProgressBarView.setVisibility(View.GONE);
			if (viewListener != null && voiceService != null) {
				viewListener.doRefresh(voiceService.getVoice());
			}
		} else {
			loadProgressBar.setVisibility(View.VISIBLE);
			loadProgressBarView.setVisibility(View.VISIBLE);
			btnplay.setVisibility(View.GONE);
			PreferenceUtils.getInstance().SetSettingBoolean("ishidefloat",
					false);
		}
	}

	/** 点播 & 开始播放 & 停止播放 */

	private void doPlayButton() {
		if (voiceService != null) {
			// The state decides the action: 2 (marked as running) sends 1 and shows the play icon,
			// 3 sends 2 and shows the pause icon, and any other state except -1 starts playback
			// with 0 behind the loading indicator. State -1 does nothing.
			int ps = voiceService.getState();
			if (-1 != ps) {
				if (ps == 2) {// 运行
					voiceService.playPusRum(1);
					/**
					 * 点击切换播放按钮图片
					 */
					btnplay.setImageResource(R.drawable.play_selector);
					btnplay.setBackgroundResource(R.drawable.play_selector_bg);
				} else if (ps == 3) {
					voiceService.playPusRum(2);
					btnplay.setImageResource(R.drawable.play_pause_selector);
					btnplay.setBackgroundResource(R.drawable.play_pause_selector_bg);
				} else {// 点播
					showPlayButton(false);// 隐藏按键
					voiceService.playPusRum(0);

				}
			}
		}
	}

	public void onStart() {
		Intent intent = VoiceServicen.getIntent();
		// mBound records whether bindService accepted the request, so onStop only unbinds a
		// connection that was really requested.
		mBound = mContext.bindService(intent, this.mConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void onStop() {
		// Unbind from the service
		if (mBound) {
			mContext.unbindService(this.mConnection);
			mBound = false;
		}
		if (voiceService != null) {
			// The callback is unregistered after unbinding; voiceService keeps its reference, so a
			// later onResume takes the already-connected path.
			voiceService.unregisterCallback(mCallback);
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to LocalService, cast the IBinder and get
			// LocalService
			VoiceServicen.LocalBinder binder = (VoiceServicen.LocalBinder) service;
			voiceService = binder.getService();
			mBound = true;
			// The callback is registered before initUi so that no playback event is missed while
			// the UI syncs to the service state.
			voiceService.registerCallback(mCallback);
			initUi();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}

	};

	public void onResume() {
		// The first resume starts the service through the manager and binds, and initUi then runs
		// on connection; later resumes only recheck the synthesizer and resync the views.
		if (voiceService == null) {
			VoiceServiceManagern vs = new VoiceServiceManagern(mContext);
			vs.startService();
			onStart();
		} else {
			voiceService.checkSynthesizer();
			initUi();
		}
		// 设置按钮的显示:暂停或者播放
		showPlayButton(true);

	}

	/**
	 * Switches the panel to a reduced mode: download and share become invisible, and the add
	 * button turns into a detail button through isbtnaddFloat.
	 */
	public void showHideButton() {
		if (btndown != null) {
			btndown.setVisibility(View.INVISIBLE);
		}
		if (btnadd != null) {
			isbtnaddFloat = true;
			btnadd.setBackgroundResource(R.drawable.paly_btn_detail_selector);
		}
		if (btnshare != null) {
			btnshare.setVisibility(View.INVISIBLE);
		}
		if (btnarrow != null) {
			btnarrow.setBackgroundResource(R.drawable.btn_shouqi_selector);
		}
	}

	/**
	 * Shows a formatted time from length l and progress p when start is true or defualt is false;
	 * otherwise it shows the default start-time string.
	 */
	private void initTime(int l, int p, boolean defualt, boolean start) {
		if (start) {
			// 点播
			voicetime.setText(ToolHelper.IntToTime(l, p));
		} else {
			if (!defualt) {
				voicetime.setText(ToolHelper.IntToTime(l, p));
			} else {
				voicetime.setText(getContext().getResources().getString(
						R.string.startTime));
			}
		}

	}

	/**
	 * 下载音频
	 * 
	 */
	private void downApp() {
		DialogUtils.showTwoButtonDialog(getContext(), "下载提示", "亲，下载本段音频么？",
				"确定", "取消", new DialogUtils.DialogListener() {

					@Override
					public void onClick(Dialog dialog) {
						DialogUtils.closeDialog(dialog);
						// The download is titled with the current time in milliseconds, so each
						// download gets a new title.
						DownloadBean downloadBean = new DownloadBean();
						downloadBean.setUrl(voiceService.getVoice().getUrl());
						downloadBean.setTitle(new Date().getTime() + "");
						DownloadUtils.downloadApk(getContext(), downloadBean);
					}
				}, new DialogUtils.DialogListener() {

					@Override
					public void onClick(Dialog dialog) {
						DialogUtils.closeDialog(dialog);
					}
				});

	}

	/**
	 * 发送语音当前播放的id
	 */
	private void sendBroadPhWord(int real, Voice mv) {
		// Broadcasts the voice id and position to listeners of the PhTourWordView action. Ids
		// starting with "ch" are sent with temp false. point is textLength*real/2000 in integer
		// arithmetic, e.g. 400 characters at real 50 gives 400*50/2000 = 10.
		if (mv != null) {
			boolean isTemp = true;
			if (mv.getId().startsWith("ch")) {
				isTemp = false;
			}
			/**
			 * 通知刷新UI
			 * */
			Intent mIntent = new Intent("com.cylalix.phtour.views.PhTourWordView");
			mIntent.putExtra("voiceId", mv.getVoiceId());
			mIntent.putExtra("point", mv.getVoiceBaseText().length() * real
					/ 2000);
			mIntent.putExtra("real", real);
			mIntent.putExtra("temp", isTemp);
			getContext().sendBroadcast(mIntent);
		}
	}

	/**
	 * Rebuilds the scrolling text from the current voice: it splits the base text into sentences,
	 * with the same temp flag as sendBroadPhWord, then applies colours, sizes and shadows and
	 * resets the highlight to sentence 0. Without a voice it hides the text area.
	 */
	private void changeWord() {
		// 没有语音取消
		if (content_tv == null || voiceService == null
				|| voiceService.getVoice() == null) {
			hideWord(false);
			return;
		}
		if (StringUtil.isNullOrEmpty(voiceService.getVoice().getVoiceBaseText())) {
			showTagWord(true);
		} else {
			showTagWord(false);
		}
		Voice bean = voiceService.getVoice();
		voicename.setText(bean.getName());
		boolean isTemp = true;
		if (bean.getId().startsWith("ch")) {
			isTemp = false;
		}
		content_tv.setSentencelist(TourVoiceItemBeanAdapter.getSentences(
				bean.getVoiceBaseText(), isTemp), bean.getVoiceId(), isTemp);
		content_tv.setNotCurrentPaintColor(Color.WHITE);
		content_tv.setCurrentPaintColor(0xFF0098D8);
		content_tv.setLrcTextSize(DisplayUtils.dipToPixel(14));
		content_tv.setGravity(Gravity.BOTTOM);
		content_tv.setTexttypeface(Typeface.SERIF);
		content_tv.setTextHeight(DisplayUtils.dipToPixel(31));
		content_tv.setCurrentPaintShader(false);
		content_tv.setCurrentShadowLayer(true, 2f, 0, 0, Color.BLACK);
		content_tv.setNotCurrentShadowLayer(true, 2f, 0, 0, Color.BLACK);
		content_tv.updateIndex(0);
		content_tv.postInvalidate();

	}

	/**
	 * Syncs the panel to the service: the icon follows the state (2 shows pause, anything else
	 * shows play), then it restores buffer and play progress and the text. Progress is skipped for
	 * state -1, but the text is still rebuilt.
	 */
	public void initUi() {
		if (voiceService != null) {
			Voice v = voiceService.getVoice();
			if (v != null) {
				int ps = voiceService.getState();
				if (-1 != ps) {
					if (ps == 2) {
						btnplay.setImageResource(R.drawable.play_pause_selector);
						btnplay.setBackgroundResource(R.drawable.play_pause_selector_bg);
					} else if (ps == 3) {
						/**
						 * 点击切换播放按钮图片
						 */
						btnplay.setImageResource(R.drawable.play_selector);
						btnplay.setBackgroundResource(R.drawable.play_selector_bg);
					} else {// 点播
						btnplay.setImageResource(R.drawable.play_selector);
						btnplay.setBackgroundResource(R.drawable.play_selector_bg);
					}
					seekBar1.setSecondaryProgress(v.getVoiceBufferPercent());
					int real = getReal(v);
					seekBar1.setProgress(real);
				}
				changeWord();

			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps progress to a character offset and keeps the rest of the text in tempString, e.g.
		// 200 characters at progress 75 gives n = 150 and a 50-character tail. This also runs for
		// programmatic setProgress calls, so those overwrite tempString too.
		if (voiceService != null && voiceService.getVoice() != null
				&& voiceService.getVoice().getVoiceBaseText() != null) {
			int m = voiceService.getVoice().getVoiceBaseText().length();
			int n = (int) (m / 100D * progress);
			if (n > m) {
				n = m;
			}
			tempString = voiceService.getVoice().getVoiceBaseText()
					.substring(n);
			// Both branches format the time from length and progress and broadcast the new
			// position; they differ only in the start flag passed to initTime.
			if (progress == 0 && fromUser) {
				this.initTime(voiceService.getVoice().getVoiceBaseText()
						.length(), progress, false, true);
				sendBroadPhWord(progress, voiceService.getVoice());
			} else {
				this.initTime(voiceService.getVoice().getVoiceBaseText()
						.length(), progress, false, false);
				sendBroadPhWord(progress, voiceService.getVoice());
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Saves the full text and stops speech while the thumb is dragged, so onProgressChanged
		// can narrow tempString to the chosen tail.
		if (voiceService != null && voiceService.getVoice() != null) {
			tempString = voiceService.getVoice().getVoiceBaseText();
			voiceService.playPusRum(3);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (voiceService != null && voiceService.getVoice() != null) {
			// Setting the speak text to the tail before setVoice and initUi makes getReal scale
			// the progress over the shortened text, and then playback restarts with 0.
			voiceService.getVoice().setVoiceSpeakText(tempString);
			setVoice(voiceService.getVoice());
			initUi();
			showPlayButton(false);
			voiceService.playPusRum(0);
		}
	}

	/**
	 * With no current voice, the first bean becomes the voice, built with the guide word for both
	 * text arguments and index 0. If the current voice already matches the first bean's id, it
	 * refreshes text, time and broadcast. Otherwise it replaces the voice with the first bean and
	 * stops. A null or empty list clears the service's list and voice and stops.
	 */
	public void setVoiceList(List<TourVoiceBean> beans) {
		if (voiceService != null) {

			if (beans != null && beans.size() > 0) {
				if (voiceService.getVoice() == null) {
					Voice mv = new Voice(beans.get(0).getGuideWord(), beans
							.get(0).getGuideWord(), beans.get(0).getUrl(), beans
							.get(0).getAudioId(), beans.get(0).getName(), beans
							.get(0).getTab());
					mv.setId(beans.get(0).getId());
					mv.setIndex(0);
					voiceService.setVoices(beans);
					setVoice(mv);
				}
				if (voiceService.getVoice().getId().equals(beans.get(0).getId())) {
					changeWord();
					changeVoice(voiceService.getVoice());
					sendBroadPhWord(getReal(voiceService.getVoice()),
							voiceService.getVoice());
				} else {
					Voice mv = new Voice(beans.get(0).getGuideWord(), beans
							.get(0).getGuideWord(), beans.get(0).getUrl(), beans
							.get(0).getAudioId(), beans.get(0).getName(), beans
							.get(0).getTab());
					mv.setId(beans.get(0).getId());
					mv.setIndex(0);
					voiceService.setVoices(beans);
					setVoice(mv);
					voiceService.playPusRum(3);
					changeWord();
				}
			} else {
				voiceService.setVoices(null);
				setVoice(null);
				voiceService.playPusRum(3);
			}
		}
	}

	/**
	 * Converts spoken progress into progress over the whole base text. When the speak text is only
	 * the tail after a seek, real = 100 + (progress-100)*speakLen/baseLen; e.g. base 200, tail 50,
	 * progress 40 gives 100 - 60*50/200 = 85, and progress 0 maps back to 75. Empty texts give 0.
	 */
	private int getReal(Voice mv) {
		int real = 0;
		if (!StringUtil.isNullOrEmpty(mv.getVoiceBaseText())
				&& !StringUtil.isNullOrEmpty(mv.getVoiceSpeakText())) {
			if (mv.getVoiceBaseText().equals(mv.getVoiceSpeakText())) {
				real = mv.getVoiceSpeakprogrest();
			} else {
				real = 100
						+ ((mv.getVoiceSpeakprogrest() - 100) * mv
								.getVoiceSpeakText().length() / mv
								.getVoiceBaseText().length());
			}

		}
		return real;
	}

	/**
	 * Unlike the other accessors, this has no null check, so call it only after the service is
	 * connected.
	 */
	public List<TourVoiceBean> getVoiceList() {
		return voiceService.getVoices();
	}

	/**
	 * changeVoice runs twice. The first call compares nv with the old voice and resets the time
	 * and bars if the id differs. The second call runs after the service stores nv, so the ids
	 * match and the time is shown from getReal.
	 */
	public void setVoice(Voice nv) {
		if (voiceService != null) {
			changeVoice(nv);
			voiceService.setVoice(nv);
			changeVoice(nv);
		}
	}

	/**
	 * Branch order matters: with no current voice, or when nv is null, time and bars reset to
	 * defaults. A different id resets the bars and shows a time at zero. The same id shows the
	 * time at the current real progress.
	 */
	public void changeVoice(Voice nv) {
		if (getVoice() == null) {
			if (nv != null) {
				this.initTime(nv.getVoiceBaseText().length(), 0, true, false);
			} else {
				this.initTime(0, 0, true, false);
			}
			seekBar1.setProgress(0);
			seekBar1.setSecondaryProgress(0);
		} else if (nv != null && !nv.getId().equals(getVoice().getId())) {
			this.initTime(nv.getVoiceBaseText().length(), 0, true, true);
			seekBar1.setProgress(0);
			seekBar1.setSecondaryProgress(0);
		} else if (nv == null) {
			this.initTime(0, 0, true, false);
			seekBar1.setProgress(0);
			seekBar1.setSecondaryProgress(0);
		} else if (nv != null && nv.getId().equals(getVoice().getId())) {
			this.initTime(getVoice().getVoiceBaseText().length(),
					getReal(getVoice()), false, false);
		}
	}

	/**
	 * doRefresh is called whenever showPlayButton reveals the play button, with the service's
	 * current voice, which may be null.
	 */
	public interface ActivivtyPageViewListener {
		public void fltHid();

		public void doRefresh(Voice voice);
	}

	/**
	 * Receives the whole-text progress computed by getReal on every play-percent event.
	 */
	public interface ActivivtyPageViewRelListener {
		public void doRefreshRel(int real, Voice voice);
	}

	/**
	 * Called from the share button with the current voice, only after canClick succeeds.
	 */
	public interface ActivivtyPageViewShareListener {
		public void sharePageView(Voice voice);
	}
}

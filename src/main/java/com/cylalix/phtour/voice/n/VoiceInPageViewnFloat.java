/*
 * Drives a bound VoiceServicen from a compound LinearLayout that inflates player buttons, a 0–100
 * seek bar, a time label and a sentence text view. The host calls onResume, which starts and binds
 * the service the first time, and onStop, which unbinds it. Once connected, mCallback is
 * registered; its methods only post codes to the handler, which updates icons, progress and text.
 * Most taps pass through canClick, which needs a current voice with non-empty base text. Seek bar
 * progress maps onto positions in that base text, and tempString carries the chosen tail from a
 * drag to its release.
 */
package com.cylalix.phtour.voice.n;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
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
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.voice.Voice;

import java.util.Date;
import java.util.List;

/**
 * 可以悬浮展示的界面框架
 */
public class VoiceInPageViewnFloat extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static String TAG = "VoiceService";
	ProgressBar loadProgressBar;
	View loadProgressBarView;
	ImageButton btnadd, btnback, btnplay, btnnext, btnshare, btndown;
	ImageButton btnarrow;
	TourTextView content_tv;
	TextView notourWord;

	SeekBar seekBar1;
	Context mContext;
	/**
	 * Optional hooks set by the host; every use checks for null, so an unset one just skips that
	 * notification.
	 */
	public ActivivtyPageViewListener viewListener;
	public ActivivtyPageViewRelListener relListener;
	public ActivivtyPageViewShareListener shareListener;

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

	public VoiceInPageViewnFloat(Context context) {
		this(context, null);
	}

	/**
	 * Inflation must come first, since every findViewById in initlizeViews searches the layout
	 * just attached to this view.
	 */
	public VoiceInPageViewnFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.voiceinpage_viewfl, this);
		initlizeViews();
	}

	public Voice getVoice() {
		return voiceService == null ? null : voiceService.getVoice();
	}

	/**
	 * With true, shows the text area and the more button, then shows the text view only if the
	 * current voice has base text. With false, hides the more button and leaves only the notice
	 * label visible.
	 */
	public void hideWord(boolean isshowWord) {
		if (content_tv != null) {
			if (isshowWord) {
				voicemore.setVisibility(View.VISIBLE);
				content_tv.setVisibility(View.VISIBLE);
				if (voiceService != null && voiceService.getVoice() != null && !StringUtil.isNullOrEmpty(voiceService.getVoice().getVoiceBaseText())) {
					showTagWord(false);
				} else {
					showTagWord(true);
				}

			} else {
				voicemore.setVisibility(View.GONE);
				content_tv.setVisibility(View.GONE);
				showTagWord(true);
			}
		}
	}

	private void showTagWord(boolean show) {
		if (show) {
			notourWord.setVisibility(View.VISIBLE);
			content_tv.setVisibility(View.INVISIBLE);
		} else {
			notourWord.setVisibility(View.GONE);
			content_tv.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitle(boolean hide) {
	}

	boolean isbtnaddFloat;
	TextView voicename, voicetime;
	Button voicemore;

	/**
	 * hideWord(false) runs only after content_tv, notourWord and voicemore are found, since it
	 * touches all three.
	 */
	private void initlizeViews() {
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		loadProgressBarView = (View) findViewById(R.id.loadProgressBarView);
		btnadd = (ImageButton) findViewById(R.id.imageButton1);
		btnback = (ImageButton) findViewById(R.id.imageButton2);
		btnplay = (ImageButton) findViewById(R.id.imageButton3);
		btnnext = (ImageButton) findViewById(R.id.imageButton4);
		btnshare = (ImageButton) findViewById(R.id.imageButton5);
		btndown = (ImageButton) findViewById(R.id.imageButton6);
		this.btnarrow = (ImageButton) findViewById(R.id.imageButton7);
		content_tv = (TourTextView) findViewById(R.id.tourWord);
		notourWord = ((TextView) findViewById(R.id.notourWord));
		notourWord.setTextColor(0xFF0098D8);
		voicename = (TextView) findViewById(R.id.voicename);
		voicetime = (TextView) findViewById(R.id.voicetime);
		voicemore = (Button) findViewById(R.id.voicemore);
		hideWord(false);
		// 播放进度条
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		// Progress is read as a percentage of the base text. For example, 30 on a 200-character
		// text makes onProgressChanged keep the text from character 60.
		seekBar1.setMax(100);

		btnadd.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnplay.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnshare.setOnClickListener(this);
		btndown.setOnClickListener(this);
		btnarrow.setOnClickListener(this);// 箭头
		voicemore.setOnClickListener(this);

		seekBar1.setOnSeekBarChangeListener(this);
		loadProgressBar.setOnClickListener(this);
	}

	/**
	 * Apart from the arrow, the download button and the detail-page case of the first button, each
	 * action first passes canClick. canClick shows a toast and the action does nothing when there
	 * is no current voice with base text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadProgressBar:
			if (canClick()) {
				stopSpeaking();
			}
			break;
		case R.id.imageButton1:
			if (voiceService != null && voiceService.getVoice() != null) {
				if (isbtnaddFloat) {
					ToursItemBean bean = new ToursItemBean();
					bean.setName(voiceService.getVoice().getName());
					// substring(2) drops the first two characters of the id, so "ch15" becomes
					// "15"; an id shorter than two characters throws here.
					bean.setId(voiceService.getVoice().getId().substring(2));
					bean.setTab(voiceService.getVoice().getTab());
					Intent i = new Intent();
					i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
					if (bean.getTab() == 2) {
						i.setClass(getContext(), CardDetailBWGActivity.class);
					} else {
						i.setClass(getContext(), CardDetailActivity.class);
					}
					i.putExtra("bean", bean);
					getContext().startActivity(i);
				} else {
					// Otherwise the voice is collected by its voiceId, and whatever message comes
					// back is shown, success or not.
					if (canClick()) {
						TourLoadingUtils.getInstance(getContext()).phCollectItem(2, voiceService.getVoice().getVoiceId(), new TourLoadingUtils.PhListener() {
							@Override
							public void actionComp(String status, String message) {
								ToastUtil.showMessage(getContext(), message);
							}
						});
					}
				}
			}
			break;
		case R.id.imageButton5:
			if (canClick() && voiceService != null && shareListener != null) {
				shareListener.sharePageView(voiceService.getVoice());
			}
			break;
		case R.id.voicemore:
			if (canClick() && voiceService != null && voiceService.getVoice() != null) {
				Intent i = new Intent(getContext(), TourVocieListAcivity.class);
				i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("tab", voiceService.getVoice().getTab());
				i.putExtra("id", voiceService.getVoice().getId().substring(2));
				getContext().startActivity(i);
			}
			break;
		case R.id.imageButton7:
			if (viewListener != null) {
				viewListener.fltHid();
			}
			break;
		case R.id.imageButton2:
			if (canClick()) {
				playBackNext(true);
			}
			break;
		case R.id.imageButton3:
			if (canClick()) {
				doPlayButton();
			}
			break;
		case R.id.imageButton4:
			if (canClick()) {
				playBackNext(false);
			}
			break;
		// Download needs only a URL, not base text, so it skips canClick and shows its own toast
		// when there is no URL.
		case R.id.imageButton6:
			if (voiceService != null && voiceService.getVoice() != null && !StringUtil.isNullOrEmpty(voiceService.getVoice().getUrl())) {
				DownloadBean downloadBean = new DownloadBean();
				downloadBean.setUrl(voiceService.getVoice().getUrl());
				downloadBean.setTitle(new Date().getTime() + "");
				DownloadUtils.downloadApk(getContext(), downloadBean);
			} else {
				ToastUtil.showMessage(getContext(), "没有下载的资源");
			}

			break;
		}
	}

	private void stopSpeaking() {
		if (voiceService != null) {
			showPlayButton(true);
			voiceService.playPusRum(3);
		}
	}

	/**
	 * A missing service, a missing voice, or null or empty base text each give the same toast and
	 * false.
	 */
	private boolean canClick() {
		if (voiceService != null && voiceService.getVoice() != null && !StringUtil.isNullOrEmpty(voiceService.getVoice().getVoiceBaseText())) {
			return true;
		}
		ToastUtil.showMessage(getContext(), "暂无音频");
		return false;
	}

	public void paly() {
		if (voiceService != null) {
			showPlayButton(false);
			voiceService.playPusRum(0);
		}
	}

	/**
	 * Unlike stopSpeaking, this leaves the spinner showing; a later begin or end message from the
	 * service brings the play button back.
	 */
	public void cancel() {
		if (voiceService != null) {
			showPlayButton(false);
			voiceService.playPusRum(3);
		}
	}

	private void playBackNext(boolean back) {
		if (voiceService != null)
			voiceService.playBackNext(back);
	}

	/**
	 * true also hands the current voice to viewListener.doRefresh; false also stores false under
	 * "ishidefloat" in preferences. The loading bar and its backing view always change together.
	 */
	public void showPlayButton(boolean isShow) {
		if (loadProgressBar != null && btnplay != null) {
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
				PreferenceUtils.getInstance().SetSettingBoolean("ishidefloat", false);
			}
		}
	}

	/**
	 * In states 2 and 3 the icon is set here at once, before any pause or resume message arrives.
	 * Any other state except -1 shows the spinner and passes 0, the same start path as paly.
	 */
	private void doPlayButton() {
		if (voiceService != null) {
			int ps = voiceService.getState();
			if (-1 == ps) {
				return;
			} else if (ps == 2) {
				voiceService.playPusRum(1);
				btnplay.setImageResource(R.drawable.play_selector);
				btnplay.setBackgroundResource(R.drawable.play_selector_bg);
			} else if (ps == 3) {
				voiceService.playPusRum(2);
				btnplay.setImageResource(R.drawable.play_pause_selector);
				btnplay.setBackgroundResource(R.drawable.play_pause_selector_bg);
			} else {
				showPlayButton(false);
				voiceService.playPusRum(0);
			}
		}
	}

	// 接口回调
	public interface ActivivtyPageViewListener {
		public void doRefresh(Voice bean);

		public void fltHid();
	}

	public interface ActivivtyPageViewRelListener {
		public void doRefreshRel(int real, Voice mv);
	}

	public interface ActivivtyPageViewShareListener {
		public void sharePageView(Voice mv);
	}

	/**
	 * voiceService is set only later, in onServiceConnected, not by this call.
	 */
	public void onStart() {
		Intent intent = VoiceServicen.getIntent();
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Unbinding depends on mBound, so repeated calls unbind only once. The callback is
	 * unregistered whenever a service reference exists, and the reference itself is kept.
	 */
	public void onStop() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
		if (voiceService != null) {
			voiceService.unregisterCallback(mCallback);
		}

	}

	/**
	 * A kept reference skips binding and only refreshes. The first call starts the service through
	 * VoiceServiceManagern and binds. Either way the play button is shown at the end.
	 */
	public void onResume() {
		if (voiceService == null) {
			new VoiceServiceManagern(mContext).startService();
			onStart();
		} else {
			voiceService.checkSynthesizer();
			initUi();
		}
		showPlayButton(true);// 按钮异常恢复
	}

	boolean mBound = false;
	VoiceServicen voiceService;
	/**
	 * The cast to VoiceServicen.LocalBinder works only for a service in this process. mCallback is
	 * registered before initUi draws the current state; a disconnect clears mBound but keeps
	 * voiceService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			VoiceServicen.LocalBinder binder = (VoiceServicen.LocalBinder) service;
			voiceService = binder.getService();
			mBound = true;
			voiceService.registerCallback(mCallback);
			initUi();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

	public static final int RESULT_onPlayResumed = 1000;
	public static final int RESULT_onPlayPercent = 1001;
	public static final int RESULT_onPlayPaused = 1002;
	public static final int RESULT_onPlayBegin = 1003;
	public static final int RESULT_onEnd = 1004;
	public static final int RESULT_onBufferPercent = 1005;
	public static final int RESULT_ondo_wangwu = 1006;
	/**
	 * Written by onEnd just before posting, so a newer onEnd can replace it before the handler
	 * reads it.
	 */
	private String onEndMessage;
	/**
	 * Callbacks may arrive off the UI thread, so each only posts a code. onPlayPercent and
	 * onBufferPercent ignore their arguments; the handler reads current values from the service's
	 * voice instead.
	 */
	private ICallbackn.Stub mCallback = new ICallbackn.Stub() {

		@Override
		public void onPlayResumed() throws RemoteException {
			handler.sendEmptyMessage(RESULT_onPlayResumed);
		}

		@Override
		public void onPlayPercent(int real, int point, int productId)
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
		public void onEnd(String message) throws RemoteException {
			onEndMessage = message;
			handler.sendEmptyMessage(RESULT_onEnd);
		}

		@Override
		public void onBufferPercent(int point, int real, int productId) throws RemoteException {
			handler.sendEmptyMessage(RESULT_onBufferPercent);
		}

		@Override
		public void ondo_wangwu(int point) throws RemoteException {
			// The point travels in arg1, so each message keeps its own value.
			pointMe = point;
			handler.sendMessage(handler.obtainMessage(RESULT_ondo_wangwu, point, 0));
		}
	};

	int pointMe;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESULT_onBufferPercent) {
				seekBar1.setSecondaryProgress(voiceService.getVoice().getVoiceBufferPercent());
			} else if (msg.what == RESULT_onPlayPercent) {
				// getReal puts the voice's progress on the whole-text scale before relListener and
				// the bar receive it.
				Voice mv = voiceService.getVoice();
				int real = getReal(mv);
				if (relListener != null) {
					relListener.doRefreshRel(real, mv);
				}
				seekBar1.setProgress(real);
			} else if (msg.what == RESULT_onEnd) {
				// Either way the play button returns with the play icon; only a non-null message
				// is shown as a toast.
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
				// The point in arg1: 1 shows the loading state, 2 restores the button and reports
				// that nothing is selected, 4 reloads the text; other values do nothing.
				if (msg.arg1 == 1) {
					showPlayButton(false);
				} else if (msg.arg1 == 2) {
					showPlayButton(true);
					ToastUtil.showMessage(getContext(), "没有点播任何导游");
				} else if (msg.arg1 == 4) {
					changeWord();
				}
			}
		};
	};

	/**
	 * Switches to the floating form: download is hidden, and share is made invisible but keeps its
	 * space. The arrow is restyled, and isbtnaddFloat makes the first button open the detail page
	 * instead of collecting.
	 */
	public void showHideButton() {
		if (btndown != null) {
			btndown.setVisibility(View.GONE);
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
	 * Shows IntToTime(l, p) when start is true or defualt is false; only start false with defualt
	 * true shows the startTime resource.
	 */
	private void initTime(int l, int p, boolean defualt, boolean start) {
		if (start) {
			voicetime.setText(ToolHelper.IntToTime(l, p));
		} else {
			if (!defualt) {
				voicetime.setText(ToolHelper.IntToTime(l, p));
			} else {
				voicetime.setText(getContext().getResources().getString(R.string.startTime));
			}
		}
	}

	/**
	 * Holds the whole base text when a drag starts, then the tail picked by each move;
	 * onStopTrackingTouch hands it to setVoiceSpeakText.
	 */
	String tempString;

	/**
	 * point scales the text length by real / 2000 with integer division, so 300 characters at real
	 * 40 give 300 * 40 / 2000 = 6. temp is true for any id not starting with "ch", as in
	 * changeWord.
	 */
	private void sendBroadPhWord(int real, Voice mv) {
		if (mv != null) {
			boolean isTemp = false;
			if (mv.getId().startsWith("ch")) {
				isTemp = false;
			} else {
				isTemp = true;
			}
			Intent mIntent = new Intent("com.cylalix.phtour.views.PhTourWordView");
			mIntent.putExtra("voiceId", mv.getVoiceId());
			int point = mv.getVoiceBaseText().length() * real / 2000;
			mIntent.putExtra("point", point);
			mIntent.putExtra("real", real);
			mIntent.putExtra("temp", isTemp);
			getContext().sendBroadcast(mIntent);
		}
	}

	/**
	 * Rebuilds the name and the sentence list from the current voice's base text and resets the
	 * highlight to index 0. postInvalidate requests the redraw from any thread. Without a voice,
	 * the text area is hidden instead.
	 */
	private void changeWord() {
		if (content_tv != null && voiceService != null && voiceService.getVoice() != null) {
			if (StringUtil.isNullOrEmpty(voiceService.getVoice().getVoiceBaseText())) {
				showTagWord(true);
			} else {
				showTagWord(false);
			}
			Voice bean = voiceService.getVoice();
			voicename.setText(bean.getName());
			boolean isTemp = false;
			if (bean.getId().startsWith("ch")) {
				isTemp = false;
			} else {
				isTemp = true;
			}
			content_tv.setSentencelist(TourVoiceItemBeanAdapter.getSentences(bean.getVoiceBaseText(), isTemp), bean.getVoiceId());
			content_tv.updateIndex(0);
			content_tv.postInvalidate();
		} else {
			hideWord(false);
		}
	}

	/**
	 * With no voice, only changeWord runs, which hides the text. State -1 leaves the button and
	 * bars as they were; state 2 shows the pause icon, and any other state shows the play icon.
	 */
	public void initUi() {// 界面初始化
		if (voiceService != null) {
			Voice v = voiceService.getVoice();
			if (null == v) {
				changeWord();
				return;
			}
			int ps = voiceService.getState();
			if (-1 == ps) {
				// 无可播放的导游词，不更新按钮和进度
			} else {
				if (ps == 2) {
					btnplay.setImageResource(R.drawable.play_pause_selector);
					btnplay.setBackgroundResource(R.drawable.play_pause_selector_bg);
				} else if (ps == 3) {
					btnplay.setImageResource(R.drawable.play_selector);
					btnplay.setBackgroundResource(R.drawable.play_selector_bg);
				} else {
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

	/**
	 * For m = 200 and progress 30, n = 2.0 * 30 = 60, so tempString becomes the text from
	 * character 60; the clamp keeps substring from throwing. Both branches set the label to
	 * IntToTime(length, progress) and broadcast progress as real. Calls to setProgress from code
	 * also land here, with fromUser false.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (voiceService != null && voiceService.getVoice() != null
				&& voiceService.getVoice().getVoiceBaseText() != null) {
			int m = voiceService.getVoice().getVoiceBaseText().length();
			int n = (int) (((double) m / 100) * progress);
			if (n > m) {
				n = m;
			}
			tempString = voiceService.getVoice().getVoiceBaseText().substring(n);
			if (progress == 0 && fromUser) {
				initTime(voiceService.getVoice().getVoiceBaseText().length(), progress, false, true);
				sendBroadPhWord(progress, voiceService.getVoice());
			} else {
				initTime(voiceService.getVoice().getVoiceBaseText().length(), progress, false, false);
				sendBroadPhWord(progress, voiceService.getVoice());
			}

		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (voiceService != null && voiceService.getVoice() != null) {
			tempString = voiceService.getVoice().getVoiceBaseText();
			voiceService.playPusRum(3);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (voiceService != null && voiceService.getVoice() != null) {
			voiceService.getVoice().setVoiceSpeakText(tempString);
			setVoice(voiceService.getVoice());
			initUi();
			showPlayButton(false);
			voiceService.playPusRum(0);
		}
	}

	/**
	 * Acts only once the service is connected. Without a current voice, the first bean becomes the
	 * voice at index 0. If the current voice has the first bean's id, text, time and broadcast
	 * refresh without code 3. Otherwise list and voice are replaced by the first bean and code 3
	 * is passed. A null or empty list clears both.
	 */
	public void setVoiceList(List<TourVoiceBean> beans) {
		if (voiceService != null) {
			if (beans != null && beans.size() > 0) {
				if (voiceService.getVoice() == null) {

					Voice mv = new Voice(beans.get(0).getGuideWord(), beans.get(0).getGuideWord(), beans.get(0).getUrl(), beans.get(0).getAudioId(), beans.get(0).getName(), beans.get(0).getTab());
					mv.setId(beans.get(0).getId());
					mv.setIndex(0);
					voiceService.setVoices(beans);
					setVoice(mv);
				}
				if (voiceService.getVoice().getId().equals(beans.get(0).getId())) {
					changeWord();
					changeVoice(voiceService.getVoice());
					sendBroadPhWord(getReal(voiceService.getVoice()), voiceService.getVoice());
				} else {
					Voice mv = new Voice(beans.get(0).getGuideWord(), beans.get(0).getGuideWord(), beans.get(0).getUrl(), beans.get(0).getAudioId(), beans.get(0).getName(), beans.get(0).getTab());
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
	 * Equal texts return the stored progress; otherwise the speak text is treated as a tail of the
	 * base text. With base 200, speak 100 and progress 40, (40 - 100) * 100 / 200 + 100 = -30 +
	 * 100 = 70, and progress 0 gives 50. Null or empty texts give 0, so the divisor is never zero.
	 */
	private int getReal(Voice mv) {
		int real = 0;
		if (!StringUtil.isNullOrEmpty(mv.getVoiceBaseText()) && !StringUtil.isNullOrEmpty(mv.getVoiceSpeakText())) {
			if (mv.getVoiceBaseText().equals(mv.getVoiceSpeakText())) {
				real = mv.getVoiceSpeakprogrest();
			} else {
				real = (mv.getVoiceSpeakprogrest() - 100) * mv.getVoiceSpeakText().length() / mv.getVoiceBaseText().length() + 100;
			}
		}
		return real;
	}

	public List<TourVoiceBean> getVoiceList() {
		return voiceService.getVoices();
	}

	/**
	 * changeVoice runs before and after the service takes nv, so labels and bars are set once
	 * against the previous voice and once against whatever the service then reports.
	 */
	public void setVoice(Voice nv) {
		if (voiceService != null) {
			changeVoice(nv);
			voiceService.setVoice(nv);
			changeVoice(nv);
		}
	}

	/**
	 * No current voice, or a null nv, shows the startTime string and zeroes both bars. A different
	 * id shows IntToTime(length, 0) and zeroes the bars. The same id keeps the bars and shows the
	 * time for getReal of the current voice.
	 */
	public void changeVoice(Voice nv) {
		if (getVoice() == null) {
			if (nv != null)
				initTime(nv.getVoiceBaseText().length(), 0, true, false);
			else
				initTime(0, 0, true, false);
			seekBar1.setProgress(0);
			seekBar1.setSecondaryProgress(0);
		} else if (nv != null && !nv.getId().equals(getVoice().getId())) {
			initTime(nv.getVoiceBaseText().length(), 0, true, true);
			seekBar1.setProgress(0);
			seekBar1.setSecondaryProgress(0);
		} else if (nv == null) {
			initTime(0, 0, true, false);
			seekBar1.setProgress(0);
			seekBar1.setSecondaryProgress(0);
		} else if (nv != null && nv.getId().equals(getVoice().getId())) {
			initTime(getVoice().getVoiceBaseText().length(), getReal(getVoice()), false, false);
		}
	}
}

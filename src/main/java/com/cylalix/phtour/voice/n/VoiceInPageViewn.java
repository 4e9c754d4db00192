/*
 * A player panel that binds to VoiceServicen, forwards button and seek-bar input to it, and
 * mirrors its state in a play button, loading spinner, seek bar, time label and sentence text
 * view. The host calls onResume (or onStart) and onStop, so the view binds, registers mCallback
 * and later unbinds; once connected, initUi syncs the widgets. Service callbacks are turned into
 * Handler messages, and handleMessage updates the widgets and notifies relListener. Seeking keeps
 * the text tail from the chosen point as the speak text and restarts it, and getReal maps progress
 * within that tail back onto the whole text. While the view is attached, a broadcast receiver
 * refreshes the voice-role label.
 */
package com.cylalix.phtour.voice.n;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.cylalix.phtour.user.VoiceChooseActivity;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.voice.Voice;

import java.util.Date;
import java.util.List;

/**
 * The layout is inflated into this LinearLayout itself, and the view acts as both the click
 * listener and the seek-bar listener for its children.
 */
public class VoiceInPageViewn extends LinearLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static String TAG = "VoiceService";
	Context mContext;

	SeekBar seekBar1;
	ImageButton btnadd, btnback, btnplay, btnnext, btndown, btnarrow;
	Button btnshare;
	TextView voicename;
	TextView voicetime;
	Button voicemore;

	TourTextView content_tv;
	View title_lay;
	TextView notourWord;
	ProgressBar loadProgressBar;
	View loadProgressBarView;

	/**
	 * Tail of the base text from the current seek point; onProgressChanged keeps it updated and
	 * onStopTrackingTouch hands it to the voice as its speak text.
	 */
	String tempString;
	/**
	 * Set by showHideButton; when true, the add button opens the voice's detail page instead of
	 * collecting the voice.
	 */
	boolean isbtnaddFloat;
	public interface ActivivtyPageViewRelListener {
		void doRefreshRel(int p, Voice mv);

	}

	/**
	 * Receives the whole-text progress from getReal on every play-percent callback.
	 */
	public ActivivtyPageViewRelListener relListener;
	/**
	 * doRefresh is called from showPlayButton(true) with the service's current voice, which may be
	 * null.
	 */
	public ActivivtyPageViewListener viewListener;
	public interface ActivivtyPageViewListener {
		void doRefresh(Voice mv);
		void fltHid();

	}
	public interface ActivivtyPageViewShareListener {
		void sharePageView(Voice mv);
		
	}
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

	public VoiceInPageViewn(Context context) {
		this(context, null);
	}

	/**
	 * Views are looked up right after inflation, and changeLengVoice runs only after initlizeViews
	 * has assigned btnshare.
	 */
	public VoiceInPageViewn(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.voiceinpage_view, this);

		initlizeViews();
		changeLengVoice();

	}



	/**
	 * Returns null until onServiceConnected has stored the service, so callers must handle an
	 * unbound view.
	 */
	public Voice getVoice() {

		if (voiceService != null) {
			return voiceService.getVoice();
		}
		return null;
	}

	/**
	 * Looks voicemore up again if it is still null, so the call works even before initlizeViews
	 * has run.
	 */
	public void moreShow(boolean moreshow) {
		if (voicemore == null) {
			voicemore = (Button) findViewById(R.id.voicemore);
		}
		if (moreshow) {
			voicemore.setVisibility(View.VISIBLE);
		} else {
			voicemore.setVisibility(View.GONE);

		}

	}

	/**
	 * Does nothing before content_tv is found. Hiding the text also puts the app name in voicename
	 * through showTagWord(true). Showing it reveals the sentence view only when the current voice
	 * has non-empty base text, and otherwise shows the placeholder instead.
	 */
	public void hideWord(boolean isshowWord) {
		if (content_tv != null) {

			if (!isshowWord) {
				voicemore.setVisibility(View.GONE);
				content_tv.setVisibility(View.GONE);
				findViewById(R.id.temp_View).setVisibility(View.VISIBLE);
				showTagWord(true);
			} else {
				voicemore.setVisibility(View.VISIBLE);
				title_lay.setVisibility(View.VISIBLE);
				content_tv.setVisibility(View.VISIBLE);
				findViewById(R.id.temp_View).setVisibility(View.GONE);
				if (voiceService != null && voiceService.getVoice() != null
						&& !StringUtil.isNullOrEmpty(voiceService.getVoice()
								.getVoiceBaseText())) {
					showTagWord(false);
				} else {
					showTagWord(true);
				}

			}
		}
	}

	/**
	 * Toggles between the placeholder text and the sentence view; only the placeholder branch
	 * overwrites the title.
	 */
	private void showTagWord(boolean show) {
		if (show) {
			notourWord.setVisibility(View.VISIBLE);
			content_tv.setVisibility(View.GONE);
			voicename.setText(R.string.app_name);
		} else {
			notourWord.setVisibility(View.GONE);
			content_tv.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitle(boolean hide) {
		if (title_lay != null) {
			if (hide) {
				title_lay.setVisibility(View.INVISIBLE);
			} else {
				title_lay.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * voicemore must be assigned before hideWord(false) runs, because hideWord calls setVisibility
	 * on it. The seek bar is fixed at 0..100, the range that getReal and onProgressChanged assume.
	 */
	private void initlizeViews() {
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		loadProgressBarView = (View) findViewById(R.id.loadProgressBarView);
		btnadd = (ImageButton) findViewById(R.id.imageButton1);
		btnback = (ImageButton) findViewById(R.id.imageButton2);
		btnplay = (ImageButton) findViewById(R.id.imageButton3);
		btnnext = (ImageButton) findViewById(R.id.imageButton4);
		btnshare = (Button) findViewById(R.id.imageButton5);
		btndown = (ImageButton) findViewById(R.id.imageButton6);
		btnarrow = (ImageButton) findViewById(R.id.imageButton7);
		content_tv = (TourTextView) findViewById(R.id.tourWord);
		notourWord = (TextView) findViewById(R.id.notourWord);
		notourWord.setTextColor(0xff0098d8);
		title_lay = (View) findViewById(R.id.title_lay);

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

		switch (v.getId()) {

		// The spinner stands in for the play button while loading, so a tap on it calls
		// stopSpeaking, which brings the play button back.
		case R.id.loadProgressBar:
			if (canClick()) {
				stopSpeaking();
			}
			break;
		case R.id.imageButton1:
			if (voiceService != null && voiceService.getVoice() != null) {
				// In float mode, a ToursItemBean is built from the current voice, and tab 2
				// selects CardDetailBWGActivity. substring(2) drops the first two characters of
				// the id (for example "ch17" becomes "17"), so the id must have at least two
				// characters. NEW_TASK is set because the context need not be an activity.
				if (isbtnaddFloat) {
					ToursItemBean bean = new ToursItemBean();
					bean.setName(voiceService.getVoice().getName());
					bean.setId(voiceService.getVoice().getId().substring(2));
					bean.setTab(voiceService.getVoice().getTab());
					Intent i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (bean.getTab() == 2) {
						i.setClass(getContext(), CardDetailBWGActivity.class);
					} else {
						i.setClass(getContext(), CardDetailActivity.class);
					}
					i.putExtra("bean", bean);
					getContext().startActivity(i);

				} else {
					// Outside float mode, the voice is collected through TourLoadingUtils with
					// type 2, and the server's message is shown as a toast, whatever the status.
					if (canClick()) {
						TourLoadingUtils.getInstance(getContext())
								.phCollectItem(
										2,
										voiceService.getVoice().getVoiceId(),
										new TourLoadingUtils.PhListener() {

											@Override
											public void actionComp(
													String sta, String mes) {
												ToastUtil
														.showMessage(
																getContext(),
																mes);

											}
										});
					}
				}

			}

			break;
		case R.id.imageButton5:
			// Opens VoiceChooseActivity whenever the service is bound, even with no current voice;
			// unlike the other launches, this one sets no NEW_TASK flag.
			if (voiceService != null) {
				Intent iv = new Intent(getContext(), VoiceChooseActivity.class);
				getContext().startActivity(iv);
			}
			break;

		case R.id.voicemore:
			if (canClick()) {
				if (voiceService != null && voiceService.getVoice() != null) {
					Intent i = new Intent(getContext(), TourVocieListAcivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("tab", voiceService.getVoice().getTab());
					// Passes the same stripped id as the detail-page launch, so the list activity
					// receives the id without its two-character prefix.
					i.putExtra("id",
							voiceService.getVoice().getId().substring(2));
					getContext().startActivity(i);
				}
			}
			break;
		case R.id.imageButton7:
			// Flips the "isrmusic" preference; the toast is chosen from the old value, so it
			// announces the state being switched to.
			boolean isReb = PreferenceUtils.getInstance().getSettingBool(
					"isrmusic", false);
			if (isReb) {
				ToastUtil.showMessage(getContext(), "关闭顺序播放");
			} else {
				ToastUtil.showMessage(getContext(), "开启顺序播放");
			}
			PreferenceUtils.getInstance().SetSettingBoolean(
					"isrmusic", !isReb);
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
		case R.id.imageButton6:
			// Offers a download only when the current voice has a URL; otherwise it shows a toast
			// and nothing is queued.
			if (voiceService != null && voiceService.getVoice() != null
					&& !StringUtil.isNullOrEmpty(voiceService.getVoice().getUrl())) {
				downApp();
			} else {
				ToastUtil.showMessage(getContext(), "没有下载的资源");

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Two-button confirmation; the confirm branch reads the URL again from voiceService when
	 * tapped, not when the dialog opened.
	 */
	private void downApp() {

		DialogUtils.showTwoButtonDialog(getContext(), "下载提示", "亲，下载本段音频么？", "确定", "取消",
				new DialogUtils.DialogListener() {

					@Override
					public void onClick(Dialog dialog) {
						DialogUtils.closeDialog(dialog);

						DownloadBean downloadBean = new DownloadBean();
						downloadBean.setUrl(voiceService.getVoice()
								.getUrl());
						// The download title is the current time in milliseconds as a string, for
						// example "1700000000000".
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
	 * Gate for most playback buttons: it needs a bound service, a current voice and non-empty base
	 * text, and it shows a toast whenever it refuses.
	 */
	private boolean canClick() {

		boolean result = true;
		if (voiceService == null || voiceService.getVoice() == null
				|| StringUtil.isNullOrEmpty(voiceService.getVoice().getVoiceBaseText())) {
			result = false;
			ToastUtil.showMessage(getContext(), "暂无音频");
		}

		return result;
	}

	/**
	 * Shows the spinner first and then asks the service for action 0; RESULT_onPlayBegin later
	 * brings the play button back.
	 */
	public void paly() {
		if (voiceService != null) {
				showPlayButton(false);
				voiceService.playPusRum(0);
		}
	}

	/**
	 * Unlike cancel, which calls the same service action, this puts the play button back instead
	 * of the spinner.
	 */
	private void stopSpeaking() {
		if (voiceService != null) {
			showPlayButton(true);
			voiceService.playPusRum(3);
		}
	}

	public void cancel() {
		if (voiceService != null) {
			showPlayButton(false);
			voiceService.playPusRum(3);
		}
	}

	private void playBackNext(boolean back) {
		if (voiceService != null) {
			voiceService.playBackNext(back);
		}
	}

	/**
	 * true shows the play button, hides both spinner views and notifies viewListener. false shows
	 * the spinner and clears the "ishidefloat" preference. The whole call is skipped while the
	 * views are not found.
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
				PreferenceUtils.getInstance().SetSettingBoolean(
						"ishidefloat", false);

			}
		}
	}

	/**
	 * Branches on the service state: -1 does nothing, 2 and 3 call actions 1 and 2 and swap the
	 * icon, and any other state starts playback through the spinner path, as paly does.
	 */
	private void doPlayButton() {
		if (voiceService != null) {
			int ps = voiceService.getState();
			if (-1 == ps) {
			} else if (ps == 2) {// pause
				voiceService.playPusRum(1);// pause
				btnplay.setImageResource(R.drawable.play_selector);
				btnplay.setBackgroundResource(R.drawable.play_selector_bg);
			} else if (ps == 3) {// resume

				voiceService.playPusRum(2);// resume
				btnplay.setImageResource(R.drawable.play_pause_selector);
				btnplay.setBackgroundResource(R.drawable.play_pause_selector_bg);
			} else {

				showPlayButton(false);
				voiceService.playPusRum(0);

			}
		}
	}

	/**
	 * bindService with BIND_AUTO_CREATE; its return value is kept in mBound so that onStop only
	 * unbinds what was bound.
	 */
	public void onStart() {
		Intent intent = VoiceServicen.getIntent();
		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Unbinding first and then unregistering mCallback works because voiceService stays set after
	 * unbinding; it is never cleared here.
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
	 * On the first resume, the service is started and bound, and the widgets are synced later in
	 * onServiceConnected. Once bound, it calls checkSynthesizer on the service and then initUi. In
	 * both cases the play button replaces any spinner.
	 */
	public void onResume() {
		if (voiceService == null) {
			VoiceServiceManagern voiceServiceManage = new VoiceServiceManagern(
					mContext);
			voiceServiceManage.startService();
			onStart();
		} else {
			voiceService.checkSynthesizer();
			initUi();
		}
		showPlayButton(true);
	}

	/**
	 * Switches the panel into float mode: it hides the download and share buttons, restyles the
	 * add and arrow buttons, and sets isbtnaddFloat so the add button opens the detail page.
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
	 * Broadcast action watched by mChangeReceiver; sending it makes the view reload the voice-role
	 * label.
	 */
	public final static String phchangeleng = "com.cylalix.phtour.voice.n.phchangeleng";

	public final static String phchangelengw = "com.cylalix.phtour.voice.n.phchangelengw";

	VoiceServicen voiceService;
	boolean mBound = false;
	/**
	 * onServiceConnected registers mCallback and then syncs the UI. A disconnect only clears
	 * mBound, so voiceService keeps the last instance.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to VoiceServicen: take the service instance from its binder
			VoiceServicen.LocalBinder binder = (VoiceServicen.LocalBinder) service;
			voiceService = binder.getService();
			mBound = true;
			voiceService.registerCallback(mCallback);
			initUi();

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBound = false;
		}
	};

	/**
	 * Set by the onEnd callback before posting RESULT_onEnd, so the handler can show the service's
	 * message when it is non-null.
	 */
	private String onEndMessage;

	/**
	 * Each callback only posts a message code to the handler, so widget updates run on the
	 * handler's thread and not on the caller's. The percent and duration arguments are dropped,
	 * and the handler reads progress from the service's Voice instead.
	 */
	private ICallbackn.Stub mCallback = new ICallbackn.Stub() {

		@Override
		public void onPlayResumed() throws RemoteException {
			handler.sendEmptyMessage(RESULT_onPlayResumed);
		}

		@Override
		public void onPlayPercent(int percent, int duration, int allduration)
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
		public void onBufferPercent(int percent, int duration, int allduration)
				throws RemoteException {
			handler.sendEmptyMessage(RESULT_onBufferPercent);
		}

		@Override
		public void ondo_wangwu(int point) throws RemoteException {

			pointMe = point;
			// The point travels in arg1 of the message; it is also kept in pointMe.
			handler.sendMessage(handler.obtainMessage(RESULT_ondo_wangwu, point, 0));
		}

	};

	/**
	 * Message codes for the Handler, one for each mCallback method.
	 */
	public final static int RESULT_onPlayResumed = 1000;
	public final static int RESULT_onPlayPercent = 1001;

	public final static int RESULT_onPlayPaused = 1002;
	public final static int RESULT_onPlayBegin = 1003;
	public final static int RESULT_onEnd = 1004;
	public final static int RESULT_onBufferPercent = 1005;
	public final static int RESULT_ondo_wangwu = 1006;

	/**
	 * Created with no explicit Looper, so it uses the thread that builds the view. Every message
	 * is ignored while there is no bound service or no current voice.
	 */
	private Handler handler = new Handler() {
		@Override
		
		public void handleMessage(Message msg) {
			if (voiceService != null && voiceService.getVoice() != null) {
				if (msg.what == RESULT_onBufferPercent) {
					seekBar1.setSecondaryProgress(voiceService.getVoice()
							.getVoiceBufferPercent());
				} else if (msg.what == RESULT_onPlayPercent) {
					Voice mv = voiceService.getVoice();
					// Converts tail-relative progress to whole-text progress before it reaches
					// relListener and the seek bar.
					int real = getReal(mv);
					if (relListener != null) {
						relListener.doRefreshRel(real, mv);
					}
					seekBar1.setProgress(real);
				} else if (msg.what == RESULT_onEnd) {
					if(onEndMessage != null){
						ToastUtil.showMessage(getContext(), onEndMessage);
					}else{

						getVoice();
					}
					// The end of playback resets the button to the play icon and hides the
					// spinner.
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
					// The point in arg1: 1 shows loading, 2 reports that nothing is queued, 4
					// refreshes the text, and 3 is ignored.
					if (msg.arg1 == 1) {
						showPlayButton(false);
					} else if (msg.arg1 == 2) {
						showPlayButton(true);
						ToastUtil.showMessage(getContext(), "没有点播任何导游");
					} else if (msg.arg1 == 3) {
					} else if (msg.arg1 == 4) {
						changeWord();
					}
				}
			}
		}
	};

	/**
	 * Re-syncs the widgets from the service: with no voice, only the text is refreshed. State -1
	 * leaves the button and seek bar untouched; state 2 shows the pause icon, and any other state
	 * the play icon. The seek bar gets the buffer percent and getReal's progress, and the sentence
	 * text is rebuilt last.
	 */
	public void initUi() {
		if (voiceService != null) {
				Voice v = voiceService.getVoice();
				if (v == null) {
					changeWord();
					return;
				}
				int ps = voiceService.getState();
				if (-1 != ps) {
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
	 * Runs for programmatic setProgress calls as well as drags, so each play-percent update also
	 * recomputes tempString and sends a word broadcast. With 200 characters and progress 30, n is
	 * 60 and tempString is the text from index 60 on. Progress 0 from the user shows the time in
	 * start mode.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (voiceService != null && voiceService.getVoice() != null
				&& voiceService.getVoice().getVoiceBaseText() != null) {
			int m = voiceService.getVoice().getVoiceBaseText().length();
			int n = (int) ((m / 100.00) * progress);
			if (n > m) {
				n = m;
			}
			tempString = voiceService.getVoice().getVoiceBaseText()
					.substring(n);
			if (progress == 0 && fromUser) {
				initTime(voiceService.getVoice().getVoiceBaseText().length(),
						progress, false, true);
				sendBroadPhWord(progress, voiceService.getVoice());

			} else {
				initTime(voiceService.getVoice().getVoiceBaseText().length(),
						progress, false, false);
				sendBroadPhWord(progress, voiceService.getVoice());

			}

		}
	}

	/**
	 * Captures the full base text before the drag and calls service action 3, so a drag released
	 * at progress 0 restarts from the whole text.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (voiceService != null && voiceService.getVoice() != null) {
			tempString = voiceService.getVoice().getVoiceBaseText();
			voiceService.playPusRum(3);
		}

	}

	/**
	 * The tail chosen during the drag becomes the speak text. The voice is then re-set with the
	 * flag true and the UI re-synced, and playback restarts through the spinner path with action
	 * 0.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (voiceService != null && voiceService.getVoice() != null) {
			voiceService.getVoice().setVoiceSpeakText(tempString);
			setVoice(voiceService.getVoice(), true);
			initUi();
			showPlayButton(false);
			voiceService.playPusRum(0);
		}

	}

	/**
	 * For a non-empty list, any current voice is compared with the first bean. If there is no
	 * current voice, one is first built from the first bean and set together with the list. A
	 * matching id only refreshes the text, time and broadcast. A different id replaces the voice
	 * and list with the first bean and calls action 3. A null or empty list clears both the list
	 * and the voice.
	 */
	public void setVoiceList(List<TourVoiceBean> beans) {
		if (voiceService != null) {

			if (beans != null && beans.size() > 0) {
				if (voiceService.getVoice() == null) {
					Voice mv = new Voice(beans.get(0).getGuideWord(), beans
							.get(0).getGuideWord(),
							beans.get(0).getUrl(), beans.get(0).getAudioId(),
							beans.get(0).getName(), beans.get(0).getTab());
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
					Voice mv = new Voice(beans.get(0).getGuideWord(), beans
							.get(0).getGuideWord(),
							beans.get(0).getUrl(), beans.get(0).getAudioId(),
							beans.get(0).getName(), beans.get(0).getTab());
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
	 * Clears only the service's list and keeps the current voice.
	 */
	public void setVoicesTemp() {
		if (voiceService != null) {
			voiceService.setVoices(null);
		}
	}

	/**
	 * Returns progress over the whole base text. When the speak text is a tail, progress inside
	 * the tail is scaled into the tail's share of 100. For example, with base 200 characters,
	 * speak 50 and tail progress 40: (40-100)*50/200+100 = -15+100 = 85. Tail progress 0 maps to
	 * 75 and 100 maps to 100. The result is 0 when either text is empty.
	 */
	private int getReal(Voice mv) {
		int real = 0;
		if (!StringUtil.isNullOrEmpty(mv.getVoiceBaseText())
				&& !StringUtil.isNullOrEmpty(mv.getVoiceSpeakText())) {
			if (mv.getVoiceBaseText().equals(mv.getVoiceSpeakText())) {
				real = mv.getVoiceSpeakprogrest();
			} else {
				real = ((mv.getVoiceSpeakprogrest() - 100)
						* mv.getVoiceSpeakText().length() / mv
						.getVoiceBaseText().length()) + 100;
			}
		}
		return real;
	}

	/**
	 * Assumes a bound service; it reads voiceService without a null check.
	 */
	public List<TourVoiceBean> getVoiceList() {
		return voiceService.getVoices();
	}

	/**
	 * changeVoice runs before and after the service update. The first call compares the new voice
	 * with the old one and resets the time on a change. The second call sees the same id and shows
	 * the time from getReal.
	 */
	public void setVoice(Voice nv) {
		if (voiceService != null) {
			changeVoice(nv);
			voiceService.setVoice(nv);
			changeVoice(nv);
		}
	}

	public void setVoice(Voice nv, boolean isber) {
		if (voiceService != null) {
			changeVoice(nv);
			voiceService.setVoice(nv, isber);
			changeVoice(nv);
		}

	}

	/**
	 * Picks one of four cases against the service's current voice: none, a different id
	 * (start-mode time and reset bars), a null new voice (default time and reset bars), or the
	 * same id (time from getReal). Any non-null voice whose branch reads the length needs non-null
	 * base text.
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
			initTime(getVoice().getVoiceBaseText().length(), getReal(getVoice()),
					false, false);
		}

	}

	/**
	 * Last point received by the ondo_wangwu callback.
	 */
	int pointMe;

	/**
	 * start forces a formatted time from the length and progress. Otherwise defualt shows the
	 * startTime string, and false shows the formatted time.
	 */
	private void initTime(int l, int p, boolean defualt, boolean start) {
		if (start) {
			voicetime.setText(ToolHelper.IntToTime(l, p));
		} else {
			if (!defualt)
				voicetime.setText(ToolHelper.IntToTime(l, p));
			else {
				voicetime.setText(getContext().getResources().getString(R.string.startTime));
			}
		}
	}

	/**
	 * Sends a broadcast with the voice id, the raw progress, a derived point and a temp flag that
	 * is true unless the id starts with "ch". For example, 400 characters at progress 50 give
	 * point 400*50/2000 = 10.
	 */
	private void sendBroadPhWord(int real, Voice mv) {
		if (mv != null) {
			boolean isTemp;
			if (mv.getId().startsWith("ch")) {
				isTemp = false;

			} else {
				isTemp = true;
			}
			Intent mIntent = new Intent("com.cylalix.phtour.views.PhTourWordView");
			mIntent.putExtra("voiceId", mv.getVoiceId());
			mIntent.putExtra("point", (mv.getVoiceBaseText().length() * real) / 2000);
			mIntent.putExtra("real", real);
			mIntent.putExtra("temp", isTemp);
			getContext().sendBroadcast(mIntent);
		}
	}

	/**
	 * Rebuilds the sentence view from the current voice's full base text, split by
	 * TourVoiceItemBeanAdapter.getSentences with the same "ch" prefix rule as the broadcast. It
	 * resets the highlighted index to 0 and redraws through postInvalidate. With no voice, the
	 * text area is hidden.
	 */
	private void changeWord() {
		if (content_tv != null) {
			if (voiceService != null && voiceService.getVoice() != null) {
				if (StringUtil.isNullOrEmpty(voiceService.getVoice().getVoiceBaseText())) {
					showTagWord(true);

				} else {
					showTagWord(false);
				}
				Voice bean = voiceService.getVoice();
				voicename.setText(bean.getName());
				boolean isTemp;
				if (bean.getId().startsWith("ch")) {
					isTemp = false;

				} else {
					isTemp = true;
				}
				content_tv.setSentencelist(
						TourVoiceItemBeanAdapter.getSentences(
								bean.getVoiceBaseText(), isTemp), bean
								.getVoiceId());
				content_tv.updateIndex(0);
				content_tv.postInvalidate();
			} else {
				hideWord(false);
			}
		} else {
			hideWord(false);
		}

	}

	/**
	 * Uses the "kv_ch" index to pick the label from the role array. An index outside the array, or
	 * a missing btnshare, falls back to entry 0 and rewrites the preference to 0.
	 */
	private void changeLengVoice() {
		int ch = PreferenceUtils.getInstance().getSettingInt("kv_ch", 0);

		String[] phnamev = getResources().getStringArray(
				R.array.preference_entries_tts_role_show);
		if (btnshare != null && phnamev.length > ch) {
			btnshare.setText(phnamev[ch]);
		} else {
			btnshare.setText(phnamev[0]);
			PreferenceUtils.getInstance().SetSettingInt("kv_ch", 0);
		}
	}

	/**
	 * The receiver is only registered while the view is attached, so role changes broadcast while
	 * it is detached are missed until changeLengVoice runs again.
	 */
	@Override
	protected void onAttachedToWindow() {
		registerChangeReceiver();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Any exception from unregistering is swallowed, so detaching still completes when the
		// receiver is not registered.
		try {
			unregisterChangeReceiver();
		} catch (Exception e) {

		}
		super.onDetachedFromWindow();
	}

	private final BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the phchangeleng action is acted on, since it is the only action added to the
			// filter.
			if (intent != null && phchangeleng.equals(intent.getAction())) {
				changeLengVoice();

			}
		}

	};

	public void registerChangeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(phchangeleng);
		getContext().registerReceiver(mChangeReceiver, intentFilter);
	}

	public void unregisterChangeReceiver() {
		getContext().unregisterReceiver(mChangeReceiver);
	}


}

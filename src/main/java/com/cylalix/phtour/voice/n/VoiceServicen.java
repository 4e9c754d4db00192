/*
 * Runs an Android bound service that reads guide text aloud through a SpeechSynthesizer and relays
 * its playback events to registered ICallbackn listeners. onCreate reads preferences and
 * configures the synthesizer in initData, then registers a receiver whose end-call broadcast
 * pauses playback. Clients bind through LocalBinder to set the current Voice or the list of
 * TourVoiceBean items, send numeric commands to playPusRum, and step through the list with
 * playBackNext. Playback status lives in the static PLAY_STATE.STATE field, which the synthesizer
 * listener, the commands and setVoice all write. The listener events are fanned out by the callon*
 * helpers, and the progress events are also copied into the current Voice.
 */
package com.cylalix.phtour.voice.n;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.home.tellistener.TelListener;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.voice.Voice;

import java.util.ArrayList;
import java.util.List;

public class VoiceServicen extends Service {
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Holds the listeners notified by the callon* helpers; every beginBroadcast must be matched by
	 * finishBroadcast, and onDestroy kills the list.
	 */
	private RemoteCallbackList<ICallbackn> mCallbacks = new RemoteCallbackList<ICallbackn>();

	public void unregisterCallback(ICallbackn cb) {
		if (cb != null) {
			mCallbacks.unregister(cb);
		}
	}

	public void registerCallback(ICallbackn cb) {
		if (cb != null) {
			mCallbacks.register(cb);
		}
	}

	/**
	 * Hands back the service object itself rather than an IPC proxy, so callers must run in the
	 * same process to use it.
	 */
	public class LocalBinder extends Binder {
		public VoiceServicen getService() {
			return VoiceServicen.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	private static String TAG = "MusicService";
	public static final String SERVICE_VOICENAME = "com.cylalix.phtour.voice.n.VoiceServicen";
	/**
	 * One shared Intent for the whole class; getIntent sets its package on every call and returns
	 * that same instance.
	 */
	static Intent vIntent = new Intent(SERVICE_VOICENAME);
	private Voice voice;

	List<TourVoiceBean> beans;
	List<PhoneBean> datas;

	// 主播者
	private SpeechSynthesizer mSynthesizerPlayer;

	private SharedPreferences mSharedPreferences;

	public void setVoices(List<TourVoiceBean> v) {
		this.beans = v;
	}

	public List<TourVoiceBean> getVoices() {
		return beans;
	}

	/**
	 * Replacing the voice marks playback ended and sends onEnd(null), so listeners treat the
	 * previous voice as finished.
	 */
	public void setVoice(Voice v) {
		this.voice = v;
		PLAY_STATE.STATE = PLAY_STATE.END;
		callonEnd(null);
	}

	/**
	 * Same as setVoice(Voice), but passing isError true updates the voice and state without
	 * sending onEnd to listeners.
	 */
	public void setVoice(Voice v, boolean isError) {
		this.voice = v;
		PLAY_STATE.STATE = PLAY_STATE.END;
		if (!isError) {
			callonEnd(null);
		}
	}

	public Voice getVoice() {
		return voice;
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "MusicSerice onCreate()");
		mSharedPreferences = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		initData();
		registerPhoneReceiver();
		super.onCreate();
	}

	/**
	 * Reports -1 until the synthesizer exists, even if the static state holds another value from
	 * an earlier service instance.
	 */
	public int getState() {
		return mSynthesizerPlayer != null ? PLAY_STATE.STATE : -1;
	}

	/**
	 * Static, so the state outlives and is shared by every instance of the service; -1 means not
	 * yet initialised, and isAvaible (0) is the ready value written by initData and by the stop
	 * command.
	 */
	public static class PLAY_STATE {
		/**
		 * 缓冲中
		 */
		public static final int BUFFERING = 1;
		/**
		 * 播放中
		 */
		public static final int PLAYING = 2;
		/**
		 * 暂停了
		 */
		public static final int PAUSED = 3;
		/**
		 * 结束
		 */
		public static final int END = 4;

		public static int isAvaible = 0;

		public static int STATE = -1;

	}

	/**
	 * Maps synthesizer events onto PLAY_STATE.STATE and the callback broadcasts; the progress and
	 * buffer events leave the state unchanged.
	 */
	SynthesizerListener synthesizerPlayerListener = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {
			PLAY_STATE.STATE = PLAY_STATE.PLAYING;
			callonPlayResumed();
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			callonPlayPercent(percent, beginPos, endPos);
			if (voice != null) {
				voice.setVoiceSpeakprogrest(percent);
			}

		}

		@Override
		public void onSpeakPaused() {
			PLAY_STATE.STATE = PLAY_STATE.PAUSED;
			callonPlayPaused();
		}

		@Override
		public void onSpeakBegin() {
			PLAY_STATE.STATE = PLAY_STATE.PLAYING;
			callonPlayBegin();
		}

		@Override
		public void onCompleted(SpeechError error) {
			// On success, listeners get onEnd(null), and if the "isrmusic" setting is true the
			// next guide segment starts through playBackNext(false); on error they get the error
			// description instead, and no auto-advance happens.
			PLAY_STATE.STATE = PLAY_STATE.END;
			if (error == null) {
				callonEnd(null);
				boolean isReb = PreferenceUtils.getInstance().getSettingBool(
						"isrmusic", false);
				if (isReb) {
					playBackNext(false);
				}
			} else {
				callonEnd(error.getErrorDescription());
			}
			if (voice != null) {
				// Clears the buffer percent whether or not the run ended with an error, so the
				// next voice starts from 0.
				voice.setVoiceBufferPercent(0);
			}
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			callonBufferPercent(percent, beginPos, endPos);
			if (voice != null) {
				voice.setVoiceBufferPercent(percent);
			}
		}
	};

	private final BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter registers only "com.group.endcallph", and that action pauses (command 1)
			// playback that is playing or already paused.
			if (!TelListener.ACTION.equals(action)
					&& "com.group.endcallph".equals(action)) {
				if (PLAY_STATE.STATE == PLAY_STATE.PLAYING
						|| PLAY_STATE.STATE == PLAY_STATE.PAUSED) {
					playPusRum(1);
				}
			}
		}
	};

	int staVoice;

	public void setVoiceName() {
		// "kv_ch" is an index into the voice list. If it is out of range it falls back to 0; for
		// example, with 5 entries a stored 7 selects entry 0.
		int ch = PreferenceUtils.getInstance().getSettingInt("kv_ch", 0);
		// The list is rebuilt from resources when it is missing or holds exactly one entry.
		if (datas == null || datas.size() == 1) {
			datas = getPhones(0, 0);
		}
		if (ch >= datas.size()) {
			ch = 0;
		}
		if (mSynthesizerPlayer != null) {
			mSynthesizerPlayer.setParameter("voice_name",
					datas.get(ch).value);
		}
	}

	public void voiceShow(SynthesizerListener synthesizerPlayerListener, int id) {
		if (mSynthesizerPlayer != null) {
			mSynthesizerPlayer.startSpeaking(
					getString(id),
					synthesizerPlayerListener);
		}
	}

	/**
	 * Pairs the i-th entry of the two string arrays into a PhoneBean and marks the first one
	 * checked. Passing 0 for either id selects the two tts_role arrays, and arrays of different
	 * lengths yield an empty list.
	 */
	private List<PhoneBean> getPhones(int arraynameid, int arrayvalueid) {
		if (arraynameid == 0 || arrayvalueid == 0) {
			arraynameid = R.array.preference_values_tts_role;
			arrayvalueid = R.array.preference_entries_tts_role;
		}
		List<PhoneBean> beans = new ArrayList<PhoneBean>();
		String[] phname = this.getResources().getStringArray(arraynameid);
		String[] phkey = this.getResources().getStringArray(arrayvalueid);
		if (phname == null || phkey == null || phname.length != phkey.length) {
			return beans;
		}
		for (int i = 0; i < phname.length; i++) {
			PhoneBean bean = new PhoneBean(phname[i], phkey[i]);
			if (i == 0) {
				bean.ischecked = true;
			}
			beans.add(bean);
		}
		return beans;

	}

	public void initData() {
		// The synthesizer is created only once; later calls only reapply the parameters below.
		if (mSynthesizerPlayer == null) {
			// 合成对象.
			mSynthesizerPlayer = SpeechSynthesizer.createSynthesizer(this);
		}
		mSharedPreferences.getString(
				getString(R.string.preference_key_tts_role),
				getString(R.string.preference_default_tts_role));
		// 设置发音人
		setVoiceName();

		// Speed defaults to 50 and volume to 100 when the preferences have no value. Both are
		// passed to the synthesizer as strings.
		int speed = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_speed), 50);
		mSynthesizerPlayer.setParameter("speed", speed + "");

		int volume = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_volume), 100);
		mSynthesizerPlayer.setParameter("volume", volume + "");

		boolean ismu = PreferenceUtils.getInstance().getSettingBool(
				"hash_music", true);
		// The "hash_music" setting (default true) maps to background_sound "1"; false maps to "0".
		if (ismu) {
			mSynthesizerPlayer.setParameter("background_sound", 1
					+ "");
		} else {
			mSynthesizerPlayer.setParameter("background_sound", 0
					+ "");
		}

		// Moving the state off -1 marks initialisation done, so playPusRum stops calling initData
		// on every command.
		PLAY_STATE.STATE = PLAY_STATE.isAvaible;
	}

	// 0:start1:pause2:resume3:stop4:replay
	public void playPusRum(int staVoice) {

		// STATE starts at -1, so the first command of a fresh process runs initData before any
		// synthesizer call.
		if (mSynthesizerPlayer == null || PLAY_STATE.STATE == -1) {
			initData();
		}

		switch (staVoice) {
		case 0:
			// With no voice set, nothing is spoken; listeners receive ondo_wangwu(2) instead.
			if (voice != null) {
				mSynthesizerPlayer.startSpeaking(voice.getVoiceSpeakText(),
						synthesizerPlayerListener);
			} else {
				ondo_wangwu(2);
			}
			break;
		case 1:
			// pause
			if (getState() != PLAY_STATE.BUFFERING) {
				getState();
			}
			// The state is set to PAUSED before the pause call, whatever the synthesizer was
			// doing; onSpeakPaused later writes the same value.
			PLAY_STATE.STATE = PLAY_STATE.PAUSED;
			mSynthesizerPlayer.pauseSpeaking();
			break;
		case 2:
			// resume
			PLAY_STATE.STATE = PLAY_STATE.PLAYING;
			mSynthesizerPlayer.resumeSpeaking();
			getState();
			break;

		case 3:
			// stop
			mSynthesizerPlayer.stopSpeaking();
			// Stopping resets the current voice, and the state returns to the ready value only
			// when a voice exists.
			if (voice != null) {
				voice.initVoice();
				PLAY_STATE.STATE = PLAY_STATE.isAvaible;
			}
			break;
		case 4:
			// replay
			mSynthesizerPlayer.replaySpeaking();
			break;
		default:
			break;
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "MusicSerice onStart()");
		checkSynthesizer();
		super.onStart(intent, startId);
	}

	public void checkSynthesizer() {
		// Called from onStart, so a started service rebuilds the synthesizer only if it has none
		// yet.
		boolean isStop = false;
		isStop = mSynthesizerPlayer == null;
		if (isStop) {
			initData();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver first, then stops, cancels and destroys the synthesizer, and
		// finally kills the callback list so no further broadcasts reach clients.
		unregisterPhoneReceiver();
		if (mSynthesizerPlayer != null) {
			mSynthesizerPlayer.stopSpeaking();
			// 退出时释放连接
			mSynthesizerPlayer.cancel();
			mSynthesizerPlayer.destroy();
		}
		mCallbacks.kill();
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "MusicSerice onUnbind()");
		return super.onUnbind(intent);
	}

	public static Intent getIntent() {
		if (vIntent == null) {
			vIntent = new Intent(VoiceServicen.SERVICE_VOICENAME);
		}
		// Limiting the intent to the app's own package keeps it from resolving to another app's
		// service.
		return vIntent.setPackage("com.cylalix.phtour");
	}

	private void callonPlayResumed() {
		Log.d(TAG, "onSpeakPaused.");

		// Listeners are called in list order; a RemoteException is logged and ends the loop, so
		// the remaining listeners are not notified for that event.
		final int N = mCallbacks.beginBroadcast();

		for (int i = 0; i < N; i++) {

			try {
				mCallbacks.getBroadcastItem(i).onPlayResumed();

			} catch (RemoteException e) {

				Log.e(TAG, "", e);
				break;
			}
		}
		mCallbacks.finishBroadcast();
	}

	private void callonPlayPercent(int percent, int beginPos, int endPos) {
		Log.d(TAG, "onSpeakPaused.");
		// Percent progress is written to the current voice here before broadcasting, so the voice
		// holds the same value listeners see.
		if (voice != null) {
			voice.setVoiceSpeakprogrest(percent);
		}
		final int N = mCallbacks.beginBroadcast();

		for (int i = 0; i < N; i++) {

			try {
				mCallbacks.getBroadcastItem(i).onPlayPercent(percent, beginPos,
						endPos);

			} catch (RemoteException e) {

				Log.e(TAG, "", e);
				break;
			}
		}
		mCallbacks.finishBroadcast();
	}

	private void callonPlayPaused() {
		Log.d(TAG, "onSpeakPaused.");

		final int N = mCallbacks.beginBroadcast();

		for (int i = 0; i < N; i++) {

			try {
				mCallbacks.getBroadcastItem(i).onPlayPaused();

			} catch (RemoteException e) {

				Log.e(TAG, "", e);
				break;
			}
		}
		mCallbacks.finishBroadcast();
	}

	private void callonPlayBegin() {
		Log.d(TAG, "onSpeakPaused.");

		final int N = mCallbacks.beginBroadcast();

		for (int i = 0; i < N; i++) {

			try {
				mCallbacks.getBroadcastItem(i).onPlayBegin();

			} catch (RemoteException e) {

				Log.e(TAG, "", e);
				break;
			}
		}
		mCallbacks.finishBroadcast();
	}

	private void callonEnd(String ms) {
		Log.d(TAG, "onSpeakPaused.");

		final int N = mCallbacks.beginBroadcast();

		for (int i = 0; i < N; i++) {

			try {
				mCallbacks.getBroadcastItem(i).onEnd(ms);

			} catch (RemoteException e) {

				Log.e(TAG, "", e);
				break;
			}
		}
		mCallbacks.finishBroadcast();
	}

	private void callonBufferPercent(int percent, int beginPos, int endPos) {
		Log.d(TAG, "onSpeakPaused.");
		if (voice != null) {
			voice.setVoiceBufferPercent(percent);
		}
		final int N = mCallbacks.beginBroadcast();

		for (int i = 0; i < N; i++) {

			try {
				mCallbacks.getBroadcastItem(i).onBufferPercent(percent,
						beginPos, endPos);

			} catch (RemoteException e) {

				Log.e(TAG, "", e);
				break;
			}
		}
		mCallbacks.finishBroadcast();
	}

	/**
	 * Sends a status code through both the voice's buffer percent and the ondo_wangwu callback: 2
	 * when start finds no voice, and 1 just before playBackNext starts a new voice.
	 */
	private void ondo_wangwu(int percent) {
		Log.d(TAG, "onSpeakPaused.");
		if (voice != null) {
			voice.setVoiceBufferPercent(percent);
		}
		final int N = mCallbacks.beginBroadcast();

		for (int i = 0; i < N; i++) {

			try {
				mCallbacks.getBroadcastItem(i).ondo_wangwu(percent);

			} catch (RemoteException e) {

				Log.e(TAG, "", e);
				break;
			}
		}
		mCallbacks.finishBroadcast();
	}

	/**
	 * Does nothing without a synthesizer. Otherwise it stops current speech (command 3, which also
	 * resets the voice), picks the next or previous bean and starts it with command 0.
	 */
	public void playBackNext(boolean isBack) {
		if (mSynthesizerPlayer != null) {
			playPusRum(3);
			if (beans != null && beans.size() > 0) {
				// With no current voice, the first bean becomes the voice at index 0 before
				// stepping.
				if (voice == null) {
					voice = new Voice(beans.get(0).getGuideWord(), beans.get(0)
							.getGuideWord(),
							beans.get(0).getUrl(), beans.get(0).getAudioId(),
							beans.get(0).getName(), beans.get(0).getTab());
					voice.setId(beans.get(0).getId());
					voice.setIndex(0);
				}
				// Stepping happens only when the current voice's id equals the first bean's id;
				// any other id resets playback to bean 0.
				if (beans.get(0).getId().equals(voice.getId())) {
					int index = voice.getIndex();
					if (isBack) {
						// 点了回退
						if (index < beans.size() && index > 0) {
							voice = new Voice(beans.get(index - 1)
									.getGuideWord(), beans.get(index - 1)
									.getGuideWord(), beans.get(index - 1)
									.getUrl(), beans.get(index - 1)
									.getAudioId(), beans.get(index - 1)
									.getName(), beans.get(index - 1).getTab());
							voice.setId(beans.get(index - 1).getId());
							voice.setIndex(index - 1);
						} else if (index == 0) {
							voice = new Voice(beans.get(index).getGuideWord(),
									beans.get(index).getGuideWord(), beans.get(
											index).getUrl(), beans.get(index)
											.getAudioId(), beans.get(index)
											.getName(), beans.get(index)
											.getTab());
							voice.setId(beans.get(index).getId());
							voice.setIndex(index);
							ToastUtil.showMessage(getBaseContext(), "第一段导游词");
						}
					} else {
						// Forward from index i below size-1 selects bean i+1; for example, with 3
						// beans index 0 moves to 1.
						if (index < beans.size() - 1) {
							voice = new Voice(beans.get(index + 1)
									.getGuideWord(), beans.get(index + 1)
									.getGuideWord(), beans.get(index + 1)
									.getUrl(), beans.get(index + 1)
									.getAudioId(), beans.get(index + 1)
									.getName(), beans.get(index + 1).getTab());
							voice.setId(beans.get(index + 1).getId());
							voice.setIndex(index + 1);
						} else if (index == beans.size() - 1) {
							// At the last bean it shows the last-segment toast and returns before
							// restarting, so speech stays stopped.
							ToastUtil.showMessage(getBaseContext(), "最后一段导游词");
							return;
						}
					}
				} else {
					voice = new Voice(beans.get(0).getGuideWord(), beans.get(0)
							.getGuideWord(),
							beans.get(0).getUrl(), beans.get(0).getAudioId(),
							beans.get(0).getName(), beans.get(0).getTab());
					voice.setId(beans.get(0).getId());
					voice.setIndex(0);
				}
			} else if (beans != null && beans.size() > 0) {
				voice = new Voice(beans.get(0).getGuideWord(), beans.get(0)
						.getGuideWord(),
						beans.get(0).getUrl(), beans.get(0).getAudioId(), beans
								.get(0).getName(), beans.get(0).getTab());
				voice.setId(beans.get(0).getId());
				voice.setIndex(0);
			}
			// Listeners get ondo_wangwu(1) before the chosen voice is spoken.
			if (voice != null) {
				ondo_wangwu(1);
				playPusRum(0);
			}
		}
	}

	public void registerPhoneReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		// This is the only action registered, which is the one the receiver above handles.
		intentFilter.addAction("com.group.endcallph");
		registerReceiver(mPhoneReceiver, intentFilter);
	}

	public void unregisterPhoneReceiver() {
		unregisterReceiver(mPhoneReceiver);
	}
}

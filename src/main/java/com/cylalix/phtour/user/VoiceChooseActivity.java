/*
 * Screen for picking the speech synthesis voice and previewing it. onStart binds to VoiceServicen
 * and onStop unbinds; the service handle arrives later through mConnection, so each call on
 * voiceService is guarded by a null check. Tapping btn toggles a preview through voiceBtnTouchDown
 * and voiceBtnTouchUp, tracked in the static microphoneState. Tapping relat opens a chooser
 * activity whose result updates the label, calls initData on the service and sends two broadcasts.
 * The voice index and the music flag live in PreferenceUtils under kv_ch and hash_music. The
 * floating window service is started while this screen is paused and hidden while it is resumed.
 */
package com.cylalix.phtour.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.cylalix.phtour.R;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.voice.n.VoiceServicen;

import java.util.ArrayList;
import java.util.List;

public class VoiceChooseActivity extends BaseCommenActivity implements
		View.OnClickListener {
	public static final int MIC_STATE_PRESSED = 1;
	public static final int MIC_STATE_DISABLED = 2;

	public static final int PLAYER_STATE_PLAY = 1;
	public static final int PLAYER_STATE_STOP = 2;
	/**
	 * Static, so the toggle state is shared by all instances and outlives any one of them.
	 * voiceBtnTouchUp puts it back to MIC_STATE_DISABLED, so the next tap starts a new preview.
	 */
	private static int microphoneState = MIC_STATE_DISABLED;

	TextView tv;
	/**
	 * Index of the chosen voice in the role arrays, read from the kv_ch preference.
	 */
	int ch;
	/**
	 * Set in onServiceConnected; null until the first connection.
	 */
	VoiceServicen voiceService;
	Button btn;
	private FloatingWindowServiceManager floatingWindowServiceManager;
	private CheckBox isMusic;
	/**
	 * True from a successful bindService until unbinding or disconnection. onStop checks it so
	 * that it unbinds only when a binding exists.
	 */
	boolean mBound = false;

	private int audioplayerState = PLAYER_STATE_STOP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voicechoose_view);
		floatingWindowServiceManager = FloatingWindowServiceManager
				.getFloatingWindowServiceManager(this);
		initUi();
	}

	private void initUi() {
		findViewById(R.id.leftBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("方言类型");
		tv = (TextView) findViewById(R.id.tv);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		findViewById(R.id.relat).setOnClickListener(this);
		// A stored index past the end of the list falls back to the first voice; for example, 5
		// with three voices becomes 0.
		ch = PreferenceUtils.getInstance().getSettingInt("kv_ch", 0);
		// Zero ids make getPhones use the default role arrays.
		List<PhoneBean> datas = getPhones(0, 0);
		if (ch >= datas.size())
			ch = 0;
		datas.get(ch).setIschecked(true);
		tv.setText(datas.get(ch).key);
		boolean ismu = PreferenceUtils.getInstance().getSettingBool(
				"hash_music", true);
		isMusic = (CheckBox) findViewById(R.id.isMusic);
		isMusic.setChecked(ismu);
		// Saves the music flag. Then, only when the service is connected, stops any preview and
		// calls initData on the service.
		isMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferenceUtils.getInstance().SetSettingBoolean(
								"hash_music", isChecked);
						if (voiceService != null) {
							voiceBtnTouchUp();
							voiceService.initData();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relat:
			Intent kv = new Intent();
			kv.setAction("com.cylalix.phtour.kv.Dialog");
			// onActivityResult matches request code 0 to read the chosen PhoneBean.
			startActivityForResult(kv, 0);
			break;
		case R.id.btn:

			// Acts as a toggle: one tap starts a preview and marks the state pressed, and the next
			// tap stops it. voiceBtnTouchUp also resets the state, so after a preview finishes on
			// its own, the next tap starts a new one.
			if (microphoneState != MIC_STATE_PRESSED) {
				voiceBtnTouchDown();
				microphoneState = MIC_STATE_PRESSED;
			} else if (microphoneState != MIC_STATE_DISABLED) {
				voiceBtnTouchUp();
				microphoneState = MIC_STATE_DISABLED;
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored entirely.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 0:
				PhoneBean bean = (PhoneBean) data
						.getSerializableExtra("bean");
				if (bean != null) {
					tv.setText(bean.getKey());
					// The toast appears only when the service is connected, but the label update
					// and both broadcasts happen either way.
					if (voiceService != null){
						voiceService.initData();
						ToastUtil
						.showMessage(this, "发音人切换为" + bean.getKey());
					}

					// Two broadcasts announce the voice change to any receivers registered for
					// these actions.
					Intent mIntent = new Intent(
							"com.cylalix.phtour.voice.n.phchangeleng");
					sendBroadcast(mIntent);
					Intent mIntentw = new Intent(
							"com.cylalix.phtour.voice.n.phchangelengw");
					sendBroadcast(mIntentw);
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Pairs the two string arrays by index into PhoneBean entries. If either array is missing or
	 * their lengths differ, an empty list is returned.
	 */
	private List<PhoneBean> getPhones(int arraynameid, int arrayvalueid) {
		if (arraynameid == 0 || arrayvalueid == 0) {
			arraynameid = R.array.preference_values_tts_role;
			arrayvalueid = R.array.preference_entries_tts_role;
		}
		List<PhoneBean> beans = new ArrayList<PhoneBean>();
		String[] phname = getResources().getStringArray(arraynameid);
		String[] phkey = getResources().getStringArray(arrayvalueid);
		if (phname != null && phkey != null && phname.length == phkey.length) {
			for (int i = 0; i < phname.length; i++) {
				PhoneBean bean = new PhoneBean(phname[i], phkey[i]);
				beans.add(bean);
			}
		} else {
			return beans;
		}
		return beans;
	}

	@Override
	protected void onStart() {
		Intent intent = VoiceServicen.getIntent();
		// The result of bindService is kept so that onStop knows whether there is a binding to
		// release.
		mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops the preview while the service handle is still bound, before unbinding.
		voiceBtnTouchUp();
		if (mBound) {
			// mBound becomes true as soon as bindService succeeds, so a binding that has not yet
			// connected is unbound too.
			unbindService(mConnection);
			mBound = false;
		}
		super.onStop();
	}

	@Override
    public void onPause() {
		super.onPause();
		// Starts the floating window while this screen is in the background; onResume hides it
		// again.
		floatingWindowServiceManager.startService();
    }
    
    @Override
    protected void onResume() {
			super.onResume();
			floatingWindowServiceManager.HideService();
    }

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			VoiceServicen.LocalBinder binder = (VoiceServicen.LocalBinder) service;
			voiceService = binder.getService();
			// Runs on every connection; it is the same call voiceBtnTouchUp makes.
			voiceService.playPusRum(3);
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBound = false;
		}

	};

	private void voiceBtnTouchDown() {
		// Re-reads kv_ch instead of using the field, so the latest stored value is used. An index
		// past the end of the key array falls back to 0.
		int ch = PreferenceUtils.getInstance().getSettingInt("kv_ch", 0);
		String[] phnamevkey = getResources().getStringArray(
				R.array.preference_entries_tts_role_key);
		if (phnamevkey.length <= ch)
			ch = 0;

		String key = phnamevkey[ch];
		int stringId = 0;
		// The key's suffix picks the sample text; for example, a key ending in en selects
		// text_tts_sourceen. A key with none of the three suffixes leaves stringId at 0.
		if (key.endsWith("ch")) {
			stringId = R.string.text_tts_source;
		} else if (key.endsWith("en")) {
			stringId = R.string.text_tts_sourceen;
		} else if (key.endsWith("ru")) {
			stringId = R.string.text_tts_sourceru;
		}
		if (voiceService != null) {
			voiceService.voiceShow(new SynthesizerListener() {

				@Override
				public void onSpeakResumed() {

				}

				@Override
				public void onSpeakProgress(int arg0, int arg1, int arg2) {
					// While speaking, the button label shows arg0 as the percentage.
					btn.setText((String.format("停止（播放中...%s", arg0)) + "%）");
				}

				@Override
				public void onSpeakPaused() {

				}

				@Override
				public void onSpeakBegin() {

				}

				@Override
				public void onCompleted(SpeechError arg0) {
					// Resets the button and the toggle state when speaking ends.
					voiceBtnTouchUp();
				}

				@Override
				public void onBufferProgress(int arg0, int arg1, int arg2,
						String arg3) {

				}
			}, stringId);
		}
		// Set right after the request, even when no service is connected; the progress callback
		// later replaces this text.
		btn.setText(String.format("缓冲..."));
		btn.setBackgroundResource(R.drawable.house_blue_pressed);
	}

	private void voiceBtnTouchUp() {
		if (voiceService != null) {
			voiceService.playPusRum(3);
		}
		// keep the toggle in step when playback stops on its own
		microphoneState = MIC_STATE_DISABLED;
		btn.setText(String.format("试听"));
		btn.setBackgroundResource(R.drawable.house_blue_normal);
	}

}

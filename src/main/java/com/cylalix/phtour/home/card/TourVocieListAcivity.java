/*
 * Lists a scenic spot's guide audio and plays entries through an embedded voice player. onCreate
 * reads the spot id, tab and optional audioId from the intent, and startLoad fetches the list with
 * TourVoiceBeanManager. When parsing succeeds, changeLung loads the cached list for the chosen TTS
 * role into beans, and setupView binds it to the list and picks which entry to select or play.
 * Taps on items and refresh callbacks from the player keep the highlighted row in step with the
 * voice that is playing. The floating window service is hidden while this screen is in front and
 * started again when it pauses.
 */
package com.cylalix.phtour.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.adapter.TourVoiceItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.home.card.manager.TourVoiceBeanManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.phtour.voice.Voice;
import com.cylalix.phtour.voice.n.VoiceInPageViewnList;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点语音列表
 */
public class TourVocieListAcivity extends BaseCommenActivity implements View.OnClickListener, RefreshableView.RefreshListener {

	private Button go_back_btn;
	private Button go_ahead_btn1;
	private Button go_ahead_btn2;
	/**
	 * 
	 * 得到景点表信息
	 */
	private String url = "/task/scenicZoneInterface!getScenicSpot.action?showGuide=1&id=";
	private String id;
	private AutoLoadListView list;
	TourVoiceItemBeanAdapter adapter;
	RefreshableView refreshview;

	/**
	 * Given to the base class as baseReceiver in onCreate; on any broadcast it dismisses the share
	 * popup if one was opened.
	 */
	BaseReceiver meReceiver = new BaseReceiver() {
		@Override
		public void baseReceiverAction(Intent intent) {
			if (share != null) {
				share.hidePop();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_voice_list);
		// "id" is the scenic spot id appended to the request URL; "audioId", when present, picks
		// the entry to select first.
		id = getIntent().getStringExtra("id");
		tab = getIntent().getIntExtra("tab", 0);
		audioId = getIntent().getStringExtra("audioId");
		baseReceiver = meReceiver;
		floatingWindowServiceManager = FloatingWindowServiceManager.getFloatingWindowServiceManager(TourVocieListAcivity.this);

		initView();
		startLoad();
	}

	private String audioId;

	public void startLoad() {
		// Each call makes a new manager, so a pull-to-refresh runs the whole request and parse
		// again.
		TourVoiceBeanManager manager = new TourVoiceBeanManager(TourVocieListAcivity.this, "http://203.0.113.21:18080/hljmobiletravel" + url + id, id, tab);
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	private VoiceInPageViewnList voiceView;
	int tab;
	private FloatingWindowServiceManager floatingWindowServiceManager;
	PopWindowShare share;
	List<TourVoiceBean> beans;

	/**
	 * Every result closes the loading dialog opened in OnStart and ends the pull-to-refresh
	 * animation.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<TourVoiceBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourVoiceBean>>() {

		@Override
		public void OnError(String str) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourVocieListAcivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<TourVoiceBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// The parsed list is only checked for null here; the entries shown are read back by
			// changeLung from the application's cache.
			if (t != null) {
				changeLung();
				setupView();
			} else {
				ToastUtil.showMessage(TourVocieListAcivity.this, R.string.connect_nodata);
			}
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourVocieListAcivity.this);
		}
	};

	/**
	 * Picks the cache key from the TTS role array using the stored "kv_ch" setting; an index past
	 * the end falls back to 0 (e.g. 3 keys and a stored 5 gives key 0). A missing cache entry
	 * gives an empty list.
	 */
	private void changeLung() {
		int ch = PreferenceUtils.getInstance().getSettingInt("kv_ch", 0);
		String[] phnamevkey = getResources().getStringArray(R.array.preference_entries_tts_role_key);
		if (phnamevkey.length <= ch) {
			ch = 0;
		}
		String key = phnamevkey[ch];
		List<TourVoiceBean> t = (List<TourVoiceBean>) CommonApplication.getApplication(this).readObject(key);
		if (t == null) {
			t = new ArrayList<TourVoiceBean>();
		}
		this.beans = t;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (voiceView != null)
			voiceView.onResume();
		// The floating window is hidden while this screen is visible and started again in onPause.
		floatingWindowServiceManager.HideService();
	}

	@Override
	public void onPause() {
		super.onPause();
		floatingWindowServiceManager.startService();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (voiceView != null)
			voiceView.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (voiceView != null)
			voiceView.onStart();
	}

	/**
	 * Chooses point, the row to highlight and scroll to. With a voice already loaded and no
	 * audioId, the current voice's index is kept. Otherwise point comes from getPoint and playback
	 * may change.
	 */
	protected void setupView() {
		if (beans == null) {
			beans = new ArrayList<TourVoiceBean>();
		}
		voiceView.setVoiceList(beans);

		int point = 0;
		if (voiceView != null && voiceView.getVoice() != null && StringUtil.isNullOrEmpty(audioId)) {
			point = voiceView.getVoice().getIndex();
		} else {
			point = getPoint(audioId);
			if (beans.size() > 0) {
				if (voiceView != null && voiceView.getVoice() != null) {
					voiceView.getVoice().getId();
					int curpoint = voiceView.getVoice().getIndex();
					// A different index starts the requested entry; the same index starts it again
					// only when the current voice has made no progress. E.g. audioId at index 3
					// while index 1 plays starts index 3.
					if (curpoint != point) {
						refreshVoiceUI(point, beans.get(point));
					} else {
						if (voiceView.getVoice().getVoiceSpeakprogrest() == 0) {
							refreshVoiceUI(point, beans.get(point));
						}
					}
				} else if (voiceView != null && voiceView.getVoice() == null) {
					// With no voice loaded, the entry at point is played, which is index 0 when
					// audioId is empty or not found.
					refreshVoiceUI(point, beans.get(point));
				} else {
					refreshVoiceUIByCollect(point, beans.get(point));
				}
			}
		}

		// The adapter gets point so that row is marked; uiShow updates the mark later as playback
		// moves.
		adapter = new TourVoiceItemBeanAdapter(TourVocieListAcivity.this, beans, null, list, point);
		list.setAdapter(adapter);

		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
		adapter.setHasMoreData(false);
		list.setSelection(point);
		voiceView.setVoiceList(beans);
	}

	/**
	 * Returns the index of the first bean whose audio id matches, or 0 when audioId is empty,
	 * beans is null or nothing matches.
	 */
	private int getPoint(String audioId) {
		int point = 0;
		if (StringUtil.isNullOrEmpty(audioId)) {
			return point;
		}
		if (beans != null) {
			for (int i = 0; i < beans.size(); i++) {
				if (audioId.equals(beans.get(i).getAudioId())) {
					return i;
				}
			}
		}
		return point;
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TourVoiceBean item = ((TourVoiceBean) parent.getAdapter().getItem(position));
			refreshVoiceUI(position, item);
		}
	};

	/**
	 * Does nothing when beans or the player is missing or the spot id is empty. Otherwise it
	 * builds a Voice from the bean at position, keeping the index for uiShow, and starts playback.
	 */
	private void refreshVoiceUI(int position, TourVoiceBean vbean) {
		if ((beans == null) || (voiceView == null) || StringUtil.isEmpty(id))
			return;

		Voice mv = new Voice(beans.get(position).getGuideWord(), beans.get(position).getGuideWord(), beans.get(position).getUrl(), beans.get(position)
				.getAudioId(), beans.get(position).getName(), beans.get(position).getTab());
		mv.setId(beans.get(position).getId());
		mv.setIndex(position);
		voiceView.setVoice(mv);
		voiceView.paly();
	}

	/**
	 * Same as refreshVoiceUI except that it only loads the voice into the player and does not
	 * start it.
	 */
	private void refreshVoiceUIByCollect(int position, TourVoiceBean vbean) {
		if ((beans == null) || (voiceView == null) || StringUtil.isEmpty(id))
			return;

		Voice mv = new Voice(beans.get(position).getGuideWord(), beans.get(position).getGuideWord(), beans.get(position).getUrl(), beans.get(position)
				.getAudioId(), beans.get(position).getName(), beans.get(position).getTab());
		mv.setId(beans.get(position).getId());
		mv.setIndex(position);
		voiceView.setVoice(mv);
	}

	/**
	 * Highlights the playing row only when the voice belongs to this spot: its id with the first
	 * two characters dropped must equal id (e.g. "ab123" with id "123"). Otherwise -1 clears the
	 * mark.
	 */
	private void uiShow() {
		Voice v = null;
		if (null != voiceView) {
			v = voiceView.getVoice();
		}

		if (v == null) {
		} else {
			if (!v.getId().substring(2).equals(id)) {
				if (adapter != null) {
					adapter.setPoint(-1);
				}
			} else {
				if (adapter != null) {
					adapter.setPoint(v.getIndex());
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initView() {
		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The class's simple name is passed along with this listener to the refresh view.
		refreshview.setRefreshListener(this, getClass().getSimpleName());
		voiceView = (VoiceInPageViewnList) findViewById(R.id.voiceView);
		voiceView.setShareListener(new VoiceInPageViewnList.ActivivtyPageViewShareListener() {
			@Override
			public void sharePageView(Voice mv) {
				// Only a voice with an audio URL can be shared; the message is the URL with an
				// "音频：" prefix.
				if (mv != null && !StringUtil.isNullOrEmpty(mv.getUrl())) {
					gotoNEwShare("音频：" + mv.getUrl());
				} else {
					ToastUtil.showMessage(TourVocieListAcivity.this, "该音频不能分享");
				}
			}
		});
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		go_back_btn.setVisibility(View.VISIBLE);
		// Only the back button is handled in onClick; the first forward button is hidden.
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.educate_txt)).setText("导游词");
		// The player calls doRefresh when its voice changes, so the list highlight follows
		// playback.
		voiceView.setViewListener(new VoiceInPageViewnList.ActivivtyPageViewListener() {
			@Override
			public void doRefresh(Voice mv) {
				uiShow();
			}

			@Override
			public void fltHid() {
			}
		});

		voiceView.setRelListener(new VoiceInPageViewnList.ActivivtyPageViewRelListener() {

			@Override
			public void doRefreshRel(int direction, Voice mv) {
			}
		});
		voiceView.hideWord(false);
	}

	/**
	 * Each share builds a new popup anchored to the title bar, and keeps it in share so the
	 * broadcast receiver can close it.
	 */
	private void gotoNEwShare(String share_msg) {
		share = new PopWindowShare();
		share.initSortPop(TourVocieListAcivity.this, TourVocieListAcivity.this.findViewById(R.id.title_relat_ph), false, share_msg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

}

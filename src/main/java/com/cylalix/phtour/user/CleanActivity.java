/*
 * A menu screen for clearing local data, where each tapped entry starts one clearing action and
 * reports the result in a toast. Chat clearing is the only path that needs a logged-in account. It
 * first asks the server for the current time through GetTimeManager, and mListener's parse
 * callback passes that time to clearData, which wipes the account's message history but keeps
 * announcement messages. The location and cache entries hand the work to TourLoadingUtils and
 * report back through its PhListener callback.
 */
package com.cylalix.phtour.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.friends.Notifier;
import com.cylalix.phtour.friends.manager.FriendsDetailBean;
import com.cylalix.phtour.friends.manager.GetTimeManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.ArrayList;
import java.util.List;

public class CleanActivity extends BaseCommenActivity implements
		View.OnClickListener {
	private View clean_chat;
	private View clean_gps;
	private View clean_music;
	private View clean_image;
	private View clean_video;
	private TextView title;
	private ImageButton leftBtn;
	/**
	 * Endpoint that Currentdate queries for the server's current time; the reply is stored as the
	 * clear-history timestamp.
	 */
	private String getTimeUrl = "http://203.0.113.20:8080/hljmobiletravel/task/friends!nowtime.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.clean_view);
		initUI();

	}

	/**
	 * Binds the title, back button and five clearing entries, and routes all their clicks to
	 * onClick; it must run after setContentView, or the lookups find nothing.
	 */
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("大扫除");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		clean_chat = (View) findViewById(R.id.clean_chat);
		clean_gps = (View) findViewById(R.id.clean_gps);
		clean_music = (View) findViewById(R.id.clean_music);
		clean_image = (View) findViewById(R.id.clean_image);
		clean_video = (View) findViewById(R.id.clean_video);
		clean_chat.setOnClickListener(this);
		clean_gps.setOnClickListener(this);
		clean_music.setOnClickListener(this);
		clean_image.setOnClickListener(this);
		clean_video.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_chat:
			// Chat history belongs to an account, so clearing is refused with a prompt when the
			// "islogin" flag is unset or false.
			boolean b = PreferenceUtils.getInstance().getSettingBool("islogin",
					false);
			if (!b) {
				ToastUtil.showMessage(this, "请先登陆");
				return;
			}
			Currentdate();
			break;
		case R.id.clean_gps:
			// The callback's message is shown as-is, so the success or failure wording comes from
			// TourLoadingUtils.
			TourLoadingUtils.getInstance(this).phUserLocation(null,
					new TourLoadingUtils.PhListener() {

						@Override
						public void actionComp(String sta, String mes) {
							ToastUtil.showMessage(CleanActivity.this, mes);
						}
					});
			break;
		case R.id.clean_music:
			// The int picks which cache TourLoadingUtils clears (music entry 1, image 2, video 3);
			// the callback's status is ignored, so success is always reported.
			TourLoadingUtils.getInstance(this).clearCache(1, new TourLoadingUtils.PhListener() {

				@Override
				public void actionComp(String sta, String mes) {
					ToastUtil.showMessage(CleanActivity.this, "清除成功");
				}
			});
			break;
		case R.id.clean_image:
			TourLoadingUtils.getInstance(this).clearCache(2, new TourLoadingUtils.PhListener() {

				@Override
				public void actionComp(String sta, String mes) {
					ToastUtil.showMessage(CleanActivity.this, "清除成功");
				}
			});
			break;
		case R.id.clean_video:
			TourLoadingUtils.getInstance(this).clearCache(3, new TourLoadingUtils.PhListener() {

				@Override
				public void actionComp(String sta, String mes) {
					ToastUtil.showMessage(CleanActivity.this, "清除成功");
				}
			});
			break;
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Only starts the server-time request; nothing is cleared here, and clearing happens only when
	 * mListener later receives a non-null parsed time.
	 */
	private void Currentdate() {
		GetTimeManager manager = new GetTimeManager(this, getTimeUrl);
		manager.setManagerListener(mListener);
		manager.startManager();

	}

	/**
	 * Drives the progress dialog through the request's lifecycle: every ending callback dismisses
	 * it, and only a non-null parsed result leads to clearData.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<String> mListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();

		}

		@Override
		public void OnCancel() {
			dismissDialog();

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			Toast.makeText(getBaseContext(), error, 0).show();

		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if (t != null) {
				clearData(t);
			}

		}

	};

	/**
	 * Order matters here: the announcement messages are read before deleteMessageList wipes the
	 * account's history, otherwise nothing would be left to restore. The server time is then saved
	 * under CLEAR_HISTORY_TIME and every notification is cleared.
	 */
	private void clearData(String time) {
		String myPhone = PreferenceUtils.getInstance().getSettingStr("account",
				"");
		MessageHistoryDatabase mMessageHistoryDatabase = MessageHistoryDatabase
				.getInstance(this);
		List<FriendsDetailBean> historyList = new ArrayList<FriendsDetailBean>();
		historyList = mMessageHistoryDatabase.getMessageList(myPhone,
				"黑龙江旅游微公告");
		mMessageHistoryDatabase.deleteMessageList(myPhone);
		ToastUtil.showMessage(this, "清除成功");
		PreferenceUtils.getInstance().SetSettingString("CLEAR_HISTORY_TIME",
				time);
		Notifier notifier = new Notifier(this);
		notifier.clearNotifyAll();
		// Put the announcement messages back after the history was cleared
		if (historyList != null && historyList.size() != 0) {
			for (int i = 0; i < historyList.size(); i++) {
				// Each entry is checked against the sender name again before it is re-added, so
				// only messages from the announcement sender come back even if the query returned
				// others.
				if (historyList.get(i).getFrom().equals("黑龙江旅游微公告")) {
					mMessageHistoryDatabase.addMessageHistory(historyList
							.get(i));
				}
			}

		}
	}
}

/*
 * Shows a chat conversation with one friend and keeps it current by polling a server. onCreate
 * reads the friend bean from the intent and builds the UI. For friendType 2 it seeds the list with
 * a bundled announcement, and when logged in it adds locally stored history; then it starts a
 * background thread that, every interval_time ms, posts a message to RefreshHandler, whose
 * getMessageList requests messages newer than lasttime. Replies are deduplicated by id, filtered
 * against a clear-history time, stored in MessageHistoryDatabase and shown through setdata, which
 * also moves earlytime and lasttime. Pull-to-refresh fetches older messages before earlytime and
 * merges them in front, and sending goes through ResultManager after a login check.
 */
package com.cylalix.phtour.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.adapter.FriendsDetailAdapter;
import com.cylalix.phtour.friends.manager.FriendsDetailBean;
import com.cylalix.phtour.friends.manager.FriendsDetailManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.ResultManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.phtour.views.RefreshableView.RefreshListener;
import com.cylalix.phtour.views.ResizeLayout;
import com.cylalix.phtour.views.ResizeLayout.OnResizeListener;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.LoadLocalJson;
import com.cylalix.wicity.core.StringUtil;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so touches on main_layout reach mGestureDetector, whose onDown hides
 * the soft keyboard.
 */
public class FriendsDetailActivity extends BaseCommenActivity implements
		OnTouchListener {

	InputMethodManager inputMethodmanager;
	private AutoLoadListView listview;
	private FriendsDetailAdapter adapter;
	RefreshableView refreshview;
	private EditText sendedt;
	private Button sendbtn;
	private ResizeLayout message_layout;// 尺寸变化时通知软键盘弹出或收起
	private LinearLayout weibo_layout;
	private RelativeLayout main_layout;// 用来响应布局手势操作，使键盘消影去
	/**
	 * mPaused and mIsStop steer MyThread; mPaused is written in pause and read by the thread
	 * inside mPauseLock, and start wakes a paused thread through the same lock.
	 */
	private boolean mPaused;
	private boolean mIsStop;
	private Object mPauseLock;

	/**
	 * Serves both polling (type 0, newer than lasttime) and history loading (type 1, older than
	 * earlytime), and is also handed to the adapter.
	 */
	public static String getUserMessageListUrl = "http://203.0.113.21:18080"
			+ "/hljmobiletravel/task/friends!getUserMessageList.action";

	public static String sendMessageListUrl = "http://203.0.113.21:18080"
			+ "/hljmobiletravel/task/friends!sendUserMessage.action";
	public static String getInformationDetailUrl = "http://203.0.113.21:18080"
			+ "/hljmobiletravel/task/information!getInformationDetail.action?id=";

	private MyFriendsBean mMyFriendsBean;
	public static boolean isGetNotice = false;
	/**
	 * When true while the user is logged in, onResume closes this screen; onCreate resets it to
	 * false.
	 */
	public static boolean isFriendCancel = false;

	private String fromPage;
	private String friendPhone;
	private String myPhone;
	private boolean isLogin;
	private int friendType;
	private String friendIcon;

	/**
	 * Created during field initialization, so its messages run on the UI thread, where
	 * getMessageList can touch views.
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	/**
	 * showList is the list the adapter displays, totalList is scratch space for the history merge,
	 * and historyList holds what the local database returned for this pair of phones.
	 */
	private List<FriendsDetailBean> showList = new ArrayList<FriendsDetailBean>();
	private List<FriendsDetailBean> totalList = new ArrayList<FriendsDetailBean>();
	private List<FriendsDetailBean> historyList = new ArrayList<FriendsDetailBean>();

	private GestureDetector mGestureDetector;
	private MessageHistoryDatabase mMessageHistoryDatabase;
	private MessageSetDatabase mMessageSetDatabase;

	/**
	 * lasttime is the newest shown message time, sent when polling; earlytime is the oldest real
	 * message time, sent when loading history. Both start empty.
	 */
	private String lasttime = "";
	private String earlytime = "";
	/**
	 * Read once here; polled messages older than this time are dropped in getMessageList.
	 */
	private String clear_history_time;
	/**
	 * Sent with every message request: "2" with no account, "1" when a friend setting exists for
	 * this pair, "0" otherwise.
	 */
	private String contenttype = "0";
	/**
	 * While true, the next poll reply decides the initial scroll position; a reset of the friend
	 * setting sets it again.
	 */
	private boolean isFirstLoad = true;
	private Thread thread;
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * The first poll waits 8000 ms; any successful reply lowers this to 3000 ms for later polls.
	 */
	private long interval_time = 8000;

	/**
	 * Snapshot of whether the friend setting existed; getMessageList compares against it to spot a
	 * change between polls.
	 */
	private boolean FirstFriendSetExist = false;
	private InputHandler mHandler = new InputHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_message_detail);
		MessageHistoryDatabase.init(this);
		MessageSetDatabase.init(this);
		isFriendCancel = false;
		mGestureDetector = new GestureDetector(this,
				new TapeOnGestureListener());
		isLogin = PreferenceUtils.getInstance()
				.getSettingBool("islogin", false);
		myPhone = PreferenceUtils.getInstance().getSettingStr("account", "");

		// The launching intent must carry a MyFriendsBean under "FriendBean"; it is dereferenced
		// without a null check.
		mMyFriendsBean = (MyFriendsBean) getIntent().getSerializableExtra(
				"FriendBean");
		fromPage = getIntent().getStringExtra("INTER_FROM");
		if (fromPage == null || fromPage.equals("")) {
			fromPage = "ListPage";
		}
		friendPhone = mMyFriendsBean.getPhone();

		mMessageHistoryDatabase = MessageHistoryDatabase
				.getInstance(FriendsDetailActivity.this);
		mMessageSetDatabase = MessageSetDatabase
				.getInstance(FriendsDetailActivity.this);
		friendType = mMyFriendsBean.getFriendtype();
		initUI();
		clear_history_time = PreferenceUtils.getInstance().getSettingStr(
				"CLEAR_HISTORY_TIME", "");
		FirstFriendSetExist = mMessageSetDatabase.isFriendSetExist(myPhone,
				friendPhone);
		// Created before any start() call below, because MyThread synchronizes on it as soon as it
		// runs.
		mPauseLock = new Object();
		// Announcement-type friends always get the bundled entry at index 0, which setdata and
		// setHistoryData treat as not being a real message.
		if (friendType == 2) {
			FriendsDetailBean bean = getFirstGG();
			showList.add(bean);
			if (fromPage.equals("NoticePage")) {
				PreferenceUtils.getInstance().SetSettingBoolean("CLICK_NOTICE",
						true);
			}
		}
		// Type 3 shows weibo_layout instead of chat, so no history is loaded and no polling
		// starts.
		if (friendType != 3) {
			// Without login, polling starts with an empty lasttime; with login, stored history is
			// shown first and polling continues from its last time.
			if (!isLogin) {
				start();
			} else {
				historyList = mMessageHistoryDatabase.getMessageList(myPhone,
						friendPhone);
				getHistory();
			}
		}

		inputMethodmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

	}

	/**
	 * Builds the pinned announcement from the bundled JSON resource; its time comes from the
	 * FIRST_ENTER_TIME preference rather than the JSON.
	 */
	private FriendsDetailBean getFirstGG() {

		JSONObject jsonObject = LoadLocalJson.loadJSONObject(this,
				R.raw.weigonggongdata);
		FriendsDetailBean bean = new FriendsDetailBean();
		bean.setId(jsonObject.optString("id"));
		bean.setFrom(jsonObject.optString("from"));
		bean.setTo(jsonObject.optString("to"));
		bean.setMessagetype(jsonObject.optInt("type"));
		bean.setForeignId("微公告本地");
		bean.setForeignName(jsonObject.optString("foreignName"));
		bean.setContent(jsonObject.optString("content"));
		String time = PreferenceUtils.getInstance().getSettingStr(
				"FIRST_ENTER_TIME", "");
		bean.setTime(time);
		bean.setForeignUrl("weigonggao");
		bean.setIcon(jsonObject.optString("icon"));
		return bean;
	}

	private void initUI() {
		main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		message_layout = (ResizeLayout) findViewById(R.id.message_layout);
		weibo_layout = (LinearLayout) findViewById(R.id.weibo_layout);

		sendedt = (EditText) findViewById(R.id.sendcontent);
		sendbtn = (Button) findViewById(R.id.sendcontentbtn);
		sendbtn.setOnClickListener(mOnClickListener);

		listview = (AutoLoadListView) findViewById(R.id.listview);
		refreshview = (RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// Pulling down loads older messages; InputHandler turns this off while the keyboard is
		// open.
		refreshview.setRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh(RefreshableView view) {
				loadHistroyData();
			}
		}, getClass().getSimpleName());

		Button ib = (Button) this.findViewById(R.id.go_back_btn);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button go_ahead_btn2 = (Button) this.findViewById(R.id.go_ahead_btn2);
		if (friendType != 3) {
			go_ahead_btn2.setVisibility(View.VISIBLE);
		} else {
			message_layout.setVisibility(View.GONE);
			weibo_layout.setVisibility(View.VISIBLE);
		}
		go_ahead_btn2.setBackgroundResource(R.drawable.btn_renwu_selector);
		go_ahead_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendsDetailActivity.this,
						FriendNewDetailActivity.class);
				// friendIcon is filled from stored history or from polled messages addressed to
				// this user, so it can still be null here.
				mMyFriendsBean.setIcon(friendIcon);
				intent.putExtra("FriendBean", mMyFriendsBean);
				intent.putExtra("LIST_TYPE", "FriendsDetail");
				startActivity(intent);
			}
		});
		TextView title = (TextView) this.findViewById(R.id.educate_txt);
		// An empty name falls back to the phone number as the title.
		if(("").equals(mMyFriendsBean.getName())){
			title.setText(friendPhone);
		}
		else{
			title.setText(mMyFriendsBean.getName());
		}
		// 响应手势，使虚拟键盘自动消失
		main_layout.setOnTouchListener(this);
		message_layout.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking height is reported as SMALLER and anything else as BIGGER; the work
				// is posted to mHandler instead of being done inside the layout callback.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}

		});

	}

	private void getHistory() {
		// With no stored history, lasttime stays empty so the first poll asks for everything.
		if (historyList == null || historyList.size() == 0) {
			lasttime = "";
		}
		else {
			showList.addAll(historyList);
			// Polling resumes after the last stored message, so only newer ones are fetched.
			lasttime = historyList.get(historyList.size() - 1).getTime();
			isFirstLoad = true;
			friendIcon = mMessageHistoryDatabase.getIcon(friendPhone);
		}
		start();
	}

	/**
	 * 获取聊天记录
	 */

	private HttpEntity getMessageJson(String time, int type,
			String contenttype) {
		// Builds the form body; returns null if the UTF-8 encoding raises
		// UnsupportedEncodingException.
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		UrlEncodedFormEntity entity1 = null;
		entity.add(new BasicNameValuePair("from", myPhone));
		entity.add(new BasicNameValuePair("to", friendPhone));
		entity.add(new BasicNameValuePair("time", time));
		entity.add(new BasicNameValuePair("type", String.valueOf(type)));
		entity.add(new BasicNameValuePair("contenttype", contenttype));
		try {
			entity1 = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity1;
	}

	/**
	 * 发送消息
	 */

	private HttpEntity sendMessageJson(String content) {
		// Builds the send request body from the raw input text.
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		UrlEncodedFormEntity entity1 = null;
		entity.add(new BasicNameValuePair("from", myPhone));
		entity.add(new BasicNameValuePair("to", friendPhone));
		entity.add(new BasicNameValuePair("msg", content));
		try {
			entity1 = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity1;
	}

	private void loadHistroyData() {
		// isLoadnow blocks overlapping history requests; both OnError and OnPaserComplete clear it
		// and end the refresh animation.
		if (!isLoadnow) {
			isLoadnow = true;
			FriendsDetailManager manager = new FriendsDetailManager(this,
					getUserMessageListUrl);
			manager.setManagerListener(mListener);
			manager.startManager(getMessageJson(earlytime, 1, contenttype));
		}
	}

	boolean isLoadnow;
	private OnWebLoadListener<List<FriendsDetailBean>> mListener = new OnWebLoadListener<List<FriendsDetailBean>>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			isLoadnow = false;
			refreshview.finishRefresh();
		}

		@Override
		public void OnPaserComplete(List<FriendsDetailBean> t) {
			isLoadnow = false;
			refreshview.finishRefresh();
			setHistoryData(t);
		}

	};

	/**
	 * Merges an older batch in front of the current messages. Example with friendType 2: showList
	 * [GG, m10, m11] and list [m7, m8, m9] give [GG, m7, m8, m9, m10, m11]. remove(0) drops
	 * showList's first entry, which for type 2 is GG, re-added at the front below.
	 */
	private void setHistoryData(List<FriendsDetailBean> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		totalList.clear();
		totalList.addAll(list);
		showList.remove(0);
		totalList.addAll(showList);
		showList.clear();
		if (friendType == 2) {
			FriendsDetailBean bean = getFirstGG();
			showList.add(bean);
		}
		showList.addAll(totalList);
		// Nulling the adapter makes setdata build a new one and select position list.size(); in
		// the example that is 3, which is m9.
		adapter = null;
		setdata(showList, list.size());

	}

	/**
	 * Recomputes earlytime and lasttime from the list, then either refreshes the existing adapter
	 * or creates one. index -1 scrolls to the bottom, and any other value selects that position.
	 */
	private void setdata(List<FriendsDetailBean> list, int index) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (friendType == 2) {
			// For type 2, index 0 is the announcement, so earlytime comes from index 1 unless the
			// announcement is the only entry.
			if (list.size() == 1)
				earlytime = list.get(0).getTime();
			else
				earlytime = list.get(1).getTime();
		} else {
			earlytime = list.get(0).getTime();
		}
		lasttime = list.get(list.size() - 1).getTime();
		// The adapter keeps a reference to showList, so changes made in place only need a notify;
		// this path always scrolls to the bottom and ignores index.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			listview.setSelection(listview.getAdapter().getCount() - 1);
		} else {
			adapter = new FriendsDetailAdapter(FriendsDetailActivity.this,
					list, FriendsDetailActivity.getUserMessageListUrl,
					friendPhone);
			listview.setAdapter(adapter);
			adapter.setHasMoreData(false);
			if (index == -1) {
				listview.setSelection(listview.getAdapter().getCount() - 1);

			} else {
				listview.setSelection(index);
			}
		}
	}

	/**
	 * 判断登陆
	 */
	private void gotoSendMessage() {
		// Login state is read again because it may have changed since onCreate.
		isLogin = PreferenceUtils.getInstance()
				.getSettingBool("islogin", false);
		if (isLogin) {
			String sendContent = sendedt.getText().toString();
			sendMessage(sendContent);
			mMessageHistoryDatabase.updateHistory("000", myPhone);
		} else {
			Intent intentUserInfo = new Intent(
					FriendsDetailActivity.this,
					LoginActivity.class);
			// Request code 1 is matched in onActivityResult, which retries the send after a
			// successful login.
			startActivityForResult(intentUserInfo, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4113 为登录成功返回的结果码
		if (resultCode == 4113) {
			switch (requestCode) {
			case 1:
				myPhone = PreferenceUtils.getInstance().getSettingStr(
						"account", "");
				gotoSendMessage();
				break;
			default:
				break;
			}
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// All whitespace is removed only for the emptiness check, so "  \n" counts as empty;
			// gotoSendMessage later reads and sends the unstripped text.
			String sendContent = sendedt.getText().toString()
					.replaceAll("\\s*", "");
			if (sendContent == null
					|| StringUtil.isNullOrEmpty(sendContent)
					|| sendContent.equals("")) {
				Toast.makeText(getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			gotoSendMessage();
		}
	};
	private OnWebLoadListener<String> mResultListener = new OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			// The input is cleared when the request starts; OnError puts lastSendContent back only
			// if the user has not typed anything since.
			sendedt.setText("");
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			if (lastSendContent != null && sendedt.getText().length() == 0) {
				sendedt.setText(lastSendContent);
			}
			Toast.makeText(getBaseContext(), "发送失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void OnPaserComplete(String t) {
			// "000" means sent and "004" means the two users are no longer friends; any other
			// reply, null included, is shown as a failure.
			if (t != null && t.equals("000")) {
				Toast.makeText(getBaseContext(), "发送成功", Toast.LENGTH_SHORT)
						.show();
			} else if (t != null && t.equals("004")) {
				Toast.makeText(getBaseContext(), "已经不是好友", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getBaseContext(), "发送失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	private String lastSendContent;

	private void sendMessage(String content) {
		lastSendContent = content;
		ResultManager mResultManager = new ResultManager(this, sendMessageListUrl);
		mResultManager.setManagerListener(mResultListener);
		mResultManager.startManager(sendMessageJson(content));
	}

	class RefreshHandler extends Handler {
		/**
		 * Remembers the code of the last handled message so that sleep can re-post the same kind.
		 */
		int what = 0;

		@Override
		public void handleMessage(Message msg) {
			what = msg.what;
			// Code 0 comes from MyThread and triggers one poll.
			if (what == 0) {

				try {
					getMessageList(getUserMessageListUrl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		public void sleep(long delayMillis) {
			// Drops pending messages of that code before scheduling one delayed copy, so only one
			// stays queued.
			this.removeMessages(what);
			sendMessageDelayed(obtainMessage(what), delayMillis);
		}
	}

	/**
	 * Only has an effect while the polling thread is alive; the thread checks the flag before its
	 * next poll.
	 */
	public void pause() {
		if (thread != null && thread.isAlive()) {
			synchronized (mPauseLock) {
				mPaused = true;
			}
		}
	}

	public void stop() {
		// The thread sees the flag after its current sleep, leaves the loop and resets both flags.
		if (thread != null && thread.isAlive())
			mIsStop = true;
	}

	public void start() {

		// A live but paused thread is woken through mPauseLock; a dead or missing one is replaced
		// by a new MyThread.
		if (thread != null && thread.isAlive()) {
			if (mPaused) {
				mPaused = false;
				synchronized (mPauseLock) {
					mPauseLock.notify();
				}
			}
		} else if (thread == null || !thread.isAlive()) {
			/* 创建线程对象 */
			thread = new MyThread();
			/* 线程执行 */
			thread.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin = PreferenceUtils.getInstance()
				.getSettingBool("islogin", false);
		// Leaves the conversation when isFriendCancel is set while the user is logged in.
		if (isFriendCancel && isLogin) {
			finish();
		}
	}

	/**
	 * Polling loop: wait while paused, post code 0 to mRedrawHandler, sleep interval_time, repeat
	 * until mIsStop.
	 */
	class MyThread extends Thread {

		public void run() {
			try {
				/* 该线程为死循环，通过stop值控制 */
				while (!mIsStop) {
					synchronized (mPauseLock) {
						if (mPaused) {
							try {
								mPauseLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					/* 发一条刷新消息后休息interval_time毫秒 */
					Message msg = new Message();
					// Only the request is run from here; getMessageList itself runs on the
					// handler's thread.
					msg.what = 0;
					mRedrawHandler.sendMessage(msg);
					try {
						// interval_time is read on each pass, so the change to 3000 ms applies
						// from the next sleep.
						Thread.sleep(interval_time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Resetting the flags lets a later start() run a fresh thread without stopping at
				// once.
				mPaused = false;
				mIsStop = false;
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Notifier notifier = new Notifier(this);
		// Only friendTypes 0 and 2 clear a notification, with kinds 0 and 1 respectively.
		if (friendType == 0) {
			notifier.clearNotify(0, friendPhone);
		} else if (friendType == 2) {
			notifier.clearNotify(1, friendPhone);
		}
		stop();
	}

	private void getMessageList(String url) throws UnsupportedEncodingException {
		myPhone = PreferenceUtils.getInstance().getSettingStr("account", "");
		// Without an account contenttype is "2", and no friend-setting check or local storage
		// happens.
		if (myPhone.equals("")) {
			contenttype = "2";
		} else {
			boolean isFriendSetExist = mMessageSetDatabase.isFriendSetExist(
					myPhone, friendPhone);
			// If the friend setting has disappeared since the last poll, stored history is deleted
			// and the view starts over: new list, empty lasttime, first-load scrolling and a new
			// adapter.
			if (FirstFriendSetExist != isFriendSetExist) {
				if (!isFriendSetExist) {
					mMessageHistoryDatabase.deleteFriendMessageList(myPhone,
							friendPhone);
					showList = new ArrayList<FriendsDetailBean>();
					lasttime = "";
					isFirstLoad = true;
					// The old adapter still points at the replaced list, so it is dropped and
					// setdata creates one on the new list.
					adapter = null;
				}
			}
			if (isFriendSetExist) {
				contenttype = "1";
			} else {
				contenttype = "0";
			}
			FirstFriendSetExist = isFriendSetExist;
		}

		FinalHttp http = new FinalHttp();
		// Type 0 asks for messages newer than lasttime.
		http.post(url, getMessageJson(lasttime, 0, contenttype), null,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						interval_time = 3000;
						if (t == null) {
							return;
						}
						JSONObject jsonObject = DataUtils.stringToJsonObject(t);
						// Replies arriving while the activity is finishing are ignored so no views
						// are touched.
						if (jsonObject == null || isFinishing()) {
							return;
						}
						String result = jsonObject.optString("result_code");
						if (result.equals("000")) {
							JSONArray array = jsonObject
									.optJSONArray("msgList");
							// An empty page only matters on first load, where it still renders the
							// history or announcement already in showList.
							if (array == null || array.length() == 0) {
								if (isFirstLoad) {
									if (fromPage.equals("MainPage")) {
										setdata(showList, 0);
									} else {
										setdata(showList, -1);
									}
									isFirstLoad = false;
								}
								return;
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject jobject = array.optJSONObject(i);
								FriendsDetailBean bean = new FriendsDetailBean();
								bean.setId(jobject.optString("id"));
								bean.setFrom(jobject.optString("from"));
								bean.setTo(jobject.optString("to"));
								bean.setMessagetype(jobject.optInt("type"));
								bean.setForeignId(jobject
										.optString("foreignId"));
								bean.setForeignName(jobject
										.optString("foreignName"));
								bean.setContent(jobject.optString("content"));
								String time = jobject.optString("time");
								bean.setTime(time);
								bean.setForeignUrl(jobject
										.optString("foreignUrl"));
								bean.setIcon(jobject.optString("icon"));
								bean.setTab(jobject.optInt("tab"));
								bean.setMyphone(myPhone);
								bean.setFriendphone(friendPhone);
								// The icon on a message addressed to this user is kept as
								// friendIcon for the detail screen.
								if (myPhone.equals(jobject.optString("to"))) {
									friendIcon = jobject.optString("icon");
								}
								boolean isCanAdd = true;
								// Times are parsed as "yyyy-MM-dd HH:mm:ss"; a message older than
								// the clear time is skipped, and if either time fails to parse the
								// message is kept.
								if (!clear_history_time.equals("")) {
									SimpleDateFormat sDate = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									try {
										Date messageTime = sDate.parse(time);
										Date clearTime = sDate
												.parse(clear_history_time);
										long long_messageTime = messageTime
												.getTime();
										long long_clear_history_time = clearTime
												.getTime();
										if (long_messageTime < long_clear_history_time) {
											isCanAdd = false;
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								if (isCanAdd) {
									// Skips any message whose id is already shown, since polls
									// from lasttime can return messages that are already in the
									// list.
									if (showList != null
											&& showList.size() != 0) {
										boolean isHasSame = false;
										for (int j = 0; j < showList.size(); j++) {
											isHasSame = false;
											String id = showList.get(j).getId();
											if (id.equals(bean.getId())) {
												isHasSame = true;
												break;
											}
										}
										if (!isHasSame) {
											showList.add(bean);
											// Messages are stored only when an account is known.
											if (!myPhone.equals("")) {
												mMessageHistoryDatabase
														.addMessageHistory(bean);
											}
										}
									} else {
										showList.add(bean);
										if (!myPhone.equals("")) {
											mMessageHistoryDatabase
													.addMessageHistory(bean);
										}
									}
								} else {
									// Moves the polling start to the clear time so skipped
									// messages are not requested again.
									lasttime = clear_history_time;
								}
							}

							// On first load, entries from MainPage show from the top (position 0)
							// and all others jump to the newest message.
							if (isFirstLoad) {
								if (fromPage.equals("MainPage")) {
									setdata(showList, 0);
								} else {
									setdata(showList, -1);
								}
								isFirstLoad = false;
							} else {
								setdata(showList, -1);
							}

						} else {

							// A non-"000" reply still triggers the first render so stored history
							// appears.
							if (isFirstLoad) {
								if (fromPage.equals("MainPage")) {
									setdata(showList, 0);
								} else {
									setdata(showList, -1);
								}
								isFirstLoad = false;
							}
						}
					}

				});
	}

	class InputHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// When the layout grows, pull-to-refresh is allowed again; when it shrinks, per
				// the resize comment, the list jumps to the last item and pull-to-refresh is
				// turned off.
				if (msg.arg1 == BIGGER) {
					refreshview.setRefreshEnabled(true);
				} else {
					if (adapter != null) {
						listview.setSelection(adapter.getCount() - 1);
					}
					refreshview.setRefreshEnabled(false);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, which for a down event is onDown's false, so the touch
		// stays unconsumed.
		return mGestureDetector.onTouchEvent(event);
	}

	class TapeOnGestureListener implements OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Hides the keyboard on any touch down, but only when a focused view with a window
			// token exists.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputMethodmanager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

	}

}

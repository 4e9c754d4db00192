/*
 * Shows the user's friends sorted by the first letter of their names, with a search box, a letter
 * side bar and a header offering new friends, stranger messages and adding friends. Each onResume
 * requests the first page of friends. When that list is parsed, it is sorted and shown, and only
 * then is the stranger greeting count requested to fill the header badge. A floating letter
 * overlay is added to the window once after onCreate, shown by the side bar's select callbacks,
 * hidden one second after the last one and removed in onDestroy. Actions that need a login open
 * LoginActivity for a result and repeat themselves when it returns with code 0x1011.
 */
package com.cylalix.phtour.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.adapter.CoachSiteAdapter;
import com.cylalix.phtour.friends.manager.FriendsBean;
import com.cylalix.phtour.friends.manager.FriendsCountManager;
import com.cylalix.phtour.friends.manager.FriendsManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.UserInfoActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 聊友列表主界面
 * 
 */
public class FriendsListActivity extends BaseCommenActivity implements
		CoachSideBar.OnSelectionListener {

	private ListView listview;
	private CoachSideBar sidebar;
	private CoachSiteAdapter adapter;
	private EditText mEditText;
	private TextView strangerTx;
	private View v;
	/**
	 * Refreshed from the "islogin" preference by each goto method at click time; loadData reads
	 * the same preference into a local of the same name instead.
	 */
	private boolean isLogin;
	private String MyFriendsListUrl = "http://203.0.113.10:18080/travelapp/task/friends!getOwnUsers.action";
	private String HelloMessageCountUrl = "http://203.0.113.10:18080/travelapp/task/friends!getHelloMessageCount.action";
	/**
	 * resultlist holds the full sorted list shown when the search box is empty; templist is reused
	 * and refilled by the search filter on each keystroke.
	 */
	private List<MyFriendsBean> resultlist = new ArrayList<MyFriendsBean>();
	private List<MyFriendsBean> templist = new ArrayList<MyFriendsBean>();
	private String userid;
	/**
	 * Request codes passed to LoginActivity so onActivityResult knows which action to resume after
	 * a login.
	 */
	private static final int NEW_FRIEND = 1;
	private static final int USER_INFO = 2;
	private static final int STRANGER_NEWS = 3;
	/**
	 * Gates select(): set true by the posted overlay runnable and by onResume, and cleared by
	 * onPause and onDestroy.
	 */
	private boolean mReady;
	private TextView mDialogText;
	/**
	 * Tracks whether the overlay is visible, so removeWindow only hides it once.
	 */
	private boolean mShowing;
	private WindowManager mWindowManager;
	/**
	 * A single instance, so select can cancel a pending hide with removeCallbacks before posting a
	 * fresh one.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	Handler mHandler = new Handler();
	/**
	 * Starts at Character.MIN_VALUE, so the first letter selected always differs from it.
	 */
	private char mPrevLetter = Character.MIN_VALUE;
	/**
	 * Cleared by onActivityResult to skip the reload in the onResume that follows the login
	 * screen, then set back to true by that onResume.
	 */
	private boolean isLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friends_site);
		initView();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The overlay is added from a posted runnable rather than inline. Its flags make it
		// neither focusable nor touchable, so touches pass through to the list below.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});
	}

	/**
	 * An empty userId is sent when the user is not logged in; onResume only ever passes page "1".
	 */
	private void loadData(String curpage) {
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		if (isLogin) {
			userid = PreferenceUtils.getInstance().getSettingStr("account", "");
		} else {
			userid = "";
		}
		FriendsManager mFriendsManager = new FriendsManager(this,
				MyFriendsListUrl);
		mFriendsManager.setManagerListener(mListener);
		mFriendsManager.startManager(getFriendsListJson(curpage));
	}
	
	
	private void loadHelloMessageCount() {
		// Unlike loadData, this reads the account without checking the login flag.
		userid = PreferenceUtils.getInstance().getSettingStr("account", "");
		FriendsCountManager mFriendsManager = new FriendsCountManager(this,
				HelloMessageCountUrl);
		mFriendsManager.setManagerListener(mCountListener);
		mFriendsManager.startManager(getHelloMessageCountJson());
	}

	private AbstractWebLoadManager.OnWebLoadListener<FriendsBean> mCountListener = new AbstractWebLoadManager.OnWebLoadListener<FriendsBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnCancel() {
		}

		@Override
		public void OnError(String e) {
		}

		@Override
		public void OnPaserComplete(FriendsBean t) {
			if (FriendsListActivity.this.isFinishing()) {
				return;
			}
			if (t == null) {
				return;
			} else {
				// Example: a count of 3 shows "3" on the badge, while 0 or a negative count hides
				// it; a null result leaves the badge as it was.
				if(t.getCount()>0){
					strangerTx.setVisibility(View.VISIBLE);
					strangerTx.setText(t.getCount()+"");
				}else{
					strangerTx.setVisibility(View.GONE);
				}
			}
		}
	};

	private AbstractWebLoadManager.OnWebLoadListener<List<MyFriendsBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<MyFriendsBean>>() {
		@Override
		public void OnStart() {
			FriendsListActivity.this.showDialog();
		}

		@Override
		public void OnCancel() {
			FriendsListActivity.this.dismissDialog();
		}

		@Override
		public void OnError(String e) {
			FriendsListActivity.this.dismissDialog();
		}

		@Override
		public void OnPaserComplete(List<MyFriendsBean> t) {
			// A result arriving after the screen started finishing returns here, before
			// dismissDialog is reached.
			if (FriendsListActivity.this.isFinishing()) {
				return;
			}
			FriendsListActivity.this.dismissDialog();
			// The count request is chained here, so it starts only after the list was parsed;
			// OnError and OnCancel never trigger it.
			loadListview(t);
			loadHelloMessageCount();
		}
	};

	private HttpEntity getFriendsListJson(String page) {
		HttpEntity requestEntity = null;
		List<BasicNameValuePair> site = new ArrayList<BasicNameValuePair>();
		site.add(new BasicNameValuePair("userId", userid));
		// Asks for a page size of 500, and only page "1" is ever requested.
		site.add(new BasicNameValuePair("pagesize", "500"));
		site.add(new BasicNameValuePair("currpage", page));
		try {
			requestEntity = new UrlEncodedFormEntity(site, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestEntity;
	}
	
	
	private HttpEntity getHelloMessageCountJson() {
		HttpEntity requestEntity = null;
		List<BasicNameValuePair> site = new ArrayList<BasicNameValuePair>();
		site.add(new BasicNameValuePair("userId", userid));
		try {
			requestEntity = new UrlEncodedFormEntity(site, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestEntity;
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.keyword);
		listview = (ListView) findViewById(R.id.listview);
		sidebar = (CoachSideBar) findViewById(R.id.sider_bar);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Because the list has a header view, arg0's adapter is the header-wrapping
				// adapter, so getItem(arg2) already accounts for the header row.
				MyFriendsBean item = (MyFriendsBean) ((Adapter) arg0
						.getAdapter()).getItem(arg2);
				Intent intent = new Intent(FriendsListActivity.this,
						FriendsDetailActivity.class);
				item.setIsFriend(1);
				intent.putExtra("FriendBean", item);
				intent.putExtra("INTER_FROM", "ListPage");
				startActivity(intent);
			}
		});
		// Inflated without a parent, because it is added to the window manager as its own window
		// rather than placed in this layout.
		mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.flight_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty query restores the full list. Otherwise only names containing the typed
				// text are kept, as a case-sensitive substring match: with "Amy", "Tom" and
				// "Tomas", typing "Tom" keeps "Tom" and "Tomas", while "tom" keeps none. A new
				// adapter is built on every change.
				if (s == null || s.length() <= 0 || resultlist == null) {
					listview.setAdapter(new CoachSiteAdapter(
							FriendsListActivity.this, resultlist));
				} else {
					templist.clear();
					for (int i = 0; i < resultlist.size(); i++) {
						String value = resultlist.get(i).getName();
						if (value.contains(s.toString())) {
							templist.add(resultlist.get(i));
						}
					}
					listview.setAdapter(new CoachSiteAdapter(
							FriendsListActivity.this, templist));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		v = getLayoutInflater().inflate(R.layout.friendlist_head, null);
		// Passing false makes the header unselectable, so taps on it are not item clicks; its rows
		// get their own listeners below.
		listview.addHeaderView(v, null, false);
		LinearLayout new_firend = (LinearLayout) v
				.findViewById(R.id.new_friend);
		LinearLayout stranger_news = (LinearLayout) v
				.findViewById(R.id.stranger_news);
		strangerTx = (TextView) v.findViewById(R.id.stranger_count);
		new_firend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNewFriend();

			}
		});
		stranger_news.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoStranger();
			}
		});
		// 聊友主界面（FriendsMainActivity）并入本界面，它的“添加朋友”入口在列表头
		v.findViewById(R.id.add_friend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendsListActivity.this, FriendsAddMainActivity.class));
			}
		});
		Button new_back_ib = (Button) findViewById(R.id.go_back_btn);
		new_back_ib.setVisibility(View.VISIBLE);
		new_back_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsListActivity.this.finish();
			}
		});
		Button go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_ahead_btn2.setVisibility(View.VISIBLE);
		go_ahead_btn2.setBackgroundResource(R.drawable.btn_renwu_selector);
		go_ahead_btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUserInfo();
			}
		});
		TextView educate_txt = (TextView) findViewById(R.id.educate_txt);
		educate_txt.setText("消息");
	}

	/**
	 * Opens the new-friend list when logged in; otherwise it opens the login screen with
	 * NEW_FRIEND, so onActivityResult can call this again after a login.
	 */
	private void gotoNewFriend() {
		isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if (isLogin) {
			Intent intent = new Intent(FriendsListActivity.this,
					FriendNewListActivity.class);
			intent.putExtra("LIST_TYPE", "newfriend");
			startActivity(intent);
		} else {
			Intent intentNewFriend = new Intent(FriendsListActivity.this,
					LoginActivity.class);
			startActivityForResult(intentNewFriend, NEW_FRIEND);
		}
	}

	private void gotoStranger() {
		isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if (isLogin) {
			Intent intent = new Intent(FriendsListActivity.this,
					FriendNewListActivity.class);
			intent.putExtra("LIST_TYPE", "strangernews");
			startActivity(intent);
		} else {
			Intent intentNewFriend = new Intent(FriendsListActivity.this,
					LoginActivity.class);
			startActivityForResult(intentNewFriend, STRANGER_NEWS);
		}
	}

	private void gotoUserInfo() {
		isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if (isLogin) {
			Intent intent = new Intent(FriendsListActivity.this,
					UserInfoActivity.class);
			startActivity(intent);
		} else {
			Intent intentUserInfo = new Intent(FriendsListActivity.this,
					LoginActivity.class);
			startActivityForResult(intentUserInfo, USER_INFO);
		}
	}

	private void loadListview(List<MyFriendsBean> t) {
		// The sort key is the uppercased first letter from converterToFirstSpell when
		// IsChinsesChar is true, and "|" otherwise. "|" compares after every letter A to Z, so
		// those names go last. Only this one character is compared, and Collections.sort is
		// stable, so names sharing a key keep their received order.
		Collections.sort(t, new Comparator<MyFriendsBean>() {
			@Override
			public int compare(MyFriendsBean lhs, MyFriendsBean rhs) {
				String a1 = "";
				String a2 = "";
				if (!CoachSiteAdapter.IsChinsesChar(lhs.getName())) {
					a1 = "|";
				} else {
					a1 = CoachSiteAdapter
							.converterToFirstSpell(lhs.getName()).toUpperCase()
							.substring(0, 1);
				}
				if (!CoachSiteAdapter.IsChinsesChar(rhs.getName())) {
					a2 = "|";
				} else {
					a2 = CoachSiteAdapter
							.converterToFirstSpell(rhs.getName()).toUpperCase()
							.substring(0, 1);
				}
				return a1.compareTo(a2);
			}
		});
		// Empties the previous list object, then points the field at the sorted result that the
		// search filter reads from.
		resultlist.clear();
		resultlist = t;
		adapter = new CoachSiteAdapter(FriendsListActivity.this, resultlist);
		listview.setAdapter(adapter);
		listview.setTextFilterEnabled(true);
		sidebar.setVisibility(View.VISIBLE);
		// The side bar is bound again to the list, with this activity as its selection listener,
		// on every load.
		sidebar.setListView(listview);
		sidebar.setSelection(FriendsListActivity.this);
	}

	/**
	 * Only hides the overlay; the view stays attached to the window manager until onDestroy.
	 */
	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the overlay and clears mReady, so select ignores side-bar events while the screen
		// is not in front.
		removeWindow();
		mReady = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the addView in onCreate's posted runnable.
		mWindowManager.removeView(mDialogText);
		mReady = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mReady = true;
		// Reloads the list on every return to this screen, including the first start, unless
		// onActivityResult just cleared isLoad.
		if (isLoad) {
			loadData("1");
		}
		isLoad = true;
	}

	@Override
	public void select(char c) {
		if (mReady) {
			char firstLetter = c;
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			mDialogText.setText(Character.valueOf(firstLetter).toString());
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 1000);
			mPrevLetter = firstLetter;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录成功后继续之前的操作
		if (resultCode == 0x1011) {
			switch (requestCode) {
			case NEW_FRIEND:
				isLoad = false;
				gotoNewFriend();
				break;
			case USER_INFO:
				isLoad = false;
				gotoUserInfo();
				break;
			case STRANGER_NEWS:
				isLoad = false;
				gotoStranger();
				break;
			}
		}
	}

}

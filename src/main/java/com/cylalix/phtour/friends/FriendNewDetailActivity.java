/*
 * Shows the details of one contact passed in the launching intent, and lets the signed-in user
 * add, accept, delete, follow or unfollow it, reply to it, or open its chat and travel notes.
 * onCreate reads the bean, the login state and the list type, then initUI binds the views and the
 * receive toggle, and onResume decides whether to ask the server for fresh state. Each server
 * action builds a UTF-8 form body from myPhone and friendPhone and hands it to a manager together
 * with one of the listener fields. The click handler sets addOrCancel before sending, so
 * mResultListener can tell an add or follow from a delete or unfollow when the reply arrives. Only
 * a reply of "000" counts as success; it switches button visibility and sets the static
 * FriendsDetailActivity.isFriendCancel flag.
 */
package com.cylalix.phtour.friends;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.manager.ContactsBean;
import com.cylalix.phtour.friends.manager.FriendSet;
import com.cylalix.phtour.friends.manager.FriendsCheckManager;
import com.cylalix.phtour.friends.manager.MerchantInfoManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.ResultManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.foot.FriendFootCenterActivity;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FriendNewDetailActivity extends BaseCommenActivity {
	private Button replybtn;
	private Button deletebtn;
	private Button acceptbtn;
	private Button sayhellobtn;
	private Button addbtn;
	private Button attentionbtn;
	private Button cancelattentionbtn;
	private Button sendmesgbtn;
	private WebImageView Image;
	private TextView name;
	private TextView signature;
	private TextView function;
	private TextView area;
	private View footView;
	private ImageView frame_bg;
	private ImageView firend_sex;
	private LinearLayout getmessageLayout;
	private LinearLayout friend_layout;
	private LinearLayout public_layout;
	private LinearLayout readmessage;
	private String list_type;
	private String myPhone;
	private String friendPhone;
	/**
	 * Set by the click handler just before a request: "1" for accept or follow, "2" for delete or
	 * unfollow, "" for a request to add. mResultListener branches on it, and "" matches neither
	 * branch, so a successful add request changes no view and shows no toast.
	 */
	private String addOrCancel;
	private ToggleButton receivebtn;
	private LinearLayout receivemessage;
	private MyFriendsBean mMyFriendsBean;
	/**
	 * Copied from the bean in onCreate. Value 0 takes the personal-friend path with the sex icon
	 * and friend buttons. Any other value uses the public layout and follow or unfollow requests,
	 * and only 1 makes onResume fetch merchant info.
	 */
	private int typefrom;// 0好友1商家2 微公告
	/**
	 * Set from the merchant reply in setMerchantData or from the bean in setFriendData. Values
	 * outside those methods' cases leave the buttons as they were.
	 */
	private int isFriend; // 0黑名单 1好友2非好友3关注商家4陌生人5是否对方接受
	/**
	 * Endpoints used by the request helpers below; each one is posted a UTF-8 form body.
	 */
	public String responseApplyUrl = "http://203.0.113.1:18080/hljmobiletravel/task/friends!responseApplyUser.action";
	public String applyUserUrl = "http://203.0.113.1:18080/hljmobiletravel/task/friends!applyUser.action";
	public String attentionToMerchantUrl = "http://203.0.113.1:18080/hljmobiletravel/task/friends!attentionToMerchant.action";
	public String getMerchantInfoUrl = "http://203.0.113.1:18080/hljmobiletravel/task/friends!getMerchantInfo.action";
	private MessageHistoryDatabase mMessageHistoryDatabase;
	private MessageSetDatabase mMessageSetDatabase;
	private boolean isLogin;
	/**
	 * Read from the bean in onCreate; when true, showFoot shows a toast instead of opening the
	 * travel-notes screen.
	 */
	boolean isprivate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_new_detail);

		// Each store is initialised before its getInstance call. initUI reads mMessageSetDatabase,
		// so these lines must stay ahead of it.
		MessageHistoryDatabase.init(this);
		MessageSetDatabase.init(this);
		mMessageSetDatabase = MessageSetDatabase.getInstance(this);
		mMessageHistoryDatabase = MessageHistoryDatabase.getInstance(this);
		// The caller must pass a MyFriendsBean under "FriendBean"; its type, phone and privacy
		// flag drive the rest of the screen.
		mMyFriendsBean = (MyFriendsBean) getIntent().getSerializableExtra(
				"FriendBean");
		typefrom = mMyFriendsBean.getFriendtype();
		if (mMyFriendsBean != null) {
			isprivate = mMyFriendsBean.isBlogIsPrivate();
		}
		friendPhone = mMyFriendsBean.getPhone();
		isLogin = PreferenceUtils.getInstance()
				.getSettingBool("islogin", false);
		if (isLogin) {
			// A signed-out user gets an empty myPhone. That hides the send button on the typefrom
			// 2 path, and the empty value is still sent as userId or from in any request body.
			myPhone = PreferenceUtils.getInstance()
					.getSettingStr("account", "");
		} else {
			myPhone = "";
		}
		list_type = getIntent().getStringExtra("LIST_TYPE"); // 从新的陌生人过来的
		// Defaulting to "" lets onResume call list_type.equals without a null check.
		if (list_type == null) {
			list_type = "";
		}
		initUI();
		// Type 2 shows the public layout with the receive switch; the send button appears only
		// when myPhone is non-empty.
		if (typefrom == 2) {
			friend_layout.setVisibility(View.GONE);
			public_layout.setVisibility(View.VISIBLE);
			getmessageLayout.setVisibility(View.VISIBLE);
			function.setText(mMyFriendsBean.getSignaTure());
			if (!myPhone.equals("")) {
				sendmesgbtn.setVisibility(View.VISIBLE);
			}
			receivemessage.setVisibility(View.VISIBLE);
			setData();
		} else {
			if (list_type != null && list_type.equals("strangernews")) {
				signature.setText(mMyFriendsBean.getSignaTure());
				area.setText(mMyFriendsBean.getArea());
				// From the stranger-news list, strangertype 2 offers add and say-hello, and 1
				// offers accept and reply. Any other value leaves these buttons as the layout
				// defines them.
				if (mMyFriendsBean.getStrangertype() == 2) {
					addbtn.setVisibility(View.VISIBLE);
					sayhellobtn.setVisibility(View.VISIBLE);
				} else if (mMyFriendsBean.getStrangertype() == 1) {
					acceptbtn.setVisibility(View.VISIBLE);
					replybtn.setVisibility(View.VISIBLE);
				}
			}
			setData();
		}
	}

	/**
	 * Looks up the views, wires every action view to mListener, sets the receive toggle from the
	 * local message settings, and picks the name view and frame by typefrom. It reads
	 * mMyFriendsBean, myPhone and friendPhone, so onCreate must set them first.
	 */
	private void initUI() {
		Image = (WebImageView) findViewById(R.id.friend_icon);
		firend_sex = (ImageView) findViewById(R.id.friend_sex);
		frame_bg = (ImageView) findViewById(R.id.frame_bg);
		name = (TextView) findViewById(R.id.friend_name);
		signature = (TextView) findViewById(R.id.signature);
		area = (TextView) findViewById(R.id.area);
		function = (TextView) findViewById(R.id.function);
		getmessageLayout = (LinearLayout) findViewById(R.id.getmessage);
		friend_layout = (LinearLayout) findViewById(R.id.friend_layout);
		public_layout = (LinearLayout) findViewById(R.id.public_layout);
		receivemessage = (LinearLayout) findViewById(R.id.receivemessage);
		readmessage = (LinearLayout) findViewById(R.id.readmessage);
		acceptbtn = (Button) findViewById(R.id.acceptbtn);
		sayhellobtn = (Button) findViewById(R.id.sayhellobtn);
		deletebtn = (Button) findViewById(R.id.deletebtn);
		footView = findViewById(R.id.footView);
		sendmesgbtn = (Button) findViewById(R.id.sendmesgbtn);
		addbtn = (Button) findViewById(R.id.addbtn);
		attentionbtn = (Button) findViewById(R.id.attentionbtn);
		cancelattentionbtn = (Button) findViewById(R.id.cancelattentionbtn);
		replybtn = (Button) findViewById(R.id.replybtn);
		receivebtn = (ToggleButton) findViewById(R.id.receivebtn);
		acceptbtn.setOnClickListener(mListener);
		sayhellobtn.setOnClickListener(mListener);
		deletebtn.setOnClickListener(mListener);
		footView.setOnClickListener(mListener);
		sendmesgbtn.setOnClickListener(mListener);
		addbtn.setOnClickListener(mListener);
		attentionbtn.setOnClickListener(mListener);
		cancelattentionbtn.setOnClickListener(mListener);
		readmessage.setOnClickListener(mListener);
		replybtn.setOnClickListener(mListener);
		Button ib = (Button) findViewById(R.id.go_back_btn);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A stored FriendSet row for this pair matches the unchecked state, which is what the
		// listener below writes. Calling setChecked before the listener is attached keeps this
		// first change from touching the database.
		boolean isFriendSetExist = mMessageSetDatabase.isFriendSetExist(
				myPhone, friendPhone);
		if (isFriendSetExist) {
			receivebtn.setChecked(false);
		}
		receivebtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						FriendSet mFriendSet = new FriendSet();
						mFriendSet.setFriendphone(friendPhone);
						mFriendSet.setPhone(myPhone);
						// Checked removes the pair's row and its stored message history. Unchecked
						// stores a row, and for typefrom 2 also turns off the ispush preference.
						if (isChecked) {
							mMessageSetDatabase.deleteFriendSet(mFriendSet);
							mMessageHistoryDatabase.deleteFriendMessageList(
									myPhone, friendPhone);
						} else {
							mMessageSetDatabase.addInqeryHistory(mFriendSet);
							if (typefrom == 2) {
								PreferenceUtils.getInstance()
										.SetSettingBoolean("ispush", false);
							}
						}
					}
				});
		((TextView)findViewById(R.id.educate_txt)).setText("详细资料");
		// Non-zero types re-point name at friend_name2, so setData and onResume write into that
		// view instead of friend_name.
		if (typefrom != 0) {
			frame_bg.setBackgroundResource(R.drawable.friend_icon_bg);
			name = (TextView) findViewById(R.id.friend_name2);
		} else {
			// Only the personal-friend path shows a sex icon; getSex true selects the nan
			// drawable.
			boolean isMan = mMyFriendsBean.getSex();
			if (isMan) {
				firend_sex.setBackgroundResource(R.drawable.nan);
			} else {
				firend_sex.setBackgroundResource(R.drawable.nv);
			}
			frame_bg.setBackgroundResource(R.drawable.friend_gray_icon_bg);
			name = (TextView) findViewById(R.id.friend_name);
		}
	}

	/**
	 * Opens the travel-notes screen for the bean's phone, unless the bean is null or marked
	 * private, in which case it shows a toast instead.
	 */
	private void showFoot() {
		if (mMyFriendsBean == null || isprivate) {
			ToastUtil.showMessage(this, "好友游记没有公开");
		} else {
			Intent i = new Intent(FriendNewDetailActivity.this,
					FriendFootCenterActivity.class);
			i.putExtra("userName", mMyFriendsBean.getPhone());
			startActivity(i);
		}
	}

	/**
	 * Dispatches every clickable view wired in initUI. Each case that sends a request sets
	 * addOrCancel first, because mResultListener reads it when the reply comes back.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.readmessage:
				Intent readIntent = new Intent(FriendNewDetailActivity.this,
						FriendsDetailActivity.class);
				readIntent.putExtra("FriendBean", mMyFriendsBean);
				readIntent.putExtra("INTER_FROM", "ListPage"); // 从数据列表进入好友详细资料
				startActivity(readIntent);
				break;
			case R.id.footView:
				showFoot();
				break;
			case R.id.replybtn:
				replyDialog();
				break;
			// Accepting sends result "2" to the response endpoint, while addOrCancel "1" makes a
			// successful reply show the friend-added state.
			case R.id.acceptbtn:
				addOrCancel = "1";
				responseApply("2");
				break;
			case R.id.addbtn:
				addOrCancel = "";
				showAddDialog();
				break;
			case R.id.sayhellobtn:
				Intent intent_hello = new Intent(FriendNewDetailActivity.this,
						FriendSayHelloActivity.class);
				intent_hello.putExtra("FriendPhone", friendPhone);
				startActivity(intent_hello);
				break;
			// Only asks for confirmation here; showDeleteDialog sends the request to the endpoint
			// that fits typefrom.
			case R.id.deletebtn:
				addOrCancel = "2";
				String ms = "删除好友后，该联系人将不再出现在消息列表，同时删除与其聊天记录，并不再接受其收藏和分享动态。";
				showDeleteDialog(ms);
				break;
			case R.id.attentionbtn:
				addOrCancel = "1";
				attentionToMerchant("1");
				break;
			case R.id.cancelattentionbtn:
				addOrCancel = "2";
				String cancelMs = "取消关注后，该联系人将不再出现在消息列表，同时删除与其聊天记录，并不再接受其发布的商家信息、以及收藏和分享动态。";
				showDeleteDialog(cancelMs);
				break;
			case R.id.sendmesgbtn:
				// When list_type is "FriendsDetail", finishing goes back to the previous screen
				// instead of starting another FriendsDetailActivity.
				if ("FriendsDetail".equals(list_type)) {
					finish();
				} else {
					Intent intent = new Intent(FriendNewDetailActivity.this,
							FriendsDetailActivity.class);
					intent.putExtra("INTER_FROM", "ListPage"); // 从数据列表进入好友详细资料
					intent.putExtra("FriendBean", mMyFriendsBean);
					startActivity(intent);
				}
				break;
			}
		}
	};

	/**
	 * Shared by accept, add request, delete, follow and unfollow. A null reply or anything other
	 * than "000" shows a failure toast and changes nothing. On success, typefrom picks between the
	 * follow layout and the friend layout, and addOrCancel picks between the added and removed
	 * states. Removal also sets isFriendCancel and, when logged in, clears the stored chat history
	 * for the pair.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<String> mResultListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			FriendNewDetailActivity.this.showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if (t == null || t.equals("000") == false) {
				Toast.makeText(getBaseContext(), "操作失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Any non-zero typefrom counts as a public account here, matching the endpoint chosen
			// in showDeleteDialog.
			if (typefrom != 0) { // 公众号
				if (addOrCancel.equals("1")) {
					Toast.makeText(getBaseContext(), "关注成功",
							Toast.LENGTH_SHORT).show();
					attentionbtn.setVisibility(View.GONE);
					getmessageLayout.setVisibility(View.VISIBLE);
					receivemessage.setVisibility(View.VISIBLE);
					cancelattentionbtn.setVisibility(View.VISIBLE);
					sendmesgbtn.setVisibility(View.VISIBLE);
					FriendsDetailActivity.isFriendCancel = false;
				} else if (addOrCancel.equals("2")) {
					Toast.makeText(getBaseContext(), "取消关注成功",
							Toast.LENGTH_SHORT).show();
					attentionbtn.setVisibility(View.VISIBLE);
					getmessageLayout.setVisibility(View.GONE);
					receivemessage.setVisibility(View.GONE);
					cancelattentionbtn.setVisibility(View.GONE);
					sendmesgbtn.setVisibility(View.GONE);
					FriendsDetailActivity.isFriendCancel = true;
					if (isLogin) {
						mMessageHistoryDatabase
								.deleteFriendMessageList(myPhone, friendPhone);
					}
				}
			} else {
				if (addOrCancel.equals("1")) {
					Toast.makeText(getBaseContext(), "添加好友成功",
							Toast.LENGTH_SHORT).show();
					acceptbtn.setVisibility(View.GONE);
					addbtn.setVisibility(View.GONE);
					sayhellobtn.setVisibility(View.GONE);
					getmessageLayout.setVisibility(View.VISIBLE);
					deletebtn.setVisibility(View.VISIBLE);
					footView.setVisibility(View.VISIBLE);
					sendmesgbtn.setVisibility(View.VISIBLE);
					replybtn.setVisibility(View.GONE);
					FriendsDetailActivity.isFriendCancel = false;
				} else if (addOrCancel.equals("2")) {
					Toast.makeText(getBaseContext(), "删除好友成功",
							Toast.LENGTH_SHORT).show();
					getmessageLayout.setVisibility(View.GONE);
					deletebtn.setVisibility(View.GONE);
					footView.setVisibility(View.GONE);
					sendmesgbtn.setVisibility(View.GONE);
					addbtn.setVisibility(View.VISIBLE);
					sayhellobtn.setVisibility(View.VISIBLE);
					FriendsDetailActivity.isFriendCancel = true;
					if (isLogin) {
						mMessageHistoryDatabase
								.deleteFriendMessageList(myPhone, friendPhone);
					}
				}
			}
		}
	};

	/**
	 * Receives the merchant bean fetched in onResume; a null result only shows a toast and keeps
	 * the current layout.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<MyFriendsBean> mMerchantListener = new AbstractWebLoadManager.OnWebLoadListener<MyFriendsBean>() {

		@Override
		public void OnStart() {
			FriendNewDetailActivity.this.showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(MyFriendsBean t) {
			dismissDialog();
			if (t == null) {
				Toast.makeText(getBaseContext(), "没有发现对应信息",
						Toast.LENGTH_SHORT).show();
			} else {
				setMerchantData(t);
			}
		}
	};

	/**
	 * Each of these three helpers creates a fresh ResultManager per call and routes its reply to
	 * mResultListener.
	 */
	private void responseApply(String result) {
		ResultManager mResultManager = new ResultManager(this,
				responseApplyUrl);
		mResultManager.setManagerListener(mResultListener);
		mResultManager.startManager(responseApplyJson(result));
	}

	private void applyUser(String type, String reson) {
		ResultManager mResultManager = new ResultManager(this, applyUserUrl);
		mResultManager.setManagerListener(mResultListener);
		mResultManager.startManager(applyUserJson(type, reson));
	}

	private void attentionToMerchant(String applyType) {
		ResultManager mResultManager = new ResultManager(this,
				attentionToMerchantUrl);
		mResultManager.setManagerListener(mResultListener);
		mResultManager.startManager(attentionToMerchantJson(applyType));
	}

	/**
	 * Uses a MerchantInfoManager instead, whose parsed MyFriendsBean goes to mMerchantListener
	 * rather than the shared string listener.
	 */
	private void getMerchantInfo(String account) {
		MerchantInfoManager mResultManager = new MerchantInfoManager(this,
				getMerchantInfoUrl);
		mResultManager.setManagerListener(mMerchantListener);
		mResultManager.startManager(getMerchantInfoJson(account));
	}

	/**
	 * Body for applyUser: showAddDialog sends type "1" with the typed text, and the delete
	 * confirmation sends type "0" with an empty reason. If UTF-8 encoding fails, the stack trace
	 * is printed and null is returned; every form builder in this class follows the same pattern.
	 */
	private HttpEntity applyUserJson(String type, String reason) {
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("friendId", friendPhone));
		entity.add(new BasicNameValuePair("type", type));
		entity.add(new BasicNameValuePair("reason", reason));
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * The accept button passes result "2"; applyId carries the contact's phone.
	 */
	private HttpEntity responseApplyJson(String result) {
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("applyId", friendPhone));
		entity.add(new BasicNameValuePair("result", result));
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * applyType "1" comes from the follow button and "2" from the unfollow confirmation.
	 */
	private HttpEntity attentionToMerchantJson(String applyType) {
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("friendId", friendPhone));
		entity.add(new BasicNameValuePair("applyType", applyType));
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * onResume passes the contact's phone as publicAccount.
	 */
	private HttpEntity getMerchantInfoJson(String publicAccount) {
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("publicAccount", publicAccount));
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * Shows the bean's name and icon. One fixed account name gets a bundled icon; any other name
	 * loads a non-empty icon path asynchronously and falls back to the launcher icon when the path
	 * is empty.
	 */
	private void setData() {
		String showName = mMyFriendsBean.getName();
		name.setText(showName);
		String photoPath = mMyFriendsBean.getIcon();
		if ("黑龙江旅游微公告".equals(showName) == false) {
			if (!StringUtil.isNullOrEmpty(photoPath)) {
				Image.setURLAsync(photoPath, true, null);
			} else {
				Image.setBackgroundResource(R.drawable.ic_launcher);
			}
		} else {
			Image.setBackgroundResource(R.drawable.weigonggao_icon);
		}
	}

	/**
	 * Updates the public layout from the server's merchant info. isFriend 1 shows unfollow,
	 * message and receive controls, 2 shows only follow, and other values keep the current
	 * visibility. The icon changes only when a non-empty path comes back.
	 */
	private void setMerchantData(MyFriendsBean t) {
		function.setText(t.getSignaTure());
		isFriend = t.getIsFriend();
		if (isFriend == 1) { // 0黑名单 1好友2非好友3关注商家4陌生人5是否对方接受
			attentionbtn.setVisibility(View.GONE);
			getmessageLayout.setVisibility(View.VISIBLE);
			receivemessage.setVisibility(View.VISIBLE);
			cancelattentionbtn.setVisibility(View.VISIBLE);
			sendmesgbtn.setVisibility(View.VISIBLE);
		} else if (isFriend == 2) {
			attentionbtn.setVisibility(View.VISIBLE);
			getmessageLayout.setVisibility(View.GONE);
			receivemessage.setVisibility(View.GONE);
			cancelattentionbtn.setVisibility(View.GONE);
			sendmesgbtn.setVisibility(View.GONE);
		}
		String photoPath = t.getIcon();
		if (!StringUtil.isNullOrEmpty(photoPath)) {
			Image.setURLAsync(photoPath, true, null);
		}
	}

	/**
	 * The confirm action unfollows for public accounts and sends applyUser type "0" for friends.
	 * The caller has already set addOrCancel to "2", so a successful reply takes the removal
	 * branch.
	 */
	private void showDeleteDialog(String ms) {
		DialogUtils.showConfirmDialog(this, ms, new DialogUtils.DialogListener() {
			@Override
			public void onClick(Dialog dialog) {
				if (typefrom != 0) { // 公众号
					attentionToMerchant("2");
				} else {

					applyUser("0", "");
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * The request text comes from the dialog's input_content field and may be empty. addOrCancel
	 * is "" here, so a successful reply changes no view.
	 */
	private void showAddDialog() {
		String ms = "亲，您需要发送验证请求，并在对方通过后才能成为好友。";
		DialogUtils.showFriendTwoButtonDialog(this, "验证申请", ms, "确定", "取消",
				new DialogUtils.DialogListener() {
					@Override
					public void onClick(Dialog dialog) {
						EditText reason_edt = (EditText) dialog
								.findViewById(R.id.input_content);
						String reason = reason_edt.getText().toString();
						applyUser("1", reason);
						dialog.dismiss();
					}
				}, null);
	}

	/**
	 * Sends the entered text as a message, or toasts when it is empty; the dialog is dismissed
	 * either way.
	 */
	private void replyDialog() {
		String ms = "";
		DialogUtils.showFriendTwoButtonDialog(this, "回复", ms, "确定", "取消",
				new DialogUtils.DialogListener() {
					@Override
					public void onClick(Dialog dialog) {
						EditText reason_edt = (EditText) dialog
								.findViewById(R.id.input_content);
						String reason = reason_edt.getText().toString();
						if (!StringUtil.isEmpty(reason)) {
							sendMessage(reason);
						} else {
							Toast.makeText(getBaseContext(), "输入不能为空",
									Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				}, null);
	}

	/**
	 * The message type is fixed at "2"; from and to are the signed-in account and the shown
	 * contact.
	 */
	private HttpEntity sendMessageJson(String msg) {
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("from", myPhone));
		entity.add(new BasicNameValuePair("to", friendPhone));
		entity.add(new BasicNameValuePair("type", "2"));
		entity.add(new BasicNameValuePair("msg", msg));
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * Posts to the say-hello screen's message endpoint and reports through mSendResultListener,
	 * which leaves addOrCancel and the buttons untouched.
	 */
	private void sendMessage(String msg) {
		ResultManager mResultManager = new ResultManager(this,
				FriendSayHelloActivity.sendMessageListUrl);
		mResultManager.setManagerListener(mSendResultListener);
		mResultManager.startManager(sendMessageJson(msg));
	}

	/**
	 * Only shows a toast, using the same "000" success code as mResultListener.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<String> mSendResultListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			FriendNewDetailActivity.this.showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(String t) {
			dismissDialog();
			if (t != null && t.equals("000")) {
				Toast.makeText(getBaseContext(), "发送成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getBaseContext(), "发送失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Runs on every return to the screen and re-reads the login state. A signed-in user viewing
	 * typefrom 1 gets the public layout and a merchant-info fetch. typefrom 2 or a signed-out user
	 * gets nothing more. For a friend, the stranger list keeps what onCreate set, the new-friend
	 * list renders the passed bean, and any other list asks the server whether the pair are
	 * friends.
	 */
	@Override
	protected void onResume() { // 服务器数据
		super.onResume();
		isLogin = PreferenceUtils.getInstance()
				.getSettingBool("islogin", false);
		if (typefrom == 1 && isLogin) {
			friend_layout.setVisibility(View.GONE);
			public_layout.setVisibility(View.VISIBLE);
			name.setText(friendPhone);
			getMerchantInfo(friendPhone);
		} else if (typefrom == 2 || !isLogin) {
		} else {
			if (list_type.equals("strangernews")) {
			} else if ("newfriend".equals(list_type)) {
				setFriendData(mMyFriendsBean);
			} else {
				checkIsFriend(friendPhone);
			}

		}
	}

	/**
	 * Sends a one-element phone list; the manager also receives that list, and the reply goes to
	 * mcheckIsFriendListener.
	 */
	private void checkIsFriend(String phones) {
		List<String> list = new ArrayList<String>();
		list.add(phones);
		FriendsCheckManager mManager = new FriendsCheckManager(this,
				FriendFromContactsActivity.checkIsFriendUrl, list);
		mManager.setManagerListener(mcheckIsFriendListener);
		mManager.startManager(checkIsFriendJson(phones));
	}

	private HttpEntity checkIsFriendJson(String phones) {
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("phones", phones));
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formEntity;
	}

	/**
	 * On a non-empty reply, rebuilds mMyFriendsBean from the first contact only, replacing the
	 * bean from the intent, then renders it with setFriendData.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<ContactsBean>> mcheckIsFriendListener = new AbstractWebLoadManager.OnWebLoadListener<List<ContactsBean>>() {

		@Override
		public void OnStart() {
			FriendNewDetailActivity.this.showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(List<ContactsBean> t) {
			dismissDialog();
			if (t == null || t.size() == 0) {
				Toast.makeText(FriendNewDetailActivity.this, "没有发现对应信息",
						Toast.LENGTH_SHORT).show();
			} else {
				ContactsBean result = t.get(0);
				mMyFriendsBean = new MyFriendsBean();
				mMyFriendsBean.setArea(result.getArea());
				mMyFriendsBean.setIcon(result.getIcon());
				mMyFriendsBean.setSignaTure(result.getSignaTure());
				mMyFriendsBean.setIsFriend(result.getIsfriend());
				mMyFriendsBean.setSex(result.getSex());
				mMyFriendsBean.setPhone(result.getPhone());
				String name = result.getName();
				// An empty name is replaced by a masked phone: 12345678901 keeps "123" and "8901",
				// giving 123****8901. A phone that is null or not 11 characters long leaves the
				// name unset.
				if (name.equals("")) {
					String phone = result.getPhone();
					if (phone != null && phone.length() == 11) {
						String start = phone.substring(0, 3);
						String end = phone.substring(7, 11);
						phone = start + "****" + end;
						mMyFriendsBean.setName(phone);
					}
				} else {
					mMyFriendsBean.setName(name);
				}

				setFriendData(mMyFriendsBean);
			}
		}
	};

	/**
	 * The parameter shadows the field. isFriend 1 shows the friend actions, 4 or 5 shows only
	 * accept, and 2 or 3 shows add and say-hello; other values keep the current visibility.
	 */
	private void setFriendData(MyFriendsBean mMyFriendsBean) {
		signature.setText(mMyFriendsBean.getSignaTure());
		area.setText(mMyFriendsBean.getArea());
		isFriend = mMyFriendsBean.getIsFriend();
		if (isFriend == 1) {
			acceptbtn.setVisibility(View.GONE);
			addbtn.setVisibility(View.GONE);
			sayhellobtn.setVisibility(View.GONE);
			replybtn.setVisibility(View.GONE);
			receivemessage.setVisibility(View.VISIBLE);
			getmessageLayout.setVisibility(View.VISIBLE);
			deletebtn.setVisibility(View.VISIBLE);
			footView.setVisibility(View.VISIBLE);
			sendmesgbtn.setVisibility(View.VISIBLE);
		} else if (isFriend == 5 || isFriend == 4) {
			acceptbtn.setVisibility(View.VISIBLE);
			addbtn.setVisibility(View.GONE);
			sayhellobtn.setVisibility(View.GONE);
			getmessageLayout.setVisibility(View.GONE);
			deletebtn.setVisibility(View.GONE);
			footView.setVisibility(View.GONE);
			sendmesgbtn.setVisibility(View.GONE);
			replybtn.setVisibility(View.GONE);
			receivemessage.setVisibility(View.GONE);
		} else if (isFriend == 3 || isFriend == 2) {
			getmessageLayout.setVisibility(View.GONE);
			deletebtn.setVisibility(View.GONE);
			footView.setVisibility(View.GONE);
			sendmesgbtn.setVisibility(View.GONE);
			addbtn.setVisibility(View.VISIBLE);
			sayhellobtn.setVisibility(View.VISIBLE);
			acceptbtn.setVisibility(View.GONE);
			replybtn.setVisibility(View.GONE);
			receivemessage.setVisibility(View.GONE);
		}

		// The static flag shared with FriendsDetailActivity is true only for a non-friend opened
		// from the "FriendsDetail" list, and is reset to false otherwise.
		if ("FriendsDetail".equals(list_type) && isFriend != 1) {
			FriendsDetailActivity.isFriendCancel = true;
		} else {
			FriendsDetailActivity.isFriendCancel = false;
		}
		// Any non-friend status wipes the locally stored history for the pair while a user is
		// signed in.
		if (isFriend != 1 && isLogin) {
			mMessageHistoryDatabase.deleteFriendMessageList(myPhone,
					friendPhone);
		}
	}

}

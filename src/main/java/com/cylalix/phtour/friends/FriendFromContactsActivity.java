/*
 * Lists the device's phone contacts, asks a server which of them are already friends or registered
 * users, and lets the user open, add or invite each one. onCreate reads the contacts provider into
 * index-aligned name and number lists and a list of ContactsBean rows. Every row starts with
 * status 4 (invite) and is shown at once. The numbers are then joined with commas and posted with
 * the account id, and the server's parsed list replaces the rows. A search box filters the current
 * rows by display name, and a successful add or invite request re-runs the server check so the
 * statuses refresh.
 */
package com.cylalix.phtour.friends;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.manager.ContactsBean;
import com.cylalix.phtour.friends.manager.FriendsCheckManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.ResultManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FriendFromContactsActivity extends BaseCommenActivity{
	Context mContext = null;
	/**
	 * Filled in the same order as mContactsNumber, so index i in both lists refers to the same
	 * contact; the name list is handed to the friend-check manager.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ContactsAdapter adapter;
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	public static String checkIsFriendUrl = "http://203.0.113.10:18080/hljmobiletravel/task/friends!checkIsFriend.action";
	public String applyUserUrl = "http://203.0.113.10:18080/hljmobiletravel/task/friends!applyUser.action";
	public String inviteToRegistUrl = "http://203.0.113.10:18080/hljmobiletravel/task/friends!inviteToRegist.action";
	private String myPhone;
	private String PhoneStr;
	private ListView listview;
	private User user;

	private EditText mEditText;
	
	/**
	 * templist holds the rows matching the search text, while resultlist holds the full row set
	 * currently on show: first the local contacts, then the server's list once it arrives.
	 */
	private List<ContactsBean> templist = new ArrayList<ContactsBean>();
	private List<ContactsBean> resultlist = new ArrayList<ContactsBean>();
	
	private TextView nodata;
	
	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;
	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	// 查询的列
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID, Phone._ID};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_fromcontacts_list);
		initUI();
		// The account must be read before getPhoneContacts, because that method compares each
		// number with it to leave the user's own number out.
		myPhone = PreferenceUtils.getInstance().getSettingStr("account", "");
		// A null selection queries every phone row. initUI must already have run, because
		// setPhoneList writes to listview and nodata.
		getPhoneContacts(null);
		// 通讯录号码交给服务器查哪些是好友、哪些已注册
		PhoneStr = checkIsFriendStr(mContactsNumber);
		// With no usable numbers the joined string is empty and no request is sent, so the screen
		// keeps the local result (the no-data view).
		if (!PhoneStr.equals("")) {
			checkIsFriend(PhoneStr);
		}
	}

	private void initUI() {
		mEditText = (EditText) findViewById(R.id.keyword);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(mOnItemClickListener);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering is a case-sensitive substring match on the display name against
				// resultlist. For example, typing "Li" keeps "Li Ming" but not "li ming". Clearing
				// the box sets a fresh adapter on the full resultlist.
				if (s!=null && s.length()>0 && resultlist!=null ) {
					templist.clear();
					for (int i = 0; i < resultlist.size(); i++) {
						String value = resultlist.get(i).getPhone_name();
						if (value.contains(s.toString())) {
							templist.add(resultlist.get(i));
						}
					}
					if (templist.size()==0) { // 无数据
						nodata.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						nodata.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						// A new adapter is built on every keystroke because ContactsAdapter caches
						// its row views by position and never rebinds a cached view.
						listview.setAdapter(new ContactsAdapter(FriendFromContactsActivity.this, R.layout.friend_fromcontacts_list_item, templist));
					}
				} else {
					nodata.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					listview.setAdapter(new ContactsAdapter(FriendFromContactsActivity.this, R.layout.friend_fromcontacts_list_item, resultlist));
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
		
		Button ib = (Button) findViewById(R.id.go_back_btn);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title_txt = (TextView) findViewById(R.id.educate_txt);
		title_txt.setText("查找手机通讯录");
		nodata = (TextView) findViewById(R.id.nodata);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// listView的每个item（朋友）点击事件分发处理
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Status decides the action: 1 opens friend details, 2 or 3 asks for an add request,
			// and 4 sends an invite. Any other value, including 5, does nothing on click.
			ContactsBean bean = (ContactsBean) parent.getAdapter().getItem(position);
			int isfriend = bean.getIsfriend();
			if (isfriend == 1) { // 已经是好友
				MyFriendsBean mMyFriendsBean = new MyFriendsBean();
				mMyFriendsBean.setIsFriend(isfriend);
				mMyFriendsBean.setPhone(bean.getPhone());
				mMyFriendsBean.setName(bean.getName());
				mMyFriendsBean.setFriendtype(0);
				mMyFriendsBean.setIcon(bean.getIcon());
				mMyFriendsBean.setArea(bean.getArea());
				mMyFriendsBean.setSex(bean.getSex());
				mMyFriendsBean.setSignaTure(bean.getSignaTure());
				Intent intent = new Intent(FriendFromContactsActivity.this, FriendsDetailActivity.class);
				intent.putExtra("INTER_FROM", "ListPage");
				intent.putExtra("FriendBean", mMyFriendsBean);
				startActivity(intent);
			} else if (isfriend == 3 || isfriend == 2) { // 非好友
				// Uses the clicked bean's own phone, so filtered rows resolve to the right contact.
				showAddDialog(bean.getPhone());
			}else if(isfriend == 4){ //通过短信邀请
				// Strips the number the same way as getPhoneContacts before it is sent as applyId
				// and used as the SMS target. For example, "+86 139-0000-0000" becomes
				// "13900000000".
				String phone = bean.getPhone();
				phone = phone.replace("-", "").replace("+86", "").replaceAll("\\s*", "");
				inviteToRegist(phone);
				user = (User) CommonApplication.getInstance().readObject("tour_user");
				String who;
				if (user!=null&&!StringUtil.isNullOrEmpty(user.getName())) {
					who = user.getName();
				} else {
					if (myPhone.contains("@")) {
						who = myPhone.substring(0, myPhone.indexOf("@"));
					} else {
						who = myPhone;
					}
				}
				ToolHelper.sendSMS(getBaseContext(), phone,getResources().getString(R.string.friend_sns) +" "
				+ ",请添加我的黑龙江旅游账号" + who);
			}
		}
	};

	/**
	 * Receives the server's per-contact statuses from FriendsCheckManager and shows a progress
	 * dialog while the request runs.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<List<ContactsBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ContactsBean>>() {

		public void OnStart() {
			showDialog();
		};

		public void OnCancel() {
			dismissDialog();
		};

		public void OnError(String ex) {
			dismissDialog();
		};

		public void OnPaserComplete(List<ContactsBean> result) {
			// Returns early when the activity is already finishing, so no dialog or view is
			// touched after finish.
			if (isFinishing()) {
				return;
			}
			dismissDialog();
			if (result != null && result.size() != 0) {
				// A non-empty server list fully replaces resultlist. A null or empty one leaves
				// resultlist as it was but hides the list and shows the no-data view with a toast.
				resultlist = result;
				adapter = new ContactsAdapter(FriendFromContactsActivity.this, R.layout.friend_fromcontacts_list_item, result);
				listview.setAdapter(adapter);
				nodata.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			} else {
				nodata.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				Toast.makeText(FriendFromContactsActivity.this, "没有发现对应信息", Toast.LENGTH_SHORT).show();
			}
		};
	};

	// 把联系人list中的电话用逗号拼接成字符串
	private String checkIsFriendStr(ArrayList<String> phones) {
		// Joins numbers with commas and no trailing separator, so ["a","b","c"] gives "a,b,c". A
		// null or empty list gives "", which onCreate uses to skip the server check.
		StringBuffer buff = new StringBuffer();
		if (phones != null && phones.size() > 0) {
			buff.append(phones.get(0));
			for (int m = 1; m < phones.size(); m++) {
				buff.append(",");
				buff.append(phones.get(m));
			}
		} else {
			return "";
		}
		return buff.toString();
	}
	
	/**
	 * Builds the check request as a UTF-8 form body with the account id and the joined numbers. It
	 * returns null only if the UTF-8 encoding is rejected, since that exception is caught here.
	 */
	private HttpEntity checkIsFriendJson(String phones) {
		HttpEntity httpEntity = null;
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("phones", phones));
		try {
			httpEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpEntity;
	}
	
	/**
	 * Form body for an invite: the account id plus the invited number as applyId.
	 */
	private HttpEntity inviteToRegistJson(String applyId) {
		HttpEntity httpEntity = null;
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("applyId", applyId));
		try {
			httpEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpEntity;
	}
	
	/**
	 * Form body for an add request. The parameter reson is sent under the key "reason", next to
	 * the target number as friendId.
	 */
	private HttpEntity applyUserJson(String type, String reson, String friendId) {
		HttpEntity httpEntity = null;
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		entity.add(new BasicNameValuePair("userId", myPhone));
		entity.add(new BasicNameValuePair("friendId", friendId));
		entity.add(new BasicNameValuePair("type", type));
		entity.add(new BasicNameValuePair("reason", reson));
		try {
			httpEntity = new UrlEncodedFormEntity(entity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpEntity;
	}
	
	private void checkIsFriend(String PhoneList) {
		// Each check uses a fresh manager that shares mListener, so results always land in
		// resultlist and on the list view.
		FriendsCheckManager manager = new FriendsCheckManager(this, checkIsFriendUrl, mContactsName);
		manager.setManagerListener(mListener);
		manager.startManager(checkIsFriendJson(PhoneList));
	}

	private void applyUser(String type, String reson, String firendId) {
		// Add and invite requests both report to mResultListener, so both show the same success or
		// failure toasts.
		ResultManager mResultManager = new ResultManager(this, applyUserUrl);
		mResultManager.setManagerListener(mResultListener);
		mResultManager.startManager(applyUserJson(type, reson, firendId));
	}
	
	private void inviteToRegist(String applyId) {
		ResultManager mResultManager = new ResultManager(this, inviteToRegistUrl);
		mResultManager.setManagerListener(mResultListener);
		mResultManager.startManager(inviteToRegistJson(applyId));
	}

	/**
	 * Handles the plain string reply from add and invite requests. Only the exact value "000"
	 * counts as success; null or any other string shows the failure toast.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<String> mResultListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		public void OnStart() {
			showDialog();
		};

		public void OnCancel() {
			dismissDialog();
		};

		public void OnError(String ex) {
			dismissDialog();
		};

		public void OnPaserComplete(String result) {
			if (isFinishing()) {
				return;
			}
			dismissDialog();
			if (result != null && result.equals("000")) {
				Toast.makeText(getBaseContext(), "申请成功", Toast.LENGTH_SHORT).show();
				if(PhoneStr!=null&&!PhoneStr.equals("")){
					// Clearing the search box fires onTextChanged, which puts the full list back
					// before the refresh. The check is then repeated with the saved number string
					// so the clicked row's status updates.
					mEditText.setText("");
					checkIsFriend(PhoneStr);
				}
			} else {
				Toast.makeText(getBaseContext(), "申请失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Each call appends to list, mContactsName and mContactsNumber without clearing them first.
	 * strPhone is passed as the query's selection clause.
	 */
	private void getPhoneContacts(String strPhone) {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, strPhone, null, null);
		if (phoneCursor != null && !phoneCursor.isClosed()) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				// Removes dashes, the +86 prefix and all whitespace, so stored formats compare
				// equal to the account number and pass the validity check.
				phoneNumber = phoneNumber.replace("-", "").replace("+86", "").replaceAll("\\s*", "");
				// Numbers that StringUtil rejects after normalizing are dropped from both the
				// names and the numbers, which keeps the two lists aligned.
				if (!StringUtil.isPhoneNOValid(phoneNumber)) {
					continue;
				}
				if (!phoneNumber.equals(myPhone)) {
					mContactsName.add(contactName);
					mContactsNumber.add(phoneNumber);
					ContactsBean mContactsBean = new ContactsBean();
					// Each local contact starts as 4 (invite), which shows the "邀请" label until
					// the server reports otherwise.
					mContactsBean.setIsfriend(4);
					mContactsBean.setPhone(phoneNumber);
					mContactsBean.setPhone_name(contactName);
					list.add(mContactsBean);
				}
			}
			// The cursor is closed only in this branch. A null cursor skips straight to
			// setPhoneList with whatever list already holds.
			phoneCursor.close();
		}
		setPhoneList(list);
	}
	
	/**
	 * Declared after its first use but it is a field, so getPhoneContacts fills it and
	 * setPhoneList then takes it as the initial resultlist.
	 */
	List<ContactsBean> list = new ArrayList<ContactsBean>();
	
	/**
	 * Same show-or-empty logic as mListener's completion, but for the local contacts, and without
	 * the isFinishing check because it runs inside onCreate.
	 */
	private void setPhoneList(List<ContactsBean> result) {
		if (result != null && result.size() != 0) {
			resultlist = result;
			adapter = new ContactsAdapter(this, R.layout.friend_fromcontacts_list_item, result);
			listview.setAdapter(adapter);
			nodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			nodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			Toast.makeText(this, "没有发现对应信息", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showAddDialog(final String friendId) {

		String ms = "亲，您需要发送验证请求，并在对方通过后才能成为好友。";
		// The dialog's confirm button reads the typed reason from its input_content field and
		// sends an add request of type "1" to friendId, then closes. The cancel button gets a null
		// listener.
		DialogUtils.showFriendTwoButtonDialog(this, "验证申请", ms, "确定", "取消",
				new DialogUtils.DialogListener() {
					public void onClick(Dialog dialog) {
						EditText reason_edt = (EditText) dialog.findViewById(R.id.input_content);
						String reason = reason_edt.getText().toString();
						applyUser("1", reason, friendId);
						dialog.dismiss();
					}
				}, null);
	}

	/**
	 * Row adapter for ContactsBean lists. getCount and getView read itemList directly, while
	 * getItem goes through the ArrayAdapter's own copy of the same list.
	 */
	class ContactsAdapter extends ArrayAdapter<ContactsBean> {
		private List<ContactsBean> itemList = null;
		/**
		 * Caches one inflated row per position. Weak keys let entries be dropped, in which case
		 * the row is inflated and bound again.
		 */
		WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
		private LayoutInflater inflater;

		public ContactsAdapter(Context context, int textViewResourceId, List<ContactsBean> items) {
			super(context, textViewResourceId, items);
			inflater = LayoutInflater.from(context);
			itemList = items;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public ContactsBean getItem(int position) {
			return super.getItem(position);
		}

		public List<ContactsBean> getItemList() {
			return itemList;
		}

		public void setItemList(List<ContactsBean> itemList) {
			this.itemList = itemList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactsBean data = itemList.get(position);
			ViewHolder holder = new ViewHolder();
			// A cached view is returned as it is, so changes to a bean at the same position do not
			// show until a new adapter replaces this one.
			View view = map.get(position);
			if (view == null) {
				if (position < mContactsNumber.size()) {
					view = LayoutInflater.from(getBaseContext()).inflate(R.layout.friend_fromcontacts_list_item, null);
					holder.tvName = (TextView) view.findViewById(R.id.name);
					holder.tvNumber = (TextView) view.findViewById(R.id.number);
					holder.tvIsFriend = (TextView) view.findViewById(R.id.isfriend);
					view.setTag(holder);
				}
				holder.tvName.setText(data.getPhone_name());
				holder.tvNumber.setText(data.getPhone());
				// Maps status to the action label and colour: 1 shows "发消息" in grey, 2, 3 or 5
				// show "+添加" in green, and 4 shows "邀请" in orange. Any other value keeps the
				// layout's default text.
				String isFriend = String.valueOf(data.getIsfriend());
				if (isFriend != null) {
					if (isFriend.equals("1")) {
						holder.tvIsFriend.setText("发消息");
						holder.tvIsFriend.setTextColor(Color.parseColor("#999999"));
					}else if(isFriend.equals("3")||isFriend.equals("2")||isFriend.equals("5")){
						holder.tvIsFriend.setText("+添加");
						holder.tvIsFriend.setTextColor(Color.parseColor("#66cc00"));
					}
					else if(isFriend.equals("4")){
						holder.tvIsFriend.setText("邀请");
						holder.tvIsFriend.setTextColor(Color.parseColor("#ff9900"));
					}
				}
				map.put(position, view);
			}
			return view;
		}

	}

	/**
	 * Holds a row's name, number and status text views and is stored as the row view's tag.
	 */
	static final class ViewHolder {
		TextView tvName, tvNumber, tvIsFriend;

	}
}

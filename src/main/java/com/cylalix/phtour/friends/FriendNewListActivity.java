/*
 * Lists either new-friend requests or stranger messages, chosen by the "LIST_TYPE" intent extra
 * ("newfriend" or anything else). The account stored in preferences is put into the chosen URL
 * template. Page 1 is fetched on every onResume, and the result is kept in resultlist. A text
 * watcher on the keyword field filters that list by nickname into templist and swaps in a fresh
 * adapter on each keystroke. Tapping an item opens FriendNewDetailActivity with the bean and the
 * list type.
 */
package com.cylalix.phtour.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.adapter.FriendNewAdapter;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.MyFriendsManager;
import com.cylalix.phtour.friends.manager.StrangerManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.phtour.views.AutoLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友和陌生人消息
 */
public class FriendNewListActivity extends BaseCommenActivity {
	/**
	 * "***" is replaced by the account and the page number is appended at the end, e.g. account
	 * "abc" and page "1" give "...userId=abc&pagesize=20&currpage=1".
	 */
	public String newFriendsUrl = "http://203.0.113.21:18080/hljmobiletravel/task/friends!getNewUsers.action?userId=***&pagesize=20&currpage=";

	private AutoLoadListView listview;
	private EditText keyedt;
	/**
	 * Holds the account-filled template without a page number; loaders append currpage to it, and
	 * the adapters receive it as well.
	 */
	private String currentUrl ;
	private FriendNewAdapter adapter;
	private String myPhone;
	private String list_type;

	private String strangerNewsUrl = "http://203.0.113.21:18080/hljmobiletravel/task/friends!getHelloMessageList.action?userId=***&pagesize=20&currpage=";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firend_new_list);
		// The account is read before the URL is built because it replaces the "***" placeholder.
		myPhone= PreferenceUtils.getInstance().getSettingStr("account", "");
		if(myPhone.equals("")) {
			Toast.makeText(getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
			finish();
		}
		list_type =  getIntent().getStringExtra("LIST_TYPE");
		// Any value other than "newfriend" selects the stranger-message URL, and initUI uses the
		// same test to choose the title.
		if(list_type.equals("newfriend")) {
			currentUrl = newFriendsUrl.replace("***", myPhone);
		} else {
			currentUrl = strangerNewsUrl.replace("***", myPhone);
		}
		initUI();

	}

	private void initUI(){

//		顶部的关键词
		listview=(AutoLoadListView)findViewById(R.id.listview);
		keyedt=(EditText)findViewById(R.id.keyword);
		// The watcher filters only the list already loaded; typing never triggers a request.
		keyedt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
//				根据昵称筛选
				if(s!=null&&s.length()>0&&resultlist!=null){

					// templist is reused, so it is cleared before each pass; otherwise earlier
					// matches would pile up.
					templist.clear();
					for(int i=0;i<resultlist.size();i++){
						String itemname =resultlist.get(i).getName();
						if(itemname.contains(s.toString())){
							templist.add(resultlist.get(i));
						}
					}
					FriendNewAdapter adapter2=new FriendNewAdapter(FriendNewListActivity.this, templist, currentUrl, "Friend", list_type);
					listview.setAdapter(adapter2);
					adapter2.setHasMoreData(false);
				}else{
					// Clearing the field restores the full server list, or an empty list before
					// the first load.
					FriendNewAdapter adapters=new FriendNewAdapter(FriendNewListActivity.this, resultlist, currentUrl, "Friend", list_type);
					listview.setAdapter(adapters);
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
		Button backBtn=(Button)findViewById(R.id.go_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title=(TextView) findViewById(R.id.educate_txt);
		if(list_type.equals("newfriend"))
		title.setText("新的朋友");
		else
			title.setText("陌生人消息");
	}

	/**
	 * templist holds the current filter matches; resultlist holds the latest server result that
	 * filtering reads from.
	 */
	private List<MyFriendsBean> templist=new ArrayList<MyFriendsBean>();
	private List<MyFriendsBean> resultlist=new ArrayList<MyFriendsBean>();

	private OnWebLoadListener<List<MyFriendsBean>> mListener = new OnWebLoadListener<List<MyFriendsBean>>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String result) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(List<MyFriendsBean> result) {
			dismissDialog();
			// Only null triggers this toast; an empty list goes on to setData, which shows the
			// same toast itself.
			if (result == null ) {
				Toast.makeText(FriendNewListActivity.this.getBaseContext(), "没有发现对应信息", Toast.LENGTH_SHORT).show();
			} else {
				// Replacing resultlist means any filter typed afterwards runs against the newest
				// data.
				resultlist = result;
				setData(result);
			}
		}
	};

	/**
	 * Both loaders differ only in the manager class; each reports to mListener and requests the
	 * page given as currpage.
	 */
	private void loadNewFriendsData(String currpage){
		MyFriendsManager newFriendManager = new MyFriendsManager(this ,currentUrl+currpage);
		newFriendManager.setManagerListener(mListener);
		newFriendManager.startManager();
	}
	private void loadStrangerNewsData(String currpage){
		StrangerManager strangerNewManager = new StrangerManager(this ,currentUrl+currpage);
		strangerNewManager.setManagerListener(mListener);
		strangerNewManager.startManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading page 1 on every resume refreshes the list after returning from the detail
		// screen.
		if(list_type.equals("newfriend")) {
			loadNewFriendsData("1");
		} else {
			loadStrangerNewsData("1");
		}
	}

	private void setData(List<MyFriendsBean> list){

		adapter=new FriendNewAdapter(this, list, currentUrl, "Friend", list_type);
		listview.setAdapter(adapter);
		// Item clicks are wired only when there is at least one row.
		if (list.size() != 0) {
			listview.setOnItemClickListener(mItemClickListener);
		} else {
			Toast.makeText(getBaseContext(), "没有发现对应信息", Toast.LENGTH_SHORT).show();
		}
	}

	private OnItemClickListener mItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyFriendsBean result =(MyFriendsBean)parent.getAdapter().getItem(position);

			Intent i = new Intent(FriendNewListActivity.this, FriendNewDetailActivity.class);
			i.putExtra("FriendBean", result);
			// The list type is passed on together with the bean.
			i.putExtra("LIST_TYPE", list_type);
			startActivity(i);
		}
	};
}

/*
 * Searches other users by nickname and lists the matches. The search button strips all spaces from
 * the input and rejects an empty result. Otherwise it appends the URI-encoded keyword to the
 * search URL and starts FriendsManager. The listener shows a progress dialog, then shows either
 * the list or a no-match message. A clear button appears only while the field has text. Tapping a
 * result opens FriendNewDetailActivity with friend type 0.
 */
package com.cylalix.phtour.friends;

import android.content.Intent;
import android.net.Uri;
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

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.adapter.FriendNewAdapter;
import com.cylalix.phtour.friends.manager.FriendsManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.phtour.views.AutoLoadListView;

import java.util.List;

/**
 * 根据昵称来添加好友
 */
public class FriendNickNameActvity extends BaseCommenActivity {
	private String getNickFriendListUrl = "http://203.0.113.21:18080/hljmobiletravel/task/friends!findUsersByNickName.action?keyword=";
	private String getMerchantListUrln;
	private FriendNewAdapter adapter;
	private EditText input_edt;
	private Button chaqunbtn;
	private Button deletebtn;
	private TextView nodatatx;
	private AutoLoadListView listview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_nickname);
		initUI();
	}

	private void initUI(){
		//		顶部的关键词
		nodatatx=(TextView) findViewById(R.id.nodata_tip);
		input_edt=(EditText) findViewById(R.id.chaxun_input);
		// deletebtn is looked up only after this watcher is attached; this works because
		// afterTextChanged runs only on later edits.
		input_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String itemname=s.toString();
				// The clear button follows the field: visible while it holds at least one
				// character, gone when it is empty.
				if(itemname!=null&&itemname.length()>0){
					deletebtn.setVisibility(View.VISIBLE);
				}else{
					deletebtn.setVisibility(View.GONE);
				}
			}
		});
		chaqunbtn=(Button) findViewById(R.id.chaxun_btn);
		deletebtn=(Button) findViewById(R.id.delete);
		listview=(AutoLoadListView)findViewById(R.id.listview);
		chaqunbtn.setOnClickListener(mOnClickListener);
		deletebtn.setOnClickListener(mOnClickListener);
		Button backBtn=(Button)findViewById(R.id.go_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title=(TextView) findViewById(R.id.educate_txt);
		title.setText("根据昵称添加好友");
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.delete:
					input_edt.setText("");
					break;

				case R.id.chaxun_btn:
					searchFriend();
					break;

				default:
					break;
			}
		}
	};
	private void searchFriend(){
		// Every space is removed, not just leading and trailing ones, e.g. " li ming " becomes
		// "liming". Input made only of spaces is therefore reported as empty.
		String inputStr=input_edt.getText().toString().replace(" ", "");
		if(StringUtil.isEmpty(inputStr)){
			ToastUtil.showMessage(FriendNickNameActvity.this, "昵称不能为空");
		}else{
			loadData(inputStr);
		}
	}
	private void loadData(String keyword){
		// Uri.encode percent-encodes the keyword, so non-ASCII nicknames survive in the query
		// string appended after "keyword=".
		FriendsManager nearManager = new FriendsManager(this ,getNickFriendListUrl+Uri.encode(keyword));
		nearManager.setManagerListener(mListener);
		nearManager.startManager();
	}

	private OnWebLoadListener<List<MyFriendsBean>> mListener = new OnWebLoadListener<List<MyFriendsBean>>() {

		@Override
		public void OnStart() {
			showDialog("正在搜索...");
		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String result) {
			dismissDialog();
			// The error text supplied by the manager is shown to the user as it is.
			ToastUtil.showMessage(FriendNickNameActvity.this, result);
		}

		@Override
		public void OnPaserComplete(List<MyFriendsBean> result) {
			// Skips view updates when the response arrives after the screen has started closing.
			if (!FriendNickNameActvity.this.isFinishing()) {
			dismissDialog();
			// A null or empty result hides the list and shows the no-data text, so stale matches
			// from an earlier search disappear.
			if (result == null || result.size() == 0) {
				listview.setVisibility(View.GONE);
				nodatatx.setVisibility(View.VISIBLE);
				nodatatx.setText("未搜到相关昵称账号");
				ToastUtil.showMessage(FriendNickNameActvity.this, "未搜到相关昵称账号");
			} else {
				listview.setVisibility(View.VISIBLE);
				nodatatx.setVisibility(View.GONE);
				setData(result);
			}
			}
		}

	};

	private void setData(List<MyFriendsBean> list){

		// A new adapter replaces the previous search's results entirely, and paging is switched
		// off, so only this single response is shown.
		adapter=new FriendNewAdapter(this, list, getMerchantListUrln, "", "");
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(mItemClickListener);
		adapter.setHasMoreData(false);
	}

	private OnItemClickListener mItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyFriendsBean result =(MyFriendsBean)parent.getAdapter().getItem(position);
			Intent i = new Intent(FriendNickNameActvity.this, FriendNewDetailActivity.class);
			// Friend type 0 is set on the bean before it goes to the detail screen, the same as in
			// the nearby-users list.
			result.setFriendtype(0);
			i.putExtra("FriendBean", result);
			startActivity(i);
		}
	};


}

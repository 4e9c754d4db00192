/*
 * Offers four ways to find new friends: contacts, people nearby, public accounts and nickname
 * search. initUI binds the four rows to one listener, which switches on the clicked view's id and
 * starts the matching activity. This screen stays underneath that activity, and its back button
 * simply finishes it.
 */
package com.cylalix.phtour.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;

/**
 * 添加新朋友主界面
 */
public class FriendsAddMainActivity extends BaseCommenActivity {
	//通讯录
	private LinearLayout addressbook_layout;
	
	private LinearLayout nearby_layout,bussiness_layout,add_nickname_layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_add_main);
		initUI();
	}
	/**
	 * Must run after setContentView in onCreate, because every lookup here resolves ids in the
	 * inflated friend_add_main layout.
	 */
	private void initUI() {
		addressbook_layout = (LinearLayout) findViewById(R.id.addressbook_layout);
		nearby_layout = (LinearLayout) findViewById(R.id.nearby_layout);
		bussiness_layout = (LinearLayout) findViewById(R.id.bussiness_layout);
		add_nickname_layout = (LinearLayout) findViewById(R.id.add_nickname_layout);
		addressbook_layout.setOnClickListener(mClickListener);
		nearby_layout.setOnClickListener(mClickListener);
		bussiness_layout.setOnClickListener(mClickListener);
		add_nickname_layout.setOnClickListener(mClickListener);
		Button new_back_ib = (Button) findViewById(R.id.go_back_btn);
		new_back_ib.setVisibility(View.VISIBLE);
		new_back_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsAddMainActivity.this.finish();
			}
		});
		TextView educate_txt = (TextView) findViewById(R.id.educate_txt);
		educate_txt.setText("添加朋友");
	}
	
	/**
	 * One listener serves all four rows, and a click from a view whose id is not among the cases
	 * falls through the switch and does nothing. Adding a row needs both a setOnClickListener call
	 * in initUI and a case here.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.addressbook_layout:
				Intent intent_addressbook = new Intent(FriendsAddMainActivity.this, FriendFromContactsActivity.class);
				startActivity(intent_addressbook);
				break;
			case R.id.nearby_layout:
				Intent intent_nearby = new Intent(FriendsAddMainActivity.this, FriendNearbyActivity.class);
				startActivity(intent_nearby);
				break;
			case R.id.bussiness_layout:
				Intent intent_bussiness = new Intent(FriendsAddMainActivity.this, PublicAccountActivity.class);
				startActivity(intent_bussiness);
				break;
			case R.id.add_nickname_layout:
				Intent intent_nickname = new Intent(FriendsAddMainActivity.this, FriendNickNameActvity.class);
				startActivity(intent_nickname);
				break;
			}
		}
	};
}

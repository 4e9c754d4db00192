/*
 * Home pager page that shows a centred text label and opens FriendsListActivity either when the
 * label is tapped or when loaddata is called.
 */
package com.cylalix.phtour.home.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.friends.FriendsListActivity;

/**
 * 首页第三页：聊友。选中本页（loaddata）或点本页时打开聊友列表主界面 FriendsListActivity。
 */
public class FriendsFragment extends BaseFragmentP {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText("聊友");
		// The fragment is its own click listener, so a tap runs onClick below.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void loaddata(Object params) {
		// Starting an activity from a fragment that is not attached fails, so loaddata calls that
		// come too early or too late do nothing.
		if (!isAdded()) {
			return;
		}
		onClick(getView());
	}

	@Override
	public void loaddataContext(Context params) {
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), FriendsListActivity.class));
	}
}

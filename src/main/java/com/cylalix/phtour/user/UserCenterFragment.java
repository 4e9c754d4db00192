/*
 * Runs the user center tab. On every resume the "islogin" preference picks the panel:
 * login/register when signed out, profile when signed in. The profile panel is filled by notify
 * from the User cached under "tour_user"; notify also decides whether the phone-binding button is
 * active. onClick sends each row to its activity and keeps several rows behind the login flag. The
 * logout row ends the session locally. Views are looked up in onActivityCreated, so they exist
 * before onResume and onActivityResult use them.
 */
package com.cylalix.phtour.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsDetailActivity;
import com.cylalix.phtour.friends.FriendsMessageGetUtils;
import com.cylalix.phtour.friends.ReportLngLatGetUtils;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.WebImageView;

public class UserCenterFragment extends Fragment implements
		android.view.View.OnClickListener {

	private WebImageView photo;
	private TextView nick;
	private TextView binding;
	private TextView account;

	private ImageButton login;
	private ImageButton register;
	private ImageView app_wlgb;
	
	private TextView logout;

	private View favor, more, feedback, user_layout, login_layout,notice,
				invite_friends,foot;
	private User user;

	private View mParent;
	private Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; getView() later returns this view for the lookups in initUI.
		View view = inflater.inflate(R.layout.user_center, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The root view and the host activity are kept here because initUI and the click handlers
		// depend on them.
		mParent = getView();
		mActivity = getActivity();
		initUI();
	}

	private void initUI() {
		favor = mParent.findViewById(R.id.favor);
		more = mParent.findViewById(R.id.more);
		foot = mParent.findViewById(R.id.foot);
		invite_friends = mParent.findViewById(R.id.invite_friends);
		feedback = mParent.findViewById(R.id.feedback);
		notice = mParent.findViewById(R.id.notice);

		favor.setOnClickListener(this);
		more.setOnClickListener(this);
		foot.setOnClickListener(this);
		invite_friends.setOnClickListener(this);
		feedback.setOnClickListener(this);
		notice.setOnClickListener(this);

		login_layout = mParent.findViewById(R.id.login_layout);
		user_layout = mParent.findViewById(R.id.user_layout);

		user_layout.setOnClickListener(this);

		binding = (TextView) mParent.findViewById(R.id.binding);
		binding.setOnClickListener(this);
		
		nick = (TextView) mParent.findViewById(R.id.nick);
		account = (TextView) mParent.findViewById(R.id.account);
		photo = (WebImageView) mParent.findViewById(R.id.photo);

		login = (ImageButton) mParent.findViewById(R.id.login);
		register = (ImageButton) mParent.findViewById(R.id.register);

		login.setOnClickListener(this);
		register.setOnClickListener(this);

		app_wlgb = (ImageView) mParent.findViewById(R.id.app_wlgb);
		app_wlgb.setOnClickListener(this);
		
		logout = (TextView) mParent.findViewById(R.id.logout);
		logout.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again on each resume, so a login or logout done on another screen updates the
		// visible panel.
		if (PreferenceUtils.getInstance().getSettingBool("islogin", false)) {
			login_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			user = (User) CommonApplication.getInstance().readObject(
					"tour_user");
			// When no user is cached, the profile views keep whatever they showed before.
			if (user != null) {
				notify(user);
			}
		} else {
			login_layout.setVisibility(View.VISIBLE);
			user_layout.setVisibility(View.GONE);
		}
	}

	private void notify(User user) {
		String name = user.getName();
		if (StringUtil.isNullOrEmpty(name)) {
			// An empty name shows a prefixed placeholder, while a real name is shown on its own.
			nick.setText("昵称："+"暂无");
		} else {
			nick.setText(user.getName());
		}
		// When the "qq_login" flag is set, the account line is replaced with a fixed label instead
		// of the account value.
		boolean isqq = PreferenceUtils.getInstance().getSettingBool("qq_login",
				false);
		if (isqq) {
			account.setText("来自于QQ登录");
		} else {
			account.setText("账号：" + user.getAccount());
		}

		// A non-blank phone means the number is already bound, so the button becomes plain black
		// text and is disabled. Otherwise it is an enabled white-on-selector button.
		if (!StringUtil.isNullOrWhitespaces(user.getPhone())) {
			binding.setText("已绑定");
			binding.setBackgroundDrawable(null);
			binding.setTextColor(Color.BLACK);
			binding.setEnabled(false);
		} else {
			binding.setText("绑定手机号");
			binding.setBackgroundResource(R.drawable.btn_selector);
			binding.setTextColor(Color.WHITE);
			binding.setEnabled(true);
		}
		photo.setURLAsync(user.getSmallPhoto());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code, the one used for LoginActivity in onClick, together with result
		// code 0x1011 switches to the profile panel and reloads the cached user here instead of
		// waiting for onResume.
		if (requestCode == 0x1010 && resultCode == 0x1011) {
			login_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);

			user = (User) CommonApplication.getInstance().readObject(
					"tour_user");
			if (user != null) {
				notify(user);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the cases; each case sets its own target class or action.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login:
			intent.setClass(mActivity, LoginActivity.class);
			startActivityForResult(intent, 0x1010);
			break;
		case R.id.register:
			intent.setClass(mActivity, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.logout:
			offline();
			break;
		case R.id.user_layout:
			intent.setClass(mActivity, UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.binding:
			intent.setClass(mActivity, BindingPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.favor:
			// Favourites only shows a toast when signed out. The three rows below it also open
			// LoginActivity.
			if (PreferenceUtils.getInstance().getSettingBool("islogin", false)) {
				intent.setClass(mActivity, FavorActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.showMessage(getActivity(),"请先登录");
			}
			break;
		case R.id.foot:
			boolean bj = PreferenceUtils.getInstance().getSettingBool("islogin",
					false);
			if (!bj) {
				ToastUtil.showMessage(mActivity, "该操作需要登录！");
				// LoginActivity is started without a request code here, so this login never
				// reaches onActivityResult. The panel updates in onResume instead.
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			intent.setClass(mActivity, MyFootCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.invite_friends:
			boolean bj1 = PreferenceUtils.getInstance().getSettingBool("islogin",
					false);
			if (!bj1) {
				ToastUtil.showMessage(mActivity, "该操作需要登录！");
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			intent.setClass(mActivity, InviteFrendsActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback:
			boolean bj2 = PreferenceUtils.getInstance().getSettingBool("islogin",
					false);
			if (!bj2) {
				ToastUtil.showMessage(mActivity, "该操作需要登录！");
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			intent.setClass(mActivity, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.notice:
			// The notice row opens a fixed entry in the friend detail screen. The entry is built
			// locally with friend flag 1 and type 2, not loaded from anywhere.
			MyFriendsBean bean = new MyFriendsBean();
			Intent intentNotice = new Intent(mActivity,
					FriendsDetailActivity.class);
			bean.setIsFriend(1);
			bean.setFriendtype(2);
			bean.setName("黑龙江旅游微公告");
			bean.setPhone("黑龙江旅游微公告");
			bean.setSignaTure("实时传递黑龙江旅游、旅游新动态！");
			intentNotice.putExtra("FriendBean", bean);
			intentNotice.putExtra("INTER_FROM", "MainPage");
			startActivity(intentNotice);
			break;
		case R.id.more:
			intent.setClass(mActivity, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.app_wlgb:
			// Opens the link with whichever app handles the VIEW action.
			intent.setAction("android.intent.action.VIEW");  
		    Uri content_url = Uri.parse("http://a.10086.cn/ad.do?adCode=&cntid=300002699101");  
		    intent.setData(content_url);  
		    startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	private void offline() {
		// Logs out locally, with no server call. It clears the login flags and the password, stops
		// both beats, broadcasts a zero message count and finishes the host activity.
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", false);
		 PreferenceUtils.getInstance().SetSettingBoolean("is_qq_login", false);
		PreferenceUtils.getInstance().SetSettingString("password", "");
		FriendsMessageGetUtils.stopBeat(mActivity);
		ReportLngLatGetUtils.stopBeat(mActivity);

		Intent mIntent = new Intent("FRIEND_NEW_MESSAGE");
		mIntent.putExtra("NewCount", 0);
		mActivity.sendBroadcast(mIntent);
		mActivity.finish();
	}

}

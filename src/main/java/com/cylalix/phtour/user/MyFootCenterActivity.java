/*
 * Shows the "我的游记" (my travel notes) hub. Its rows open the user's sent notes, the collected
 * notes, or a saved unfinished draft, and a toggle sets whether the user's notes are private. The
 * toggle's checked state is kept as the inverse of the blogisprivate preference. initCheck sets
 * the toggle from that preference on start and sets it again after a failed update. updateFootPow
 * sends the flipped value to the server. The listener writes the new value to both the preference
 * and the cached tour_user object only when the server answers 000.
 */
package com.cylalix.phtour.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.foot.LocationFoot;
import com.cylalix.phtour.home.foot.SendTPhotoActivity;
import com.cylalix.phtour.home.foot.TourCollectFootActivity;
import com.cylalix.phtour.home.foot.TourMyFootActivity;
import com.cylalix.phtour.user.Manager.StringManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.HashMap;
import java.util.Map;

public class MyFootCenterActivity extends BaseCommenActivity implements
		View.OnClickListener {

	private TextView title;
	private ImageButton leftBtn;
	private View hashsave;
	private View hashsend;
	private View hashcollect;
	private ToggleButton isCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_view);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的游记");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		hashsave = findViewById(R.id.hashsave);
		hashsend = findViewById(R.id.hashsend);
		hashcollect = findViewById(R.id.hashcollect);
		hashsend.setOnClickListener(this);
		hashcollect.setOnClickListener(this);
		hashsave.setOnClickListener(this);
		isCheck = (ToggleButton) findViewById(R.id.isCheck);
		initCheck();
		isCheck.setOnClickListener(this);
	}

	/**
	 * Checked means public: a stored blogisprivate of false, which is also the default when unset,
	 * shows the toggle checked.
	 */
	private void initCheck() {
		boolean blogisprivate = PreferenceUtils.getInstance().getSettingBool(
				"blogisprivate", false);
		isCheck.setChecked(!blogisprivate);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.hashsend:
			intent.setClass(this, TourMyFootActivity.class);
			// Both note lists are keyed by the stored account name; isme is passed, as true, only
			// for the sent-notes list.
			intent.putExtra("isme", true);
			intent.putExtra("userName", PreferenceUtils
					.getInstance().getSettingStr("account", ""));
			startActivity(intent);
			break;
		case R.id.hashsave:
			// The draft is read from the application's object store under LocationFoot.key. If
			// none is stored, a toast says there is no unfinished note instead of opening the
			// editor.
			LocationFoot locationFoot = (LocationFoot) CommonApplication.getApplication(MyFootCenterActivity.this).readObject(LocationFoot.key);
			if(locationFoot != null){
				Intent i = new Intent(MyFootCenterActivity.this, SendTPhotoActivity.class);
				i.putExtra("locationFoot", locationFoot);
				startActivity(i);
			}else{
				ToastUtil.showMessage(MyFootCenterActivity.this, "没有未编辑完的游记");
			}
			
			break;
		case R.id.hashcollect:
			intent.setClass(this, TourCollectFootActivity.class);
			intent.putExtra("userName", PreferenceUtils
					.getInstance().getSettingStr("account", ""));
			startActivity(intent);
			break;
		case R.id.leftBtn:
			this.finish();
			break;
		case R.id.isCheck:
			updateFootPow();
			break;
		}
	}

	private String url = "http://203.0.113.1:18080/hljmobiletravel/task/clientInterface!updateUserInfo.action";

	/**
	 * Sends the opposite of the stored flag: a stored false (public) sends blogIsPrivate=1, and a
	 * stored true sends 0. The preference itself changes only after the server confirms.
	 */
	private void updateFootPow() {
		boolean blogisprivate = PreferenceUtils.getInstance().getSettingBool(
				"blogisprivate", false);
		String blogIsPrivate = "0";
		if (!blogisprivate) {
			blogIsPrivate = "1";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", PreferenceUtils.getInstance().getSettingStr(
				"account", ""));
		map.put("blogIsPrivate", blogIsPrivate);
		// The account and the new flag form the query string appended after '?'.
		String http = url + "?" + encodeParametersbase(map);
		StringManager manager = new StringManager(this, http);
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}

	private AbstractWebLoadManager.OnWebLoadListener<String> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(String result) {
			dismissDialog();
			if (result != null) {
				// On 000 the stored flag is flipped (e.g. false becomes true) and the cached user
				// gets the same value. The toggle is set to the old flag, the inverse of the new
				// one, which matches initCheck.
				if (!TextUtils.isEmpty(result) && result.equals("000")) {
					User user =  (User) CommonApplication.getInstance().readObject("tour_user");
					boolean blogisprivate = PreferenceUtils.getInstance().getSettingBool(
							"blogisprivate", false);
					user.setBlogIsPrivate(!blogisprivate);
					CommonApplication.getInstance().saveObject(user, "tour_user");
					PreferenceUtils.getInstance().SetSettingBoolean(
							"blogisprivate", !blogisprivate);
					isCheck.setChecked(blogisprivate);
				} else {
					// Any other code becomes a message through getResult. The toggle has already
					// flipped itself on the click, so initCheck sets it back from the unchanged
					// preference.
					ToastUtil.showMessage(MyFootCenterActivity.this,
							getResult(result));
					initCheck();
				}
			} else {
				ToastUtil.showMessage(MyFootCenterActivity.this, "修改失败");
				initCheck();
			}
		}

		@Override
		public void OnError(String error) {
			// Network errors show the error text followed by a failure suffix and also reset the
			// toggle.
			ToastUtil.showMessage(MyFootCenterActivity.this,error+"修改失败");
			initCheck();
		}

		@Override
		public void OnCancel() {

		}

	};

	/**
	 * Maps the server's status code to a message; an empty or unlisted code, such as 005, keeps
	 * the default failure text.
	 */
	private String getResult(String result) {
		String msg = "修改失败";
		if (TextUtils.isEmpty(result)) {
			msg = "修改失败";
		} else {
			if (result.equals("000")) {
				msg = "修改成功";
			} else if (result.equals("001")) {
				msg = "帐户不能为空";
			} else if (result.equals("002")) {
				msg = "账户不存在";
			} else if (result.equals("003")) {
				msg = "用户手机号码重复";
			} else if (result.equals("004")) {
				msg = "用户邮箱重复";
			} else if (result.equals("110")) {
				msg = "发生内部异常";
			}
		}
		return msg;
	}
}

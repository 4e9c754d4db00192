/*
 * Runs the settings screen. Four check boxes mirror boolean preferences and write every change
 * straight back. A logout button asks the server to take the account offline. initUI restores the
 * stored values before it attaches the shared change listener. Toggling the nearby box while
 * logged in also reports or withdraws the user's location through TourLoadingUtils. When the
 * server confirms logout, the login flag and password are cleared, both background beats are
 * stopped and a zero message count is broadcast.
 */
package com.cylalix.phtour.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsMessageGetUtils;
import com.cylalix.phtour.friends.ReportLngLatGetUtils;
import com.cylalix.phtour.friends.manager.ResultManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;

public class SettingActivity extends BaseCommenActivity implements
		android.view.View.OnClickListener {
	private TextView title;
	private ImageButton leftBtn;

	private CheckBox isPush, isNotify, isTip, isNearby ;

	private Button logout;
	/**
	 * Base request for going offline; offline() appends the URL-encoded account as the final query
	 * value.
	 */
	public static String offlineUrl = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!offLine.action?account=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		isPush = (CheckBox) findViewById(R.id.isPush);
		isNotify = (CheckBox) findViewById(R.id.isNotify);
		isTip = (CheckBox) findViewById(R.id.isTip);
		isNearby = (CheckBox) findViewById(R.id.isNearby);
		
		logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);

		// Logout is shown only for a signed-in user. When signed out, the nearby box is also
		// disabled, because its handler sends location changes only while logged in.
		if (PreferenceUtils.getInstance().getSettingBool("islogin", false)) {
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.GONE);
			isNearby.setEnabled(false);
		}
		
		// Every setting defaults to true when nothing has been stored for it yet.
		boolean NearbyCheck = PreferenceUtils.getInstance().getSettingBool(
				"isnearby", true);
		isNearby.setChecked(NearbyCheck);

		boolean PushCheck = PreferenceUtils.getInstance().getSettingBool(
				"ispush", true);
		isPush.setChecked(PushCheck);

		boolean NotifyCheck = PreferenceUtils.getInstance().getSettingBool(
				"isnotify", true);
		isNotify.setChecked(NotifyCheck);

		boolean TipCheck = PreferenceUtils.getInstance().getSettingBool(
				"istip", true);
		isTip.setChecked(TipCheck);

		// The listeners are attached only after the setChecked calls above, so loading saved
		// values neither writes them back nor triggers a location request.
		isPush.setOnCheckedChangeListener(listener);
		isNotify.setOnCheckedChangeListener(listener);
		isTip.setOnCheckedChangeListener(listener);
		isNearby.setOnCheckedChangeListener(listener);
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each box is told apart by its view id and is stored under its own preference key.
			switch (buttonView.getId()) {
			case R.id.isPush:
				PreferenceUtils.getInstance().SetSettingBoolean("ispush",
						isChecked);
				break;
			case R.id.isNotify:
				PreferenceUtils.getInstance().SetSettingBoolean("isnotify",
						isChecked);
				break;
			case R.id.isTip:
				PreferenceUtils.getInstance().SetSettingBoolean("istip",
						isChecked);
				break;
			case R.id.isNearby:
				PreferenceUtils.getInstance().SetSettingBoolean("isnearby",
						isChecked);
				// The new nearby value is saved first. A location change is then sent only when
				// logged in; when signed out, only the preference changes.
				boolean b = PreferenceUtils.getInstance().getSettingBool(
						"islogin", false);
				if (b) {
					if (isChecked) {
						double Latitude = CommonApplication.currentLatitude;
						double Longitude = CommonApplication.currentLongitude;
						// Built as longitude then latitude, so 126.6 and 45.7 give "126.6,45.7".
						String mLngLat = +Longitude + "," + Latitude;
						TourLoadingUtils.getInstance(SettingActivity.this)
								.phUserLocation(mLngLat, new TourLoadingUtils.PhListener() {

									@Override
									public void actionComp(String sta,
											String mes) {

									}

								});
					} else {
						// a null location withdraws the user from nearby search
						TourLoadingUtils.getInstance(SettingActivity.this)
								.phUserLocation(null, new TourLoadingUtils.PhListener() {

									@Override
									public void actionComp(String sta,
											String mes) {

									}

								});
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout:
			offline();
			break;
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendBroadcast() {
		Intent mIntent = new Intent("FRIEND_NEW_MESSAGE");
		mIntent.putExtra("NewCount", 0);
		sendBroadcast(mIntent);
	}

	private AbstractWebLoadManager.OnWebLoadListener<String> mofflineListener = new AbstractWebLoadManager.OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
			Toast.makeText(getBaseContext(), "登出失败!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void OnPaserComplete(String t) {
			// A response that arrives after the screen has started closing is dropped before it
			// touches the dialog or the views.
			if (isFinishing()) {
				return;
			}
			dismissDialog();

			/**
			 * 000 退出成功
			 */
			if (t != null && "000".equals(t)) {
				// On the success code the local session ends: the login flag is turned off, the
				// stored password is emptied, the button is hidden and both background beats are
				// stopped.
				PreferenceUtils.getInstance().SetSettingBoolean("islogin", false);
				PreferenceUtils.getInstance().SetSettingString("password", "");
				logout.setVisibility(View.GONE);
				FriendsMessageGetUtils.stopBeat(SettingActivity.this);
				ReportLngLatGetUtils.stopBeat(SettingActivity.this);
				// Broadcasts a new-message count of 0 to any receiver registered for that action.
				sendBroadcast();
			} else {
				Toast.makeText(getBaseContext(), "登出失败!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void offline() {
		String account = PreferenceUtils.getInstance().getSettingStr("account",
				"");
		// Uri.encode keeps characters such as & or spaces in the account from breaking the query.
		// An empty account still sends the parameter with no value.
		ResultManager manager = new ResultManager(this, offlineUrl + Uri.encode(account));
		manager.setManagerListener(mofflineListener);
		manager.startManager();
	}

}

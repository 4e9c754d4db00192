/*
 * Builds the "更多" (More) menu screen. A single onClick switch sends each row tap to another
 * activity, the app-store rating page, a phone-dialog action or an update check. The update check
 * runs as a chain: checkUpDate starts a ClientBeanManager request, and its listener passes the
 * parsed ClientBean to checkApk. checkApk compares the server version with the installed one; if
 * it is newer, showDiaolgUpdate asks the user and showupdate opens the download screen. A progress
 * dialog is shown when the request starts and dismissed when it completes or fails.
 */
package com.cylalix.phtour.user;

import com.cylalix.phtour.home.HomeGuideActivity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.UpdateDownloadDialogActivity;
import com.cylalix.phtour.home.card.bean.ClientBean;
import com.cylalix.phtour.home.card.manager.ClientBeanManager;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.PublicValidate;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.WicityUtils;

public class MoreActivity extends BaseCommenActivity implements View.OnClickListener {

	/**
	 * The views are kept as fields so initUI can make this activity their click listener; onClick
	 * tells them apart only by view id.
	 */
	private TextView title;
	private ImageButton leftBtn;
	private View welcome;
	private View setting;
	private View clean;
	private View about;
	private View service;
	private View update;
	private View score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		initUI();
	}

	/**
	 * Every clickable row must be registered here, including the vsetting row that is not kept in
	 * a field; otherwise its case in onClick is never reached.
	 */
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("更多");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		setting = findViewById(R.id.setting);
		setting.setOnClickListener(this);
		clean = findViewById(R.id.clean);
		clean.setOnClickListener(this);
		score = findViewById(R.id.score);
		score.setOnClickListener(this);
		welcome = findViewById(R.id.welcome);
		welcome.setOnClickListener(this);
		about = findViewById(R.id.about);
		about.setOnClickListener(this);
		service = findViewById(R.id.service);
		service.setOnClickListener(this);
		update = findViewById(R.id.update);
		update.setOnClickListener(this);
		findViewById(R.id.vsetting).setOnClickListener(this);
	}

	/**
	 * No target class is named, so the service row opens whatever activity declares this custom
	 * action in its intent filter.
	 */
	private void alertCall() {
		Intent icall = new Intent();
		icall.setAction("com.cylalix.phtour.phone.Dialog");
		startActivity(icall);
	}

	@Override
	public void onClick(View v) {
		// One Intent is created per click; cases that open a screen of this app only set its
		// class, and the other cases ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.setting:
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.vsetting:
			vSetting();
			break;
		case R.id.clean:
			intent.setClass(this, CleanActivity.class);
			startActivity(intent);
			break;
		case R.id.about:
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.score:
			// The rating link is built from this app's own package name, so it always points to
			// the store page of the installed package.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intentcl = new Intent(Intent.ACTION_VIEW, uri);
			intentcl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Availability is checked first so that, when no store app can handle the link, a
			// toast saying rating is not supported is shown instead.
			if (WicityUtils.isIntentAvailable(MoreActivity.this, intentcl)) {
				startActivity(intentcl);
			} else {
				ToastUtil.showMessage(MoreActivity.this, "你的手机不支持评分");
			}
			break;
		case R.id.welcome:
			intent.setClass(this, HomeGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.update:
			checkUpDate();
			break;
		case R.id.service:
			alertCall();
			break;
		case R.id.leftBtn:
			this.finish();
			break;
		}
	}

	private void vSetting() {
		Intent intent = new Intent();
		intent.setClass(this, VoiceChooseActivity.class);
		startActivity(intent);
	}

	/**
	 * 判断是不是最新版本
	 */
	private void checkUpDate() {
		// The query asks for the newest client info for phone_type=0; the parsed reply reaches the
		// listener below as a ClientBean.
		String url="http://203.0.113.1:18080/hljmobiletravel/task/clientInterface!getNewestClientInfo.action?phone_type=0";
		ClientBeanManager manager = new ClientBeanManager(this, url);
		// The callbacks pair showDialog with dismissDialog on both the result and error paths;
		// OnCancel does nothing.
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<ClientBean>() {
			
			@Override
			public void OnStart() {
				showDialog();
			}
			
			@Override
			public void OnPaserComplete(ClientBean result) {
				dismissDialog();
				// A null parse result counts as a failed check and shows the same message checkApk
				// uses.
				if (result != null) {
					checkApk(result);
				} else {
					ToastUtil.showMessage(MoreActivity.this, "检测失败");
				}
			}
			
			@Override
			public void OnError(String error) {
				dismissDialog();
				ToastUtil.showMessage(MoreActivity.this, error);
			}
			
			@Override
			public void OnCancel() {
				
			}
		});
		manager.startManager();
	}

	/**
	 * A missing bean or an empty download URL counts as a failed check. Otherwise the server's
	 * clientVer is compared with the installed version by isApplicationUpdatable.
	 */
	private void checkApk(ClientBean bean) {
		if (bean == null) {
			ToastUtil.showMessage(this, "检测失败");
			return;
		} else {
			int ver = bean.getClientVer();
			String url = bean.getUrl();
			if (!StringUtil.isNullOrEmpty(url)) {
				// The download URL is stored under "downurl" before the version comparison, so it
				// is saved even when the app is already current.
				PreferenceUtils.getInstance().SetSettingString("downurl",
						url);
				String packageName = getPackageName();
				boolean flag = PublicValidate.isApplicationUpdatable(this,
						packageName, ver);
				if (flag) {
					showDiaolgUpdate(bean);
				} else {
					ToastUtil.showMessage(this, "已是最新版本！");
				}
			} else {
				ToastUtil.showMessage(this, "检测失败");
			}
		}
	}

	/**
	 * Uses the server-supplied message when it is present, otherwise a default prompt. The 升级
	 * button closes the dialog and starts the download; the other button only closes it.
	 */
	private void showDiaolgUpdate(final ClientBean bean) {
		String message;
		if(!StringUtil.isNullOrEmpty(bean.getMessage())){
			message = bean.getMessage();
		}else{
			message = "发现新的版本,你是否更新";
		}
		DialogUtils.showTwoButtonDialog(this, "提示", message , "升级", "暂不升级", new DialogUtils.DialogListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				DialogUtils.closeDialog(dialog);
				showupdate(bean);
			}
		}, new DialogUtils.DialogListener() {
			
			@Override
			public void onClick(Dialog dialog) {
				DialogUtils.closeDialog(dialog);
			}
		});
	}

	/**
	 * Passes the bean's URL and its isUpdate flag to the download dialog activity as the extras
	 * downloadUrl and isCheck.
	 */
	private void showupdate(ClientBean bean) {
		Intent intent = new Intent(this, UpdateDownloadDialogActivity.class);
		intent.putExtra("downloadUrl", bean.getUrl());
		intent.putExtra("isCheck", bean.isUpdate());
		startActivity(intent);
	}

}

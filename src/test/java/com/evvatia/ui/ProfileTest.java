/*
 * Runs the profile flows of the home shell under Robolectric, against the backend double that
 * BackendRule sets up, using step helpers imported from AccountSteps. The password test first
 * types a confirmation that does not match and expects a refusal, then types a matching one. It
 * then logs in with the new password on a freshly opened login screen. The profile test reaches
 * the editing screen by handing a link to the home WebView's client, uploads an album picture as
 * the portrait, and ends editing through a second link on the editing page.
 */
package com.evvatia.ui;

import static com.evvatia.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cylalix.phtour.R;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;
import com.evvatia.pullwebview.PullToRefreshWebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import backend.Store;

/**
 * 第二个程序的资料：“我的”里改密码；网页里的改资料命令打开个人信息，换头像并上传，网页保存后带回新昵称
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule public BackendRule backend = new BackendRule();

	/** 两次密码不同时不改；改好后回到“我的”，下次登录屏带出新密码并能登上 */
	@Test
	public void modifyPassword() throws Exception {
		MainActivity main = loggedIn("li@example.com", "abc123");
		click(main, R.id.modifypwd);
		ModifyPwdAcitivity modify = next(main, ModifyPwdAcitivity.class);
		type(modify, R.id.register_loginpassword, "xyz789");
		type(modify, R.id.registerloginpasswordok, "xyz788");
		click(modify, R.id.modify_button);
		assertEquals("请输入相同密码!", awaitToast("请输入相同密码!"));
		type(modify, R.id.registerloginpasswordok, "xyz789");
		click(modify, R.id.modify_button);
		back(main, modify);
		assertEquals("修改成功", awaitToast("修改成功"));
		LoginActivity login = open(LoginActivity.class, null);
		assertEquals("xyz789", text(login, R.id.password));
		click(login, R.id.logintext);
		await(login::isFinishing);
		assertEquals("local", shadowOf(login).getResultIntent().getStringExtra("type"));
	}

	/** 改资料：打开个人信息页，从相册换头像上传，网页的“完成”链接带回新昵称，“我的”随之更新 */
	@Test
	public void modifyPrivateData() throws Exception {
		album("me.jpg");
		MainActivity main = loggedIn("li@example.com", "abc123");
		WebView web = ((PullToRefreshWebView) main.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		// The link is handed to the WebViewClient the way a tap on the page would hand it over,
		// and the test expects it to open ModifyPrivateAcitivity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Config.s_SPAGE5 + "?updatepwd=1");
		ModifyPrivateAcitivity modify = next(main, ModifyPrivateAcitivity.class);
		WebView page = (WebView) modify.findViewById(R.id.webView);
		String uid = MemDB.getID(main);
		// The person page must be loaded for the logged-in uid, with further query parameters
		// after the &.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Config.s_WebPerson + "?uid=" + uid + "&"));

		click(modify, R.id.upheadlayout);
		click(modify, R.id.btxc);
		pick(modify, 1);
		awaitToast("上传成功");
		JSONObject member = Store.members.get("li@example.com");
		// The portrait name that the backend double stored must match both the picture URL saved
		// locally and the path of the uploaded file.
		assertEquals(Config.s_HeadIconPic + member.getString("portrait"), MemDB.getPic(modify));
		assertTrue(Store.files.containsKey("/business/upload/head/" + member.getString("portrait")));

		// The nickname arrives percent-encoded in the link, and the home screen must show it
		// decoded.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Config.s_SPAGE5 + "?shoucang=1&hljlynickname=%E5%B0%8F%E6%9D%8E");
		back(main, modify);
		assertEquals("小李", text(main, R.id.mytext1));
	}
}

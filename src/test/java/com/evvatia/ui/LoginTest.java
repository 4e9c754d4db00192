/*
 * Walks the login screens end to end with the AccountSteps helpers, moving between activities with
 * open, next and back. Each test checks up to three places: the toast text,
 * SpeechApp.bLoginSuccess, and the records kept by MemDB and the backend Store. In these tests
 * bLoginSuccess is -1 while logged out. It becomes 1 after password login, 3 after QQ, 4 after SMS
 * and 5 after WeChat. Third-party logins are scripted by setting Tencent.nextResult or
 * Platform.nextResult before the button is clicked. thirdParty then carries the login screen's
 * result back to the main screen.
 */
package com.evvatia.ui;

import static com.evvatia.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cylalix.phtour.R;
import com.evvatia.SpeechApp;
import com.evvatia.db.MemDB;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import backend.BackendRule;
import backend.Store;
import cn.sharesdk.framework.Platform;

/**
 * 第二个程序的登录一族：从“我的”进登录屏，注册、密码登录、短信登录、找回密码、QQ 与微信登录，结果交回主屏；退出登录
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * JUnit wraps every test in this rule.
	 */
	@Rule public BackendRule backend = new BackendRule();

	/** 新用户从“我的”注册，注册屏把账号填回登录框，用密码登录后主屏记下登录状态并显示昵称 */
	@Test
	public void newAccountRegistersAndLogsInByPassword() throws Exception {
		// loggedIn returns the main screen after registering and signing in. The asserts check
		// state 1, sign-out flag "1", a stored member id that matches the Store record, and a
		// nickname taken from the part of the email before "@".
		MainActivity main = loggedIn("li@example.com", "abc123");
		assertEquals(1, SpeechApp.getInstance().bLoginSuccess);
		assertEquals("1", MemDB.getSignOutFlag(main));
		assertEquals(Store.members.get("li@example.com").getString("memberid"), MemDB.getID(main));
		assertEquals("li", text(main, R.id.mytext1));
	}

	/** 邮箱里带“+”的账号一样能用密码登录 */
	@Test
	public void accountWithPlusLogsIn() throws Exception {
		// A "+" in the local part has to survive the request intact; the nickname shown is
		// everything before "@", here "li+tour".
		MainActivity main = loggedIn("li+tour@example.com", "abc123");
		assertEquals(1, SpeechApp.getInstance().bLoginSuccess);
		assertEquals("li+tour", text(main, R.id.mytext1));
	}

	/** 密码错时提示后台的话，留在登录屏，仍未登录 */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// Registers without a phone number, then types a password that differs from the real one
		// in its last character.
		register(login, "li@example.com", "abc123", "");
		type(login, R.id.password, "abc124");
		click(login, R.id.logintext);
		assertEquals("帐号或密码错误", awaitToast("帐号或密码错误"));
		assertFalse(login.isFinishing());
		assertEquals(-1, SpeechApp.getInstance().bLoginSuccess);
	}

	/** 注册：不是邮箱、两次密码不同、邮箱已注册，都不成 */
	@Test
	public void registrationRules() throws Exception {
		RegAcitivity reg = open(RegAcitivity.class, null);
		// The name has no "@", so the email check refuses it before the password fields are read.
		type(reg, R.id.register_loginname, "li.example.com");
		click(reg, R.id.register_button);
		assertEquals("请使用邮箱注册!", awaitToast("请使用邮箱注册!"));
		type(reg, R.id.register_loginname, "li@example.com");
		type(reg, R.id.register_loginpassword, "abc123");
		type(reg, R.id.registerloginpasswordok, "abc321");
		click(reg, R.id.register_button);
		assertEquals("输入密码不一致!", awaitToast("输入密码不一致!"));
		type(reg, R.id.registerloginpasswordok, "abc123");
		click(reg, R.id.register_button);
		awaitToast("注册成功");
		// A fresh registration screen for the same address is refused, and the Store keeps the
		// first password, as the last assert checks.
		reg = open(RegAcitivity.class, null);
		type(reg, R.id.register_loginname, "li@example.com");
		type(reg, R.id.register_loginpassword, "xyz789");
		type(reg, R.id.registerloginpasswordok, "xyz789");
		click(reg, R.id.register_button);
		assertEquals("该邮箱已注册", awaitToast("该邮箱已注册"));
		assertEquals("abc123", Store.members.get("li@example.com").getString("pwd"));
	}

	/** 短信登录：不是手机号时不发码；后台发的码才登得上，用注册时的手机号登进该账号，登录屏交回 dx */
	@Test
	public void smsCodeLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// Registers with a phone number so that the SMS login can map that number back to this
		// account.
		register(login, "li@example.com", "abc123", "13912345678");
		click(login, R.id.btn3layout);
		DXLoginAcitivity dx = next(login, DXLoginAcitivity.class);
		// "12345" fails the phone-number check, so no code is sent.
		type(dx, R.id.register_loginname, "12345");
		click(dx, R.id.register_getvalid);
		assertEquals("请使用黑龙江移动手机号注册!", awaitToast("请使用黑龙江移动手机号注册!"));
		type(dx, R.id.register_loginname, "13912345678");
		click(dx, R.id.register_getvalid);
		awaitToast("短信发送成功");
		// A code other than the one issued is refused, and the login state stays at -1.
		type(dx, R.id.register_valid, "000000");
		click(dx, R.id.register_button);
		assertEquals("验证码错误", awaitToast("验证码错误"));
		assertEquals(-1, SpeechApp.getInstance().bLoginSuccess);
		// Store.codes is keyed by phone number here and holds the code issued for it.
		type(dx, R.id.register_valid, Store.codes.get("13912345678"));
		click(dx, R.id.register_button);
		// back hands dx's result to the login screen. Its own result intent then carries type
		// "dx", and the email is that of the account registered with this phone.
		back(login, dx);
		assertEquals("dx", shadowOf(login).getResultIntent().getStringExtra("type"));
		assertEquals(4, SpeechApp.getInstance().bLoginSuccess);
		assertEquals("li@example.com", MemDB.getMyEmail(login));
	}

	/** 找回密码：不是邮箱时不发；未注册的邮箱失败；注册过的邮箱收到验证码 */
	@Test
	public void findPasswordMailsACode() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		register(login, "li@example.com", "abc123", "");
		click(login, R.id.findpwd);
		FindpwdActivity find = open(FindpwdActivity.class, shadowOf(login).getNextStartedActivity());
		// "li" has no "@" and is refused. The unregistered address that follows gets the neterror
		// string as its toast.
		type(find, R.id.register_loginname, "li");
		click(find, R.id.comment_button);
		assertEquals("请使用真实邮箱!", awaitToast("请使用真实邮箱!"));
		type(find, R.id.register_loginname, "wang@example.com");
		click(find, R.id.comment_button);
		awaitToast(find.getString(R.string.neterror));
		type(find, R.id.register_loginname, "li@example.com");
		click(find, R.id.comment_button);
		awaitToast("验证码已发送到您的邮箱，请注意查收");
		// For password recovery, Store.codes is keyed by email rather than phone.
		assertTrue(Store.codes.containsKey("li@example.com"));
	}

	/** 从“我的”选 QQ：QQ 授权和资料交给后台开户登录，主屏显示 QQ 昵称 */
	@Test
	public void qqLogsIn() throws Exception {
		// Scripted QQ reply: openid, token and profile fields. The second QQ picture url is the
		// one the backend keeps as the member's portrait.
		Tencent.nextResult = new JSONObject().put("openid", "Q1").put("access_token", "T1").put("expires_in", 3600)
				.put("nickname", "小Q").put("figureurl_qq_1", "http://q.example/1.png").put("figureurl_qq_2", "http://q.example/2.png")
				.put("figureurl_1", "http://q.example/a.png").put("figureurl_2", "http://q.example/b.png");
		MainActivity main = thirdParty(R.id.btn2layout);
		// await is needed because the nickname shows only after the backend call returns.
		await(() -> "小Q".equals(text(main, R.id.mytext1)));
		assertEquals(3, SpeechApp.getInstance().bLoginSuccess);
		// MemDB.getUser returns the key under which Store.members holds this member.
		assertEquals("http://q.example/2.png", Store.members.get(MemDB.getUser(main)).getString("portrait"));
	}

	/** 从“我的”选微信：ShareSDK 的用户资料交给后台开户登录 */
	@Test
	public void wechatLogsIn() throws Exception {
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("userId", "W1");
		user.put("userIcon", "http://w.example/1.png");
		user.put("userName", "小微");
		// The scripted ShareSDK user; its userName becomes both the nickname on screen and the one
		// stored by the backend.
		Platform.nextResult = user;
		MainActivity main = thirdParty(R.id.btn1layout);
		assertEquals("登录成功", awaitToast("登录成功"));
		assertEquals(5, SpeechApp.getInstance().bLoginSuccess);
		assertEquals("小微", text(main, R.id.mytext1));
		assertEquals("小微", Store.members.get(MemDB.getUser(main)).getString("nickname"));
	}

	/** 在 QQ 或微信那边取消：提示取消，仍未登录 */
	@Test
	public void cancelledAtQqOrWechatStaysLoggedOut() throws Exception {
		// With no scripted reply set, each flow ends in its own cancel toast, and no member record
		// is created.
		thirdParty(R.id.btn2layout);
		assertEquals("取消登录", awaitToast("取消登录"));
		thirdParty(R.id.btn1layout);
		assertEquals("登录取消", awaitToast("登录取消"));
		assertEquals(-1, SpeechApp.getInstance().bLoginSuccess);
		assertTrue(Store.members.isEmpty());
	}

	/** 网页分享和微信登录出错：各自提示失败，程序照常 */
	@Test
	public void failedShareAndWechatSignInSaySo() throws Exception {
		MainActivity page = Shell.start();
		Shell.tap(page, Shell.link(page, "太阳岛风景区"));
		Shell.tap(page, Shell.link(page, "分享"));
		View pane = page.findViewById(R.id.info);
		await(pane::isShown);
		// An exception as the next platform result makes the share fail. The same exception is
		// then used to make WeChat login fail.
		Platform.nextResult = new IllegalStateException("network");
		pane.findViewById(R.id.btn2).performClick();
		assertEquals("分享失败", awaitToast("分享失败"));

		Platform.nextResult = new IllegalStateException("network");
		thirdParty(R.id.btn1layout);
		assertEquals("登录失败", awaitToast("登录失败"));
		assertEquals(-1, SpeechApp.getInstance().bLoginSuccess);
	}

	/** 登录后“我的”的标题按钮是“退出”，确认后回到未登录 */
	@Test
	public void logOutFromMe() throws Exception {
		MainActivity main = loggedIn("li@example.com", "abc123");
		// Once logged in, the header button reads 退出, and clicking its layout opens a confirmation
		// dialog.
		assertEquals("退出", text(main, R.id.head_userinfo));
		click(main, R.id.relayoutuser);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出登录吗?", shadowOf(dlg).getMessage());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> SpeechApp.getInstance().bLoginSuccess == -1);
		assertEquals(-1, SpeechApp.getInstance().bLoginSuccess);
		// Confirming clears the sign-out flag to "" as well as resetting the state to -1.
		assertEquals("", MemDB.getSignOutFlag(main));
	}

	/** 从“我的”进登录屏点三方登录，登录屏的结果交回主屏 */
	private static MainActivity thirdParty(int button) throws InterruptedException {
		// Opens the main screen, switches to the "me" tab and taps the login panel. It then clicks
		// the given login button and passes the login screen's result back with back().
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.lay_tab5);
		click(main, R.id.relayoutall);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, button);
		back(main, login);
		return main;
	}
}

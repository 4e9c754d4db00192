/*
 * Drives LoginActivity against the backend rule. After input checks, account and password go to
 * the login call. On success the page finishes with result 4113, writes the login flag and account
 * to preferences, and schedules alarms. Stored credentials log in at creation without typing, and
 * QQ login takes its answer from Tencent.nextResult and must create the QQ user in Store. The
 * failing cases cover refusals from the backend and input checks that stop the request.
 */
package com.cylalix.phtour.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.cylalix.phtour.R;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.Store;

/**
 * 登录：邮箱或手机号加密码经 clientInterface!login 登录，存下用户和登录状态并开始消息、位置心跳；自动登录；QQ 登录；输错的情形
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() throws Exception {
		// Clears preferences so that no stored account triggers auto login.
		Ui.prefs().getPreferences().edit().clear().commit();
		// Seeds one user; every successful login below uses this account.
		Store.users.put("li@hlj.cn", new JSONObject().put("account", "li@hlj.cn").put("password", "abc123")
				.put("name", "小李").put("email", "li@hlj.cn"));
	}

	/**
	 * Only types and clicks; each caller waits for the outcome itself.
	 */
	private Activity login(String account, String password) {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.type(a, R.id.account, account);
		Ui.type(a, R.id.password, password);
		Ui.click(a, R.id.login);
		return a;
	}

	@Test
	public void loginWithEmailSavesUserAndStartsBeats() throws Exception {
		Activity a = login("li@hlj.cn", "abc123");
		assertEquals("登录手机导游成功", Ui.awaitToast("登录手机导游成功"));
		assertTrue(a.isFinishing());
		assertEquals(4113, shadowOf(a).getResultCode());
		assertTrue(Ui.prefs().getSettingBool("islogin", false));
		assertEquals("li@hlj.cn", Ui.prefs().getSettingStr("account", ""));
		assertEquals("小李", Ui.user().getName());
		// 好友消息和位置上报两个心跳
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		// Counts every alarm the login scheduled, so any extra alarm would also fail this check.
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
	}

	@Test
	public void storedAccountLogsInByItself() throws Exception {
		Ui.prefs().SetSettingString("account", "li@hlj.cn");
		Ui.prefs().SetSettingString("password", "abc123");
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Nothing is typed here: the stored credentials alone must finish the page.
		Ui.await(a::isFinishing);
		assertTrue(a.isFinishing());
		assertTrue(Ui.prefs().getSettingBool("islogin", false));
	}

	@Test
	public void withoutAutoLoginThePasswordIsNotKept() throws Exception {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The auto click switches auto login off before the login is sent.
		Ui.click(a, R.id.auto);
		Ui.type(a, R.id.account, "li@hlj.cn");
		Ui.type(a, R.id.password, "abc123");
		Ui.click(a, R.id.login);
		Ui.await(a::isFinishing);
		assertTrue(Ui.prefs().getSettingBool("islogin", false));
		// isAuto is read with default true and password with default x, so these asserts prove
		// false and the empty string were written, not merely left absent.
		assertFalse(Ui.prefs().getSettingBool("isAuto", true));
		assertEquals("", Ui.prefs().getSettingStr("password", "x"));
	}

	@Test
	public void wrongPasswordOrUnknownAccountIsRefused() throws Exception {
		Activity a = login("li@hlj.cn", "abc124");
		assertEquals("密码错误", Ui.awaitToast("密码错误"));
		// The wrong password stays in its field; only the account changes, to one not in Store.
		Ui.type(a, R.id.account, "wang@hlj.cn");
		Ui.click(a, R.id.login);
		assertEquals("账号错误或不存在", Ui.awaitToast("账号错误或不存在"));
		assertFalse(a.isFinishing());
		assertFalse(Ui.prefs().getSettingBool("islogin", false));
	}

	@Test
	public void malformedOrEmptyInputIsNotSent() throws Exception {
		Activity a = login("", "abc123");
		// There is no await: the empty-account toast must appear right after the click, before any
		// request.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		Ui.type(a, R.id.account, "li@hlj");
		Ui.click(a, R.id.login);
		assertEquals("请输入正确邮箱地址", ShadowToast.getTextOfLatestToast());
		// Phone mode validates the account as a phone number, and 13804 is too short to pass.
		Ui.click(a, R.id.login_radio_phone);
		Ui.type(a, R.id.account, "13804");
		Ui.type(a, R.id.password, "abc123");
		Ui.click(a, R.id.login);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		Ui.type(a, R.id.account, "13804510000");
		Ui.type(a, R.id.password, "");
		Ui.click(a, R.id.login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqLoginRegistersTheQqUser() throws Exception {
		// The next QQ authorization returns this openid, token and profile; the openid becomes the
		// account and the key in Store.users.
		Tencent.nextResult = new JSONObject().put("openid", "QQ42").put("access_token", "t").put("expires_in", 7200)
				.put("nickname", "江边").put("gender", "女").put("figureurl_qq_2", "http://203.0.113.20:8080/q/42.png");
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.click(a, R.id.tauth_qq);
		Ui.await(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals("江边", Store.users.get("QQ42").getString("name"));
		assertEquals("QQ42", Ui.prefs().getSettingStr("account", ""));
		assertTrue(Ui.prefs().getSettingBool("is_qq_login", false));
		assertEquals("http://203.0.113.20:8080/q/42.png", Ui.user().getSmallPhoto());
	}
}

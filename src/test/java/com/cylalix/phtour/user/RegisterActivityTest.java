/*
 * Covers registration through RegisterActivity. The code button requests a verification code by
 * email or phone, and register sends the account, the code and two matching passwords. Success
 * logs the user in and finishes the page. codeFromConsole captures System.out while a code is
 * requested and parses the six-digit code printed for that recipient, while the phone test reads
 * the code from Store.codes. One test follows a user through the user-center page, menu id 40009,
 * from registering to logging out and back in.
 */
package com.cylalix.phtour.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.TourContentActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.Store;

/**
 * 注册：邮箱或手机号经 clientInterface!getCode 收验证码，凭这个码注册（即已登录）；码不对、格式不对、已注册的情形
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * A fresh register page is built for each test, after preferences are cleared.
	 */
	private Activity a;

	@Before
	public void setUp() {
		Ui.prefs().getPreferences().edit().clear().commit();
		a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** 在注册页点“获取验证码”，等到提示 sent；替身把发出的短信或邮件打在控制台上，用户从那里读到发给 to 的验证码 */
	public static String codeFromConsole(Activity register, String to, String sent) throws Exception {
		// System.out is swapped for a buffer only while the code is requested and restored in
		// finally, so a failed wait cannot leave output captured.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Ui.click(register, R.id.code_btn);
			Ui.awaitToast(sent);
		} finally {
			System.setOut(console);
		}
		// The recipient is quoted so dots in it match literally; exactly six digits are captured,
		// and no match fails the test.
		Matcher code = Pattern.compile("发给 " + Pattern.quote(to) + "：您的验证码是 (\\d{6})").matcher(out.toString("UTF-8"));
		assertTrue(code.find());
		return code.group(1);
	}

	private void fill(String account, String code, String pwd, String pwd2) {
		Ui.type(a, R.id.account, account);
		Ui.type(a, R.id.secureCode, code);
		Ui.type(a, R.id.pwd, pwd);
		Ui.type(a, R.id.pwd2, pwd2);
	}

	/** 新用户从用户中心注册，回到用户中心看到自己的账号，退出后再从用户中心登录 */
	@Test
	public void registerFromUserCenterThenLogOutAndIn() throws Exception {
		ActivityController<TourContentActivity> center = Robolectric.buildActivity(TourContentActivity.class,
				new Intent().putExtra("r_meun_id", 40009)).setup();
		TourContentActivity c = center.get();
		assertEquals(View.VISIBLE, c.findViewById(R.id.login_layout).getVisibility());
		Ui.click(c, R.id.register);
		a = Robolectric.buildActivity(RegisterActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		// The account is typed first so the code request has a recipient; fill later types it
		// again along with the code.
		Ui.type(a, R.id.account, "zhao@hlj.cn");
		fill("zhao@hlj.cn", codeFromConsole(a, "zhao@hlj.cn", "验证码发送成功，前往邮箱查收"), "pass66", "pass66");
		Ui.click(a, R.id.register);
		assertEquals("注册成功", Ui.awaitToast("注册成功"));
		assertTrue(a.isFinishing());
		// Cycling pause and resume on the center must bring up the user layout for the new login.
		center.pause().resume();
		assertEquals(View.VISIBLE, c.findViewById(R.id.user_layout).getVisibility());
		assertEquals("账号：zhao@hlj.cn", Ui.text(c, R.id.account));
		Ui.click(c, R.id.invite_friends);
		assertEquals(InviteFrendsActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		Ui.click(c, R.id.logout);
		// Logout finishes the center page and clears the flag; reading it with default true makes
		// the false check meaningful.
		assertTrue(c.isFinishing());
		assertFalse(Ui.prefs().getSettingBool("islogin", true));

		// A new center page is built, because the old one has finished.
		c = Robolectric.buildActivity(TourContentActivity.class, new Intent().putExtra("r_meun_id", 40009)).setup().get();
		Ui.click(c, R.id.login);
		Intent toLogin = shadowOf(c).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// The login page is expected to be prefilled with the last account.
		assertEquals("zhao@hlj.cn", Ui.text(login, R.id.account));
		Ui.type(login, R.id.password, "pass66");
		Ui.click(login, R.id.login);
		Ui.await(login::isFinishing);
		// Delivers the login page's result to the center under the same intent, as the framework
		// does when the login page returns.
		shadowOf(c).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.user_layout).getVisibility());
		assertEquals("账号：zhao@hlj.cn", Ui.text(c, R.id.account));
	}

	@Test
	public void phoneCodeMustBeTheOneSent() throws Exception {
		Ui.click(a, R.id.register_radio_phone);
		Ui.type(a, R.id.account, "13804510001");
		Ui.click(a, R.id.code_btn);
		Ui.awaitToast("短信验证码发送成功");
		String sent = Store.codes.get("13804510001");
		// Types a code that differs from the one sent, whatever value was issued.
		fill("13804510001", sent.equals("123456") ? "654321" : "123456", "pass66", "pass66");
		Ui.click(a, R.id.register);
		Ui.awaitToast("注册失败");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您输入的验证码不正确，是否立即前往邮箱查看？", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		// The failed attempt must not create the user.
		assertFalse(Store.users.containsKey("13804510001"));
		// Dismissing the dialog lets the same page retry with the right code.
		dialog.dismiss();
		Ui.type(a, R.id.secureCode, sent);
		Ui.click(a, R.id.register);
		assertEquals("注册成功", Ui.awaitToast("注册成功"));
		assertEquals("13804510001", Store.users.get("13804510001").getString("phone"));
	}

	@Test
	public void badInputIsRefused() throws Exception {
		// Pre-registers this email so the code request is refused.
		Store.users.put("qian@hlj.cn", new JSONObject().put("account", "qian@hlj.cn").put("password", "abc123"));
		Ui.type(a, R.id.account, "qian@hlj.cn");
		Ui.click(a, R.id.code_btn);
		assertEquals("邮箱已注册", Ui.awaitToast("邮箱已注册"));
		Ui.type(a, R.id.account, "qian@hlj");
		Ui.click(a, R.id.code_btn);
		assertEquals("请输入正确邮箱地址", ShadowToast.getTextOfLatestToast());
		fill("sun@hlj.cn", "", "pass66", "pass66");
		Ui.click(a, R.id.register);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		fill("sun@hlj.cn", "123456", "pass66", "pass67");
		Ui.click(a, R.id.register);
		assertEquals("两次输入密码不相同，请重新输入", ShadowToast.getTextOfLatestToast());
		Ui.click(a, R.id.register_radio_phone);
		// Ten digits, one short of a full number, in phone mode.
		fill("1380451000", "123456", "pass66", "pass66");
		Ui.click(a, R.id.register);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
	}
}

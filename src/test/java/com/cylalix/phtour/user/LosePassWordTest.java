/*
 * Covers password recovery across two pages. LosePassWordE requests a code for a registered
 * account, then starts LosePassWord carrying the email, where the code and a new password are
 * sent. Store.users holds the seeded account and Store.codes the code issued for it, which the
 * tests read directly. askCode and reset chain the two pages in that order, and a wrong code must
 * leave the stored password unchanged.
 */
package com.cylalix.phtour.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cylalix.phtour.R;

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
 * 找回密码：LosePassWordE 给注册邮箱要验证码，LosePassWord 凭码设新密码，之后新密码能登录；没有的账号、码不对的情形
 */
@RunWith(RobolectricTestRunner.class)
public class LosePassWordTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() throws Exception {
		Ui.prefs().getPreferences().edit().clear().commit();
		// Seeds the only known account, with password old111.
		Store.users.put("zhou@hlj.cn", new JSONObject().put("account", "zhou@hlj.cn").put("password", "old111"));
	}

	/** 在 LosePassWordE 里要到码，返回它打开的设新密码页 */
	private Activity askCode(String email) throws Exception {
		Activity e = Robolectric.buildActivity(LosePassWordE.class).setup().get();
		Ui.type(e, R.id.email, email);
		// The code must be issued successfully before reset opens the next page.
		Ui.click(e, R.id.send);
		Ui.awaitToast("获取验证码成功");
		Ui.click(e, R.id.reset);
		Intent next = shadowOf(e).getNextStartedActivity();
		assertEquals(LosePassWord.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LosePassWord.class, next).setup().get();
	}

	private void reset(Activity a, String code, String pwd) {
		Ui.type(a, R.id.code, code);
		Ui.type(a, R.id.password1, pwd);
		Ui.type(a, R.id.password2, pwd);
		Ui.click(a, R.id.send);
	}

	@Test
	public void recoverThenLogInWithNewPassword() throws Exception {
		Activity a = askCode("zhou@hlj.cn");
		assertEquals("zhou@hlj.cn", Ui.text(a, R.id.email));
		// The issued code is read from Store.codes, the same map the reset is checked against.
		reset(a, Store.codes.get("zhou@hlj.cn"), "new222");
		assertEquals("重置密码成功", Ui.awaitToast("重置密码成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.type(login, R.id.account, "zhou@hlj.cn");
		Ui.type(login, R.id.password, "new222");
		Ui.click(login, R.id.login);
		// Only a login that finishes with new222 shows the stored password was replaced.
		Ui.await(login::isFinishing);
		assertTrue(login.isFinishing());
	}

	@Test
	public void unknownAccountOrWrongCodeIsRefused() throws Exception {
		Activity e = Robolectric.buildActivity(LosePassWordE.class).setup().get();
		Ui.type(e, R.id.email, "wu@hlj.cn");
		Ui.click(e, R.id.send);
		assertEquals("邮箱或手机号不存在", Ui.awaitToast("邮箱或手机号不存在"));
		Ui.click(e, R.id.reset);
		// Reset without an issued code is refused at once, and no page is started.
		assertEquals("你还没有获得验证码", ShadowToast.getTextOfLatestToast());
		Activity a = askCode("zhou@hlj.cn");
		String sent = Store.codes.get("zhou@hlj.cn");
		// Picks whichever of two fixed codes differs from the one issued, so the typed code is
		// wrong on every run.
		reset(a, sent.equals("123456") ? "654321" : "123456", "new222");
		assertEquals("验证码错误或已失效(超过1小时)", Ui.awaitToast("验证码错误或已失效(超过1小时)"));
		// A refused reset leaves the stored password unchanged.
		assertEquals("old111", Store.users.get("zhou@hlj.cn").getString("password"));
	}
}

/*
 * Exercises the settings, more, about, feedback and clean screens in Robolectric, with each test
 * starting from a signed-in account. Two kinds of state are shared: the PreferenceUtils singleton
 * and the Store records that BackendRule serves. Screens are built with buildActivity, clicked
 * through Ui, and their asynchronous replies are awaited as toasts or view changes. Persistence is
 * checked by building a second instance of the same activity and reading the stored values back.
 */
package com.cylalix.phtour.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.HomeGuideActivity;
import com.cylalix.wicity.core.CacheUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import backend.BackendRule;
import backend.Store;

/**
 * 设置（开关存下、经 clientInterface!offLine 退出）、更多里的各项、关于里的条款页、意见反馈、大扫除
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() throws Exception {
		// Clearing preferences first keeps toggles and login flags from an earlier test out of
		// this one; commit writes synchronously, so the seeding below starts from empty.
		Ui.prefs().getPreferences().edit().clear().commit();
		// The backend record carries the same account and password as the saved login, so calls
		// made as this user match it.
		Store.users.put("ma@hlj.cn", new JSONObject().put("account", "ma@hlj.cn").put("password", "abc123"));
		// With islogin true, the logout button is shown and clean_chat passes its login check.
		Ui.prefs().SetSettingBoolean("islogin", true);
		Ui.prefs().SetSettingString("account", "ma@hlj.cn");
		Ui.prefs().SetSettingString("password", "abc123");
	}

	@Test
	public void togglesAreKeptAndLogoutEndsTheSession() throws Exception {
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// One click each leaves isPush and isTip unchecked after a fresh build, while isNotify,
		// never clicked, stays checked, so the second instance proves the values were read back
		// from storage.
		Ui.click(a, R.id.isPush);
		Ui.click(a, R.id.isTip);
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.isPush)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.isNotify)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.isTip)).isChecked());

		View logout = again.findViewById(R.id.logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		// Logout finishes only after the backend replies, and hiding the button marks that point.
		// The defaults true and "x" make a missing key fail the asserts below, rather than pass
		// them by accident.
		Ui.await(() -> logout.getVisibility() == View.GONE);
		assertFalse(Ui.prefs().getSettingBool("islogin", true));
		assertEquals("", Ui.prefs().getSettingStr("password", "x"));
	}

	@Test
	public void moreRowsOpenTheirScreens() throws Exception {
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Ui.click(more, R.id.welcome);
		// getNextStartedActivity consumes the queued intent, so the later call for the service row
		// sees that row's intent.
		assertEquals(HomeGuideActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		Ui.click(more, R.id.update);
		assertEquals("已是最新版本！", Ui.awaitToast("已是最新版本！"));
		Ui.click(more, R.id.service);
		Intent call = shadowOf(more).getNextStartedActivity();
		// The service intent is resolved through the package manager rather than read from
		// getComponent, because it may not name a class directly.
		assertEquals(PhoneActivity.class.getName(), more.getPackageManager().resolveActivity(call, 0).activityInfo.name);
		Activity phone = Robolectric.buildActivity(PhoneActivity.class, call).setup().get();
		ListView list = phone.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("12301", Ui.text(phone, R.id.textView2));
	}

	@Test
	public void protocolPagesAreShown() throws Exception {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Each row pairs the expected title with its asset file, and the file name picks which
		// button to press.
		String[][] rows = { { "使用条款和隐私政策", "protocol.html" }, { "免责声明", "protocolfree.html" } };
		for (String[] row : rows) {
			Ui.click(about, row[1].equals("protocol.html") ? R.id.protocol : R.id.protofree);
			Intent i = shadowOf(about).getNextStartedActivity();
			Activity p = Robolectric.buildActivity(ProtocolActivity.class, i).setup().get();
			assertEquals(row[0], Ui.text(p, R.id.title));
			// The page must load from android_asset, and the asset's own text must contain the
			// title, so title and content stay matched.
			assertEquals("file:///android_asset/" + row[1], shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
			try (InputStream in = p.getAssets().open(row[1])) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(row[0]));
			}
		}
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		Ui.type(a, R.id.content, "五大连池的语音导游很好用");
		// The address "ma@hlj" lacks a domain part and is rejected before any request, so the
		// toast is read at once without waiting.
		Ui.type(a, R.id.email, "ma@hlj");
		Ui.type(a, R.id.phone, "13804510003");
		Ui.click(a, R.id.feedbtn);
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		Ui.type(a, R.id.email, "ma@hlj.cn");
		Ui.click(a, R.id.feedbtn);
		assertEquals("反馈成功", Ui.awaitToast("反馈成功"));
		assertTrue(a.isFinishing());
		// The first stored feedback holds the content typed above, showing the request really
		// reached the backend.
		assertEquals("五大连池的语音导游很好用", Store.feedbacks.get(0).getString("content"));
	}

	@Test
	public void cleanEmptiesTheCache() throws Exception {
		// The file goes under the cache directory's img folder, and createNewFile returning true
		// proves it was made fresh for this test.
		File cached = new File(CacheUtils.getInstance().getCacheDir(), "img/a.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		Activity a = Robolectric.buildActivity(CleanActivity.class).setup().get();
		Ui.click(a, R.id.clean_image);
		assertEquals("清除成功", Ui.awaitToast("清除成功"));
		assertFalse(cached.exists());
		// After the login flag is cleared, clean_chat refuses straight away with a toast and sends
		// no request.
		Ui.prefs().SetSettingBoolean("islogin", false);
		Ui.click(a, R.id.clean_chat);
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Drives the app's share flows under Robolectric by opening real activities, pressing a share
 * button, and picking a grid cell in the latest popup window through pick and click. Each test
 * then reads what the Platform class recorded in its static fields sharedTo and shared, and reads
 * the notification that reports the outcome. Platform.nextResult decides the answer: a map means
 * success and an exception means that error. The second pick in the loop shows that a result is
 * used for one share only. notice clears notifications after reading them, so each assertion sees
 * only the click just made, and await runs the main looper so that background work can finish.
 */
package com.cylalix.phtour.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.main.ITourMainActivity;
import com.cylalix.phtour.user.InviteFrendsActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.voice.n.VoiceServicen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendRule;
import backend.Store;
import cmcc.barcode.lib.iot.barcode.decode.CaptureActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * 分享弹窗（景点详情、网页的分享链接和脚本）、邀请好友、首页扫码。平台是 ShareSDK 替身：不设 Platform.nextResult 时回答取消。
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Rule
	public BackendRule backend = new BackendRule();
	/**
	 * Robolectric's application, used for broadcasts, started activities, popups, notifications
	 * and the package manager.
	 */
	private Application app;
	/** 启动页的版本检查存下的下载地址 */
	private static final String DOWN = "http://203.0.113.20:8080/hljmobiletravel/apk/phtour.apk";
	/**
	 * Expected share and SMS body: a fixed promotional sentence followed by DOWN. It only matches
	 * because setUp stores DOWN under "downurl".
	 */
	private static final String PROMO = "黑龙江旅游，精品线路推荐，快乐出游，衣食住行不用愁。点击下载：" + DOWN;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The share text takes its trailing link from this preference, so every PROMO assertion
		// depends on it.
		PreferenceUtils.getInstance().SetSettingString("downurl", DOWN);
		// Registers the service's onBind binder for VoiceServicen.getIntent, so activities that
		// bind that intent receive a working binder.
		VoiceServicen s = Robolectric.buildService(VoiceServicen.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(VoiceServicen.getIntent(),
				new ComponentName(app, VoiceServicen.class), s.onBind(null));
	}

	@Test
	public void spotSharedToEachPlatformReportsTheAnswer() throws Exception {
		// A known user in Store plus logged-in preferences, so the share reports are sent with
		// this account as "from".
		Store.users.put("li@hlj.cn", new JSONObject().put("account", "li@hlj.cn"));
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
		PreferenceUtils.getInstance().SetSettingString("account", "li@hlj.cn");
		// 首页写出分享用的图
		ITourMainActivity.TEST_IMAGE = null;
		// The main activity is set up only for its side effect of writing the share image. The
		// await then waits until the path is set and the file is non-empty, because
		// shared.imagePath must equal that path.
		Robolectric.buildActivity(ITourMainActivity.class).setup();
		await(() -> ITourMainActivity.TEST_IMAGE != null && new File(ITourMainActivity.TEST_IMAGE).length() > 0);
		ToursItemBean bean = new ToursItemBean();
		bean.setId("101");
		Activity d = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("bean", bean)).setup().get();
		// The address text shows that the spot's data for id 101 has loaded before any share.
		await(() -> "哈尔滨市松北区太阳岛".equals(((TextView) d.findViewById(R.id.tv_layout1)).getText().toString()));

		// One row per grid position i: the cell label, the platform name recorded, the expected
		// title, and the suffix appended to PROMO. The last two rows add PopWindowShare.forWx.
		String[][] entries = { { "新浪微博", "SinaWeibo", "龙江旅游", "" }, { "人人网", "Renren", "龙江旅游", "" },
				{ "QQ空间", "QZone", "龙江旅游", "" }, { "微信", "Wechat", "黑龙江旅游", PopWindowShare.forWx },
				{ "朋友圈", "WechatMoments", "黑龙江旅游", PopWindowShare.forWx } };
		for (int i = 0; i < entries.length; i++) {
			String[] e = entries[i];
			// A fresh map makes only the next share succeed. The repeat pick below finds no result
			// left and reports a cancel.
			Platform.nextResult = new HashMap<String, Object>();
			assertEquals(e[0], pick(d, R.id.go_ahead_btn2, i));
			assertEquals(e[1], Platform.sharedTo);
			assertEquals(e[2], Platform.shared.title);
			assertEquals(PROMO + e[3], Platform.shared.text);
			assertEquals(ITourMainActivity.TEST_IMAGE, Platform.shared.imagePath);
			assertEquals(DOWN, Platform.shared.url);
			assertEquals("分享成功", notice());
			pick(d, R.id.go_ahead_btn2, i);
			assertEquals("分享已取消", notice());
		}
		// An exception as the result makes position 3 end with the client-missing notice instead
		// of success or cancel.
		Platform.nextResult = new WechatClientNotExistException();
		pick(d, R.id.go_ahead_btn2, 3);
		assertEquals("没有安装微信客户端", notice());
		// 每次点分享都把分享动态报给好友
		await(() -> Store.messages.size() == 11);
		JSONObject m = Store.messages.get(0);
		// Message 0 comes from the first pick. Its fields are joined with spaces: account, type 1,
		// spot id 101, spot name, and content with %name left unreplaced.
		assertEquals("li@hlj.cn 1 101 太阳岛风景区 通过黑龙江旅游分享了%name", m.getString("from") + " " + m.getInt("type") + " "
				+ m.getString("foreignId") + " " + m.getString("foreignName") + " " + m.getString("content"));
	}

	@Test
	public void webPageShareLinksAndScriptShareThePageLink() throws Exception {
		Activity w = Robolectric.buildActivity(BrowserWapActivity.class, new Intent().putExtra("WAPURL", "http://203.0.113.20:8080/wap/act.jsp")).setup().get();
		WebView web = (WebView) w.findViewById(R.id.wap);
		String link = "http://ti50.3g.qq.com/open/s?aid=jumpurl&url=http://url.cn/KkPcKO";
		// Loading the share_client_b address is intercepted by the page's WebViewClient, which
		// opens the share popup instead of navigating.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://share_client_b");
		assertTrue(popup().isShowing());
		// 分享弹窗收到 intent_action_share_gone 时收起
		app.sendBroadcast(new Intent(BaseCommenActivity.INTENT_ACTION_SHARE_GONE));
		// Runs the broadcast receiver, which dismisses the popup.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup().isShowing());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://share_client_b");
		// nextResult is unset, so this share ends as cancelled, but the text, url and type are
		// still recorded. The url is the fixed link above, not the page address.
		click(3);
		assertEquals("1元秒杀、特价抢票，“黑龙江旅游”邀您一起玩耍，如此给力，还不速速下载。" + link, Platform.shared.text);
		assertEquals(link, Platform.shared.url);
		assertEquals(Platform.SHARE_WEBPAGE, Platform.shared.shareType);
		assertEquals("分享已取消", notice());

		// 网页脚本 Android.shareAndroidWeixin（在 WebView 的后台线程上调用）：只有微信两项
		Thread script = new Thread(() -> ((BrowserWapActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("Android"))
				.shareAndroidWeixin("冰雪节门票五折", "http://hlj.example/ice"));
		// start then join makes the interface call off the main thread, as a page script would.
		// The idle afterwards runs whatever the call posted to the main thread.
		script.start();
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		// A popup opened by the script lists two cells instead of the full set.
		assertEquals(2, ((GridView) popup().getContentView().findViewById(R.id.gridView1)).getCount());
		Platform.nextResult = new HashMap<String, Object>();
		// Position 1 in the two-cell grid is the moments entry. Its text and url come from the
		// script's two arguments.
		click(1);
		assertEquals("WechatMoments", Platform.sharedTo);
		assertEquals("冰雪节门票五折", Platform.shared.text);
		assertEquals("http://hlj.example/ice", Platform.shared.url);
		assertEquals("分享成功", notice());
	}

	@Test
	public void inviteSendsItsTextBySms() throws Exception {
		// 个人中心“邀请好友”（需登录）打开的页面
		Activity a = Robolectric.buildActivity(InviteFrendsActivity.class).setup().get();
		// Position 5 is the SMS cell. Picking it starts an ACTION_SENDTO intent to "smsto:" with
		// PROMO as sms_body instead of calling Platform.
		assertEquals("短信分享", pick(a, R.id.share_btn, 5));
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(PROMO, sms.getStringExtra("sms_body"));
	}

	@Test
	public void barcodeButtonOpensTheScanner() throws Exception {
		ITourMainActivity main = Robolectric.buildActivity(ITourMainActivity.class).setup().get();
		// Drains the activities started during main setup, so the next started intent is the one
		// from the barcode click.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.barcode).performClick();
		Intent scan = shadowOf(app).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// A non-null resolve shows that the manifest declares the scanner activity.
		assertNotNull(app.getPackageManager().resolveActivity(scan, 0));
	}

	/** 点分享按钮，在弹窗里点第 i 项，返回该项的字 */
	private String pick(Activity a, int button, int i) {
		// The button must open a new popup, because click always reads the latest popup window.
		a.findViewById(button).performClick();
		return click(i);
	}

	/**
	 * Reads the cell's label from a freshly built adapter view, then clicks position i with id i
	 * and no view, and idles so that the click handler's posted work and notification run before
	 * returning.
	 */
	private String click(int i) {
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridView1);
		String label = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString();
		grid.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
		return label;
	}

	/**
	 * Robolectric's most recently shown popup. After a share button click, that is the one just
	 * opened.
	 */
	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/** 最新一条通知的正文，看过即清 */
	private String notice() {
		// Picks the notification with the greatest when. The >= lets a later one in the list win a
		// tie. cancelAll empties the manager so the next call sees only new notifications, and
		// null is returned when none was posted.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = null;
		for (Notification x : shadowOf(nm).getAllNotifications()) {
			if (n == null || x.when >= n.when) {
				n = x;
			}
		}
		nm.cancelAll();
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * Polls up to 100 times with 100 ms sleeps, about 10 s, and idles the main looper each round.
	 * The final assertTrue fails the test if the condition never held.
	 */
	private static void await(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.getAsBoolean());
	}
}

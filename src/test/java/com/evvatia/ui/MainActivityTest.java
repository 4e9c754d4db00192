/*
 * Checks the main web shell: the five tab pages and the query strings they carry, the update
 * dialog driven by Business.setNewest, and the retry panel shown after a load error with no
 * network. Position is fed through the location.latitude and location.longitude system properties.
 * noFix clears them after each test so that one test's fix does not reach the next. Update tests
 * fetch the latest AlertDialog through updateDialog, which also checks its title and button
 * labels.
 */
package com.evvatia.ui;

import static com.evvatia.ui.Shell.idle;
import static com.evvatia.ui.Shell.loaded;
import static com.evvatia.ui.Shell.start;
import static com.evvatia.ui.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;
import com.evvatia.service.UpdateService;

import backend.BackendRule;
import backend.Business;

/**
 * 网页外壳：五个栏目、版本检查、没有网络时网页打不开
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * The application context, plus its shadow, which records the services and activities that
	 * have been started.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@After
	public void noFix() {
		// System properties are process-wide, so they are cleared after every test.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void tabsLoadTheirPagesWithUserAndPosition() throws Exception {
		System.setProperty("location.latitude", "45.7726");
		System.setProperty("location.longitude", "126.6177");
		// With these values stored, the tab urls carry uid=m1. The first page loaded at start has
		// neither uid nor position (city=&y=&x=).
		MemDB.saveSignOutFlag(ctx, "1");
		MemDB.saveAutoLogin(ctx, "1");
		MemDB.saveID(ctx, "m1");
		MainActivity main = start();
		assertEquals(Config.s_SPAGE1 + "?city=&y=&x=", loaded(main));

		int[] tabs = { R.id.lay_tab1, R.id.lay_tab2, R.id.lay_tab3, R.id.lay_tab4, R.id.lay_tab5 };
		String[] pages = { Config.s_SPAGE1, Config.s_SPAGE2, Config.s_SPAGE3, Config.s_SPAGE4, Config.s_SPAGE5 };
		String[] titles = { "首页", "行程", "发现", "动态", "我的" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// For example, tab 1 loads SPAGE1?uid=m1&city=&y=45.7726&x=126.6177, with latitude
			// sent as y and longitude as x.
			assertEquals(pages[i] + "?uid=m1&city=&y=45.7726&x=126.6177", loaded(main));
			assertEquals(titles[i], ((TextView) Shell.shown(main, R.id.head_title)).getText().toString());
			// The served page must carry the same title as the header.
			assertTrue(Shell.page(loaded(main)).contains("<title>" + titles[i] + "</title>"));
		}
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
		// This pair of versions gives an optional update, whose negative button reads 取消. The pair
		// in forcedUpdateOffersOnlyUpdateOrQuit gives a forced one.
		Business.setNewest("1.1", "1.0");
		start();
		AlertDialog dialog = updateDialog("取消");
		assertEquals("1. 新增景区地图和语音讲解\n2. 修正已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent update = app.getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertTrue(update.getStringExtra("downLoadUrl").endsWith("/apk/evvatia.apk"));

		// The recorded intent only names the service, so the test builds it and delivers the start
		// command itself.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		waitFor(() -> app.peekNextStartedActivity() != null);
		Intent install = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a content uri with read permission granted, and the file behind it
		// must be non-empty.
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).readAllBytes().length > 0);
	}

	@Test
	public void forcedUpdateOffersOnlyUpdateOrQuit() throws Exception {
		Business.setNewest("2.0", "1.5");
		MainActivity main = start();
		// In a forced update the negative button reads 退出, and pressing it finishes the main
		// screen.
		updateDialog("退出").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		start();
		// Null means no dialog was created at all during start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pageThatFailsWithoutNetworkOffersRetry() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.lay_tab3).performClick();
		// The network is removed before the error callback, so the shell sees the device as
		// offline when it handles the error.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WebView web = Shell.web(main);
		// Simulates a host-lookup failure for the url that is currently loaded.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", loaded(main));
		assertEquals("请连接至网络或检查您的网络设置后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.eweb2).getVisibility());
		main.findViewById(R.id.weberror).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.weberror).getVisibility());
		assertTrue(loaded(main).startsWith(Config.s_SPAGE3 + "?city="));
	}

	private static AlertDialog updateDialog(String no) throws Exception {
		// The dialog appears only after the version check answers, so the helper waits for it
		// before checking its title and its two button labels.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(no, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}
}

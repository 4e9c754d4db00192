/*
 * Checks the commands carried by links inside the main shell's web pages. Each test taps a link
 * found with Shell.link and then observes one of four things: the loaded url, the header title, a
 * toast, or the next activity started. Login state is set directly through MemDB.saveID and
 * SpeechApp.bLoginSuccess, not through the login screens.
 */
package com.evvatia.ui;

import static com.evvatia.ui.Shell.idle;
import static com.evvatia.ui.Shell.link;
import static com.evvatia.ui.Shell.loaded;
import static com.evvatia.ui.Shell.start;
import static com.evvatia.ui.Shell.shown;
import static com.evvatia.ui.Shell.tap;
import static com.evvatia.ui.Shell.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.cylalix.phtour.R;
import com.evvatia.SpeechApp;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;
import com.evvatia.play.VideoPlayerActivity;

import backend.BackendRule;

/**
 * 网页里链接带的命令：标题、电话、发布动态和定制行程按钮、要登录的链接、修改资料、收藏、视频、公交和携程页面、周边地图
 */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {

	/**
	 * JUnit wraps every test in this rule.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void spotLinkOpensDetailUnderItsTitleAndPhoneDials() throws Exception {
		MainActivity main = start();
		String detail = link(main, "中央大街");
		tap(main, detail);
		// With no position fix, y and x are filled with 4.9E-324, which is Double.MIN_VALUE
		// printed.
		assertEquals(detail + "&city=&y=4.9E-324&x=4.9E-324", loaded(main));
		assertEquals("中央大街", title(main));
		// Robolectric 的 WebView 不记历史：详情页后面是首页，可以退回
		shadowOf(web(main)).setCanGoBack(true);
		shown(main, R.id.backlayout).performClick();
		idle();
		assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
		assertEquals("首页", title(main));
		// The back button is hidden again on the home page.
		assertFalse(main.findViewById(R.id.backlayout).isShown());

		tap(main, detail);
		tap(main, link(main, "电话 0451-84617071"));
		// The phone link starts an ACTION_VIEW intent with a tel: uri built from the number in the
		// link.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:0451-84617071", dial.getDataString());
	}

	@Test
	public void fileAndAddxcPutTheirButtonIntoTheHeader() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.lay_tab4).performClick();
		String page = loaded(main);
		tap(main, link(main, "发布动态"));
		// This link leaves the page unchanged and only puts a button into the header; that button
		// starts AddDynamicActivity with request code 300.
		assertEquals(page, loaded(main));
		shown(main, R.id.relayoutuser).performClick();
		ShadowActivity.IntentForResult post = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AddDynamicActivity.class.getName(), post.intent.getComponent().getClassName());
		assertEquals(300, post.requestCode);

		main.findViewById(R.id.lay_tab2).performClick();
		tap(main, link(main, "定制我的行程"));
		shown(main, R.id.relayoutuser).performClick();
		// The "customize" button loads the DZXC page.
		assertTrue(loaded(main).startsWith(Config.s_DZXC + "?city="));
	}

	@Test
	public void loggedOutLinksAskForLoginThenOpen() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.lay_tab2).performClick();
		String page = loaded(main);
		tap(main, link(main, "我的行程"));
		assertEquals(page, loaded(main));
		// While logged out, the link starts the login screen for a result and the page stays as it
		// was.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// 登录成功后打开这个链接要去的网页
		MemDB.saveID(main, "m7");
		// A result of type "local", with id m7 saved, opens the page the link was meant for.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("type", "local"));
		Shell.idle();
		// The expected url is DZXC with ?uid=m7&city= inserted right after "dzxc".
		assertTrue(loaded(main).startsWith(Config.s_DZXC.replace("dzxc", "dzxc?uid=m7&city=")));
		// 登录后同一个链接直接打开
		main.findViewById(R.id.lay_tab2).performClick();
		String mine = link(main, "我的行程");
		tap(main, mine);
		// mine already has a query string, so the user and position are appended with "&".
		assertTrue(loaded(main).startsWith(mine + "&uid=m7&city="));
		// 外站的链接原样打开，不带用户号和位置
		tap(main, "http://www.heilongjiang.example/ice.html");
		assertEquals("http://www.heilongjiang.example/ice.html", loaded(main));
	}

	@Test
	public void profileNeedsLocalLoginAndFavouritesHideLoginPanel() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.lay_tab5).performClick();
		// The login panel is visible on the "me" tab while logged out.
		assertEquals(View.VISIBLE, main.findViewById(R.id.relayoutall).getVisibility());
		String page = loaded(main);
		tap(main, link(main, "修改资料"));
		assertEquals("请登录后修改信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(page, loaded(main));

		tap(main, link(main, "我的收藏"));
		assertEquals(View.GONE, main.findViewById(R.id.relayoutall).getVisibility());
		assertEquals("我的收藏", title(main));

		SpeechApp.getInstance().bLoginSuccess = 3;
		// The favourites page is now loaded, so the link is read from the saved page url.
		tap(main, link(page, "修改资料"));
		// State 3 is refused with a toast. State 1 opens ModifyPrivateAcitivity for a result.
		assertEquals("当前登录不支持修改信息", ShadowToast.getTextOfLatestToast());
		SpeechApp.getInstance().bLoginSuccess = 1;
		tap(main, link(page, "修改资料"));
		ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ModifyPrivateAcitivity.class.getName(), edit.intent.getComponent().getClassName());
	}

	@Test
	public void videoBusLinesAndNearbyMapOpenTheirScreens() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.lay_tab3).performClick();
		tap(main, link(main, "视频：太阳岛雪博会"));
		Intent video = shadowOf(main).getNextStartedActivity();
		// The player is built from the started intent so that the video uri can be read back.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
		assertTrue(shadowOf((VideoView) player.findViewById(R.id.vv)).getVideoURIString().endsWith("/video/v1.mp4"));

		tap(main, link(main, "携程旅行"));
		PhoneGapActivity gap = Robolectric.buildActivity(PhoneGapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The travel page's WebView is read by reflection from the appView field.
		assertEquals("http://m.ctrip.com/html5/", shadowOf((WebView) Shell.field(gap, "appView")).getLastLoadedUrl());

		tap(main, link(main, "中央大街"));
		tap(main, link(main, "在地图上看哈尔滨"));
		Intent nearby = shadowOf(main).getNextStartedActivity();
		assertEquals("哈尔滨", nearby.getStringExtra("baiducity"));
		PoiSearchDemo poi = Robolectric.buildActivity(PoiSearchDemo.class, nearby).setup().get();
		Shell.idle();
		MapStatus status = Shell.field(((MapView) poi.findViewById(R.id.bmapView)).getMap(), "status");
		// The nearby map centres on latitude 45.75 for the city passed as baiducity, with a
		// tolerance of 1e-6.
		assertEquals(45.75, status.target.latitude, 1e-6);
	}

	private static String title(MainActivity main) {
		return ((TextView) shown(main, R.id.head_title)).getText().toString();
	}
}

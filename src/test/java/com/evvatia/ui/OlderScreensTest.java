/*
 * Covers screens of the second app that have no entry point, starting each one directly with
 * AccountSteps.open. The two profile tests first call logIn, which registers and signs in by
 * password, then check the edits in both MemDB and Store.members. The other tests pass a city in
 * the intent, read a map screen's markers, or build a push notification and open its content
 * intent. Three helpers do the navigation: row finds a profile row, choose picks an item on a list
 * screen, and texts flattens a view tree into text.
 */
package com.evvatia.ui;

import static com.evvatia.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.cylalix.phtour.R;
import com.evvatia.bean.MoneyPushBean;
import com.evvatia.db.MemDB;
import com.evvatia.util.PlayNotification;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.BackendRule;
import backend.Store;

/**
 * 第二个程序里没有入口的界面：旧的改密码和资料表单、旧的个人资料（常在地、职业、生日）、行程、大地图、推送消息
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
	/**
	 * JUnit wraps every test in this rule.
	 */
	@Rule public BackendRule backend = new BackendRule();

	/** 旧表单带出本机存的昵称；邮箱不对时不改；改昵称、邮箱和密码后本机与后台都换新 */
	@Test
	public void oldPasswordFormSavesProfile() throws Exception {
		logIn();
		ModifyOldPwdAcitivity old = open(ModifyOldPwdAcitivity.class, null);
		// The nickname field starts from the one stored locally at registration, "li".
		assertEquals("li", text(old, R.id.etnick));
		type(old, R.id.etnick, "老李");
		// "li@" has nothing after "@" and is refused with the invalid-email toast.
		type(old, R.id.etmail, "li@");
		click(old, R.id.modify_button);
		assertEquals("请输入正确的邮箱!", awaitToast("请输入正确的邮箱!"));
		type(old, R.id.etmail, "lao.li@example.com");
		type(old, R.id.register_loginpassword, "xyz789");
		type(old, R.id.registerloginpasswordok, "xyz789");
		click(old, R.id.modify_button);
		awaitToast("修改成功");
		assertEquals("老李", MemDB.getNick(old));
		// The Store key stays the original email even after the email field changes.
		JSONObject member = Store.members.get("li@example.com");
		assertEquals("老李 lao.li@example.com xyz789",
				member.get("nickname") + " " + member.get("email") + " " + member.get("pwd"));
	}

	/** 旧资料：编辑后从列表选常在地和职业、从滚轮选生日，保存到后台 */
	@Test
	public void oldPrivateFormSavesPlaceJobAndBirthday() throws Exception {
		logIn();
		ModifyOldPrivateAcitivity old = open(ModifyOldPrivateAcitivity.class, null);
		// The header button switches the form into edit mode and is relabelled 保存.
		click(old, R.id.head_userinfo);
		assertEquals("保存", text(old, R.id.head_userinfo));
		// Rows used here: 1 sex, 2 birthday, 3 place, 5 job, as the asserts below read them.
		row(old, 3).performClick();
		choose(old, AreaActivity.class, "大庆市");
		row(old, 5).performClick();
		choose(old, JobActivity.class, "教师");
		row(old, 1).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.sexnan).performClick();
		sex.findViewById(R.id.confirm).performClick();
		row(old, 2).performClick();
		Dialog birth = ShadowDialog.getLatestDialog();
		// Confirms without turning the wheels, so only the shape of the resulting date is checked,
		// not its value.
		birth.findViewById(R.id.confirm).performClick();
		String day = ((TextView) row(old, 2).findViewById(R.id.text2)).getText().toString();
		assertTrue(day, day.matches("\\d{4}-\\d{1,2}-\\d{2}"));
		assertEquals("大庆市 教师", ((TextView) row(old, 3).findViewById(R.id.text2)).getText() + " "
				+ ((TextView) row(old, 5).findViewById(R.id.text2)).getText());
		click(old, R.id.head_userinfo);
		awaitToast("修改成功");
		JSONObject member = Store.members.get("li@example.com");
		// The backend receives codes rather than names: 2306 and 102 for the place and job chosen
		// above, and "1" for the sex.
		assertEquals("2306 102 " + day + " 1", member.get("liveplace") + " " + member.get("profession") + " " + member.get("birthday")
				+ " " + member.get("sex"));
		// 再打开：性别是存下的男，不改性别再保存也照样送男
		ModifyOldPrivateAcitivity again = open(ModifyOldPrivateAcitivity.class, null);
		assertEquals("男", ((TextView) row(again, 1).findViewById(R.id.text2)).getText().toString());
		// The first click enters edit mode. The Store's sex is then blanked, and the second click
		// saves, so the await proves the stored male is sent again without being reselected.
		click(again, R.id.head_userinfo);
		member.put("sex", "");
		click(again, R.id.head_userinfo);
		await(() -> "1".equals(member.opt("sex")));
		assertEquals("1", member.get("sex"));
	}

	/** 行程：城市的介绍、线路和每天的景点、美食、住宿；没有行程的城市提示网络错误 */
	@Test
	public void tripPlanOfACity() throws Exception {
		XCActivity xc = open(XCActivity.class, new Intent().putExtra("xc", "哈尔滨"));
		LinearLayout pane = (LinearLayout) xc.findViewById(R.id.thingPane);
		// The plan arrives from the backend after the screen opens, so the test waits for
		// children.
		await(() -> pane.getChildCount() > 0);
		String all = texts(pane);
		// texts puts a "|" after every TextView, so the expected string lists the intro, route and
		// day items in order.
		assertTrue(all, all.startsWith("冰城哈尔滨，欧式街景与冰雪之城。|两日游|中央大街、圣索菲亚教堂与太阳岛。|第1天:|中央大街|圣索菲亚教堂|简介:老城漫步|美食:红肠、格瓦斯|"));
		assertTrue(all, all.contains("|第2天:|太阳岛|"));
		// A city with no plan ends in the neterror toast.
		XCActivity none = open(XCActivity.class, new Intent().putExtra("xc", "北京"));
		awaitToast(none.getString(R.string.neterror));
	}

	/** 大地图：全省每个景区一个标记，点标记打开景区详情页 */
	@Test
	public void bigMapMarksSightsAndOpensOne() throws Exception {
		BigMapActivity big = open(BigMapActivity.class, null);
		// markerList fills asynchronously and stays null or empty until the sights arrive.
		await(() -> big.markerList != null && !big.markerList.isEmpty());
		assertEquals(7, big.markerList.size());
		BaiduMap map = ((MapView) big.findViewById(R.id.bmapView)).getMap();
		// The click listener is read by reflection from BaiduMap's private field and called with
		// the first marker, as a tap would.
		Field tap = BaiduMap.class.getDeclaredField("markerClickListener");
		tap.setAccessible(true);
		((BaiduMap.OnMarkerClickListener) tap.get(map)).onMarkerClick(big.markerList.get(0));
		Intent wap = shadowOf(big).getNextStartedActivityForResult().intent;
		assertEquals(WapActivity.class.getName(), wap.getComponent().getClassName());
		assertEquals("maptype", wap.getStringExtra("type"));
	}

	/** 推送消息：点通知打开消息详情页，标题为消息名，页面为消息的网址 */
	@Test
	public void pushNotificationOpensItsPage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MoneyPushBean push = new Gson().fromJson("{\"title\":\"冰雪节\",\"name\":\"冰雪节开幕\",\"content\":\"今晚开园\","
				+ "\"url\":\"http://203.0.113.21:8080/business/page1\"}", MoneyPushBean.class);
		// Sends with notification id 7 and push key "p7"; the notification's content intent
		// carries "p7" as its push extra.
		new PlayNotification().sendPushSound(app, push, 7, "p7");
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("p7", tap.getStringExtra("push"));
		PushWapDetailActivity page = open(PushWapDetailActivity.class, tap);
		assertEquals("冰雪节开幕", text(page, R.id.head_title));
		assertEquals("http://203.0.113.21:8080/business/page1",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	private static void logIn() throws InterruptedException {
		LoginActivity login = open(LoginActivity.class, null);
		register(login, "li@example.com", "abc123", "");
		type(login, R.id.password, "abc123");
		click(login, R.id.logintext);
		// The login screen finishes only once login has succeeded, so waiting for that means the
		// session is ready.
		await(login::isFinishing);
	}

	private static View row(ModifyOldPrivateAcitivity old, int i) {
		// Child i of the form's container, narrowed to its relaysub view, which handles the click
		// and holds text2.
		return ((ViewGroup) old.findViewById(R.id.main_container)).getChildAt(i).findViewById(R.id.relaysub);
	}

	/** 列表屏等后台的列表出来，点其中一项，结果交回 */
	private static void choose(ModifyOldPrivateAcitivity old, Class<? extends android.app.Activity> cls, String name)
			throws InterruptedException {
		// next returns the list screen that old started.
		android.app.Activity list = next(old, cls);
		ViewGroup items = (ViewGroup) list.findViewById(R.id.main_container);
		await(() -> items.getChildCount() > 0);
		// Clicks every item whose text matches. There is no break, so if the name appears twice,
		// both items are clicked.
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView item = (TextView) items.getChildAt(i).findViewById(R.id.item_info);
			if (item.getText().toString().equals(name)) {
				item.performClick();
			}
		}
		// back hands the list screen's result to the form.
		back(old, list);
	}

	private static String texts(ViewGroup g) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// Depth first: groups recurse, each TextView adds its text followed by "|", and any
			// other view adds nothing.
			s.append(v instanceof ViewGroup ? texts((ViewGroup) v) : v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		}
		return s.toString();
	}
}

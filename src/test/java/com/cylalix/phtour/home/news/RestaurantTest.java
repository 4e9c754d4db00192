/*
 * Checks the food channel in Robolectric against the BackendRule backend: the city list with
 * category, city and sort choices, nearby restaurants by radius once the location is known, and
 * the restaurant detail page with dishes, introduction, sharing and a queued call report. tile
 * opens the channel from the home menu id, and nearby reaches the nearby page through that
 * channel's own button. Backend replies arrive on another thread, so rows are checked through
 * assertRows, which polls with await for up to 10 s. The location inputs are cleared both before
 * and after every test, so only the test that sets them sees a location.
 */
package com.cylalix.phtour.home.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendRule;
import backend.Store;

/** 餐饮美食：首页磁贴 40003 的列表、附近餐饮、餐厅详情 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {
	/**
	 * A new rule instance per test, because JUnit creates a fresh test object for each method.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	@After
	public void noFix() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		CommonApplication.currentLatitude = 0;
		CommonApplication.currentLongitude = 0;
	}

	/** 首页磁贴打开的栏目 */
	static Activity tile(int id) {
		// The action string and the r_meun_id extra together choose the channel shown by
		// TourContentActivity.
		return Robolectric.buildActivity(TourContentActivity.class,
				new Intent("com.cylalix.phtour.home.main.TourContentActivity").putExtra("r_meun_id", id)).setup().get();
	}

	/** 等到条件成立，最多 10 秒 */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is 10 s of wall-clock time; each pass sleeps 30 ms and runs what is queued
		// on the main looper. On timeout it returns silently and the caller's assertion fails.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// Unwraps a HeaderViewListAdapter so counts and positions cover data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表各行的标题 */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		Adapter a = adapter(list);
		// A null adapter gives an empty list, which the empty-list assertions rely on.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.title_tv)).getText().toString());
		}
		return out;
	}

	/** 等列表成为 expected 后断言 */
	static void assertRows(ListView list, String... expected) throws InterruptedException {
		await(() -> rows(list).equals(Arrays.asList(expected)));
		assertEquals(Arrays.asList(expected), rows(list));
	}

	/** 点按钮，在弹出的格子里选 label（与酒店列表同一个弹出框） */
	static void pick(Activity a, int button, String label) {
		// Uses the same popup grid lookup and label matching as the hotel screens, failing if the
		// label is missing.
		HotelTest.pick(a, button, label);
	}

	static void tap(ListView list, int position) {
		// Passes a rendered row view instead of null, for click listeners that read the view
		// argument.
		list.performItemClick(adapter(list).getView(position, null, list), position, position);
	}

	@Test
	public void cityListByCategoryAndSort() throws Exception {
		Activity a = tile(40003);
		ListView list = (ListView) a.findViewById(R.id.tour_listView);
		// title_btn1 shows the current city and, when clicked, opens the city chooser.
		assertEquals("哈尔滨", ((TextView) a.findViewById(R.id.title_btn1)).getText().toString());
		assertRows(list, "老厨家", "华梅西餐厅", "东方饺子王", "小肥羊火锅", "松北烧烤城");
		// The category filter leaves a single restaurant.
		pick(a, R.id.title_btn2, "龙江美食");
		assertRows(list, "老厨家");
		// 选择区域：城市选择页以 cityName 回来
		a.findViewById(R.id.title_btn1).performClick();
		// The city page is never built; its RESULT_OK with a cityName extra is delivered straight
		// to the list.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("cityName", "牡丹江"));
		// The new city reloads while the earlier category is still applied, leaving one row.
		assertRows(list, "镜泊湖鱼馆");
		pick(a, R.id.title_btn2, "全部美食");
		// Picking "全部美食" drops the category, so both restaurants in the city show.
		assertRows(list, "镜泊湖鱼馆", "朝鲜族冷面馆");
		pick(a, R.id.title_btn3, "价格低-高");
		// Ascending price reverses the two rows.
		assertRows(list, "朝鲜族冷面馆", "镜泊湖鱼馆");
	}

	@Test
	public void emptyCategoryClearsList() throws Exception {
		Activity a = tile(40003);
		ListView list = (ListView) a.findViewById(R.id.tour_listView);
		assertRows(list, "老厨家", "华梅西餐厅", "东方饺子王", "小肥羊火锅", "松北烧烤城");
		pick(a, R.id.title_btn2, "日本料理");
		// With no expected values, this waits for the list to empty; a "no data" toast is shown as
		// well.
		assertRows(list);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyWithinRadiusOfFix() throws Exception {
		System.setProperty("location.latitude", "45.7726");
		System.setProperty("location.longitude", "126.6177");
		((CommonApplication) RuntimeEnvironment.getApplication()).mLocationClient.start();
		Activity a = nearby();
		ListView list = (ListView) a.findViewById(R.id.tour_listView);
		// 默认 4 公里内，由近到远
		assertRows(list, "华梅西餐厅", "老厨家", "东方饺子王");
		// The 500 m radius keeps only the nearest of the three within the default 4 km.
		pick(a, R.id.title_btn2, "500m内");
		assertRows(list, "华梅西餐厅");
		// The category and the radius apply together; no hot-pot restaurant lies within 500 m, so
		// the list empties and a hint toast suggests widening the range.
		pick(a, R.id.title_btn1, "火锅");
		assertRows(list);
		assertEquals("没检测到您附近的餐厅，试试扩大选择范围", ShadowToast.getTextOfLatestToast());
		// Widening to 8 km while the category is still in force brings in the one hot-pot
		// restaurant.
		pick(a, R.id.title_btn2, "8公里内");
		assertRows(list, "小肥羊火锅");
	}

	@Test
	public void nearbyWithoutFixAsksToWait() throws Exception {
		Activity a = nearby();
		// Without a location the nearby page only shows a wait toast and never sets an adapter,
		// hence the null check.
		assertEquals("正在获得位置信息，请稍后进入！", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) a.findViewById(R.id.tour_listView)).getAdapter());
	}

	/** 美食栏目的“附近餐饮”按钮 */
	static Activity nearby() throws InterruptedException {
		Activity a = tile(40003);
		// The full list of five is awaited before the button is clicked.
		await(() -> rows((ListView) a.findViewById(R.id.tour_listView)).size() == 5);
		a.findViewById(R.id.title_btn4).performClick();
		// The nearby page is started by title_btn4; its intent is then used to build it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(TourRestaurantLocAcivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(TourRestaurantLocAcivity.class, i).setup().get();
	}

	@Test
	public void detailShowsDishesIntroAndReportsCall() throws Exception {
		Activity a = tile(40003);
		ListView list = (ListView) a.findViewById(R.id.tour_listView);
		assertRows(list, "老厨家", "华梅西餐厅", "东方饺子王", "小肥羊火锅", "松北烧烤城");
		// Row 0 is tapped; the detail page is built from the intent that tap started.
		tap(list, 0);
		Activity d = Robolectric.buildActivity(TourDetailTAbRestaurantActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		TextView phone = (TextView) d.findViewById(R.id.tv_layout2);
		// The phone text arrives with the detail reply, so the non-empty phone marks the data as
		// loaded.
		await(() -> phone.getText().length() > 0);
		assertEquals("老厨家", ((TextView) d.findViewById(R.id.educate_txt)).getText().toString());
		assertEquals("哈尔滨市道里区友谊路", ((TextView) d.findViewById(R.id.tv_layout1)).getText().toString());
		assertEquals("0451-84651888", phone.getText().toString());
		ListView dishes = (ListView) d.findViewById(R.id.tour_listView);
		List<String> names = new ArrayList<String>();
		// Each dish row is rendered through the adapter, and its tv_layout3 text holds the dish
		// name.
		for (int i = 0; i < dishes.getAdapter().getCount(); i++) {
			names.add(((TextView) dishes.getAdapter().getView(i, null, dishes).findViewById(R.id.tv_layout3)).getText().toString());
		}
		assertEquals(Arrays.asList("锅包肉", "溜肉段"), names);
		// 登录后分享：报给好友的分享动态和收藏一样记作美食（3）
		Store.users.put("li@hlj.cn", new JSONObject().put("account", "li@hlj.cn"));
		// The backend record is seeded first so the share can be attributed to a known account.
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
		PreferenceUtils.getInstance().SetSettingString("account", "li@hlj.cn");
		d.findViewById(R.id.go_ahead_btn2).performClick();
		// Store.messages gets an entry only when the backend has received the share.
		await(() -> !Store.messages.isEmpty());
		assertEquals(3, Store.messages.get(0).getInt("type"));
		// 介绍页
		d.findViewById(R.id.rb_search_title2).performClick();
		// Switching to the introduction tab posts work to the main thread, which this idle runs
		// before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("名称：老厨家", ((TextView) d.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.content1)).getText().toString().contains("锅包肉的发源地"));
		// 拨打电话，并排队上报
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:045184651888"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "Dialer";
		// Registering a resolver for the dial intent lets Robolectric resolve it, so the phone
		// click can start it.
		shadowOf(d.getPackageManager()).addResolveInfoForIntent(dial, dialer);
		// layout2 dials the restaurant phone with the dash removed: 0451-84651888 becomes
		// tel:045184651888.
		d.findViewById(R.id.layout2).performClick();
		assertEquals(dial.getData(), shadowOf(d).getNextStartedActivity().getData());
		// A new CodeManager reads back the record the call queued; onDestroy runs before the
		// asserts, and the foreign id and type identify the restaurant.
		CodeManager codes = Robolectric.buildService(CodeManager.class).create().get();
		SendBean sent = codes.getReciveMessageData();
		codes.onDestroy();
		assertEquals("501", sent.getForeignId());
		assertEquals("2", sent.getForeignType());
	}

	@Test
	public void unknownRestaurantShowsNoData() throws Exception {
		// A bean with an id the backend does not know, passed in the bean extra like a tapped row
		// would be.
		TourRestaurantBean bean = new TourRestaurantBean();
		bean.setBusiness_id("999");
		bean.setName("不存在");
		Activity d = Robolectric.buildActivity(TourDetailTAbRestaurantActivity.class,
				new Intent().putExtra("bean", bean)).setup().get();
		await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		// On no data the detail page hides scrollViewExtend entirely (GONE) and shows a "no data"
		// toast.
		assertEquals(View.GONE, d.findViewById(R.id.scrollViewExtend).getVisibility());
	}
}

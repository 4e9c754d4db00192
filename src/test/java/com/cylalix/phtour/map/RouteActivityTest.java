/*
 * Opens RouteActivity the way a spot list's map button does, by storing the points on the
 * application and calling MapUtil.poiMapMain. It then drives route, bus-line, place and city
 * searches. Helpers click, type or switch tabs and then idle the main looper, so each assertion
 * sees the posted results. The route helper renders the first plan's group and child views
 * straight from the adapter. The field a is set by open and used by every helper.
 */
package com.cylalix.phtour.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.utils.MapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

	// 同一经线上相隔 0.1 度：11119 米，正北
	private final MPoiItem sun = new MPoiItem("1", 0, 1, "太阳岛", 126.0, 45.0, "", -1);
	/**
	 * Sits 0.1 degree north of sun, and most route assertions below run between these two.
	 */
	private final MPoiItem street = new MPoiItem("2", 0, 1, "中央大街", 126.0, 45.1, "", -1);
	/**
	 * Lies off the shared meridian and serves only as a third marker.
	 */
	private final MPoiItem church = new MPoiItem("3", 0, 1, "索菲亚教堂", 126.1, 45.05, "", -1);
	private RouteActivity a;

	@Before
	@After
	public void noFix() {
		// Runs both before and after each test, so every test starts without a location fix and
		// the properties set by the fix test never carry over.
		CommonApplication.currentLatitude = 0;
		CommonApplication.currentLongitude = 0;
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	/** 景点列表的地图按钮：存点、MapUtil.poiMapMain 启动路线页 */
	private void open(int position, MPoiItem... pois) {
		Activity spots = Robolectric.buildActivity(Activity.class).setup().get();
		((CommonApplication) RuntimeEnvironment.getApplication()).setMPoiItems(Arrays.asList(pois));
		// position picks the point the route page focuses on. The following test shows that the
		// second point's info window opens when position is 1.
		new MapUtil().poiMapMain(Arrays.asList(pois), spots, position, "景点");
		a = Robolectric.buildActivity(RouteActivity.class, shadowOf(spots).getNextStartedActivity())
				.setup().get();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private void tab(int index) {
		// The tab views sit inside the indicator's first child. Index 1 is bus search and index 2
		// is place search.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_indicator)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		idle();
	}

	private void type(int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		// The idle runs any work the text change posts, such as the tips the place search reads.
		idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 路线列表第一个方案展开后的文字：时间路程，然后每一步 */
	private List<String> route() {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandablelist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Both views come straight from the adapter, so the group need not be expanded on screen.
		View child = adapter.getChildView(0, 0, true, null, list);
		List<String> lines = new ArrayList<String>();
		// The list holds the plan title, then time and distance, then one entry per step row in
		// siteview.
		lines.add(((TextView) adapter.getGroupView(0, true, null, list).findViewById(R.id.groupname)).getText().toString());
		lines.add(((TextView) child.findViewById(R.id.text0)).getText().toString());
		ViewGroup steps = (ViewGroup) child.findViewById(R.id.siteview);
		for (int i = 0; i < steps.getChildCount(); i++) {
			lines.add(((TextView) steps.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return lines;
	}

	/** 起点、终点候选对话框里点一个地点 */
	private void choose(String name) {
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// Asserts the first candidate's name before clicking it, so the start and goal choices are
		// confirmed in order.
		ListView list = (ListView) content.getChildAt(0);
		assertEquals(name, ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.performItemClick(null, 0, 0);
		idle();
	}

	/** 地图替身上的标记标题 */
	@SuppressWarnings("unchecked")
	private List<String> markers() throws Exception {
		Object map = ((MapView) a.findViewById(R.id.map)).getMap();
		// The markers are read from a private field of the map object by reflection. This throws
		// NoSuchFieldException if the object has no such field.
		Field f = map.getClass().getDeclaredField("markers");
		f.setAccessible(true);
		List<String> titles = new ArrayList<String>();
		for (Marker m : (List<Marker>) f.get(map)) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	@Test
	public void showsThePointsAndListsWalkDriveAndBusRoutesBetweenTwoOfThem() throws Exception {
		open(1, sun, street, church);
		assertEquals("景点", text(R.id.educate_txt));
		assertEquals(Arrays.asList("太阳岛", "中央大街", "索菲亚教堂"), markers());
		List<Marker> marks = a.poiOverlay.mPoiMarks;
		assertTrue(marks.get(1).isInfoWindowShown());

		// Each option button arms the next info-window tap: the first sets the start and the
		// second sets the goal.
		click(R.id.imagebtn_roadsearch_startoption);
		a.getInfoWindow(marks.get(0)).performClick();
		click(R.id.imagebtn_roadsearch_endoption);
		a.getInfoWindow(marks.get(1)).performClick();
		assertEquals("太阳岛", text(R.id.autotextview_roadsearch_start));
		assertEquals("中央大街", text(R.id.autotextview_roadsearch_goals));

		click(R.id.imagebtn_roadsearch_tab_walk);
		click(R.id.imagebtn_roadsearch_search);
		// 11119 m shows as 11.1公里. Walking takes 154 minutes (2小时34分钟), while driving below takes
		// 16, and the transit plan repeats the walking step.
		assertEquals(Arrays.asList("推荐步行方案1", "时间：2小时34分钟-路程11.1公里", "1.\n向北步行11119米\n北"), route());
		click(R.id.imagebtn_roadsearch_tab_driving);
		click(R.id.imagebtn_roadsearch_search);
		assertEquals(Arrays.asList("推荐线路", "时间：16分钟-路程11.1公里", "1.到\n向北行驶11119米\n北"), route());
		click(R.id.imagebtn_roadsearch_tab_transit);
		click(R.id.imagebtn_roadsearch_search);
		assertEquals(Arrays.asList("推荐乘车方案1", "时间：2小时34分钟-路程11.1公里", "1.(参看地图路线)向北步行11119米"), route());
	}

	@Test
	public void aDetailsMapRowRoutesFromTheLocationOnceItIsFixed() throws Exception {
		open(0, street);
		// With a single point and no fix, only the goal is filled.
		assertEquals("", text(R.id.autotextview_roadsearch_start));
		assertEquals("中央大街", text(R.id.autotextview_roadsearch_goals));
		click(R.id.locationbtn);
		// Before a fix, the location button only shows this waiting toast.
		assertEquals("正在获取位置信息,请稍候", ShadowToast.getTextOfLatestToast());

		// These are sun's coordinates, so once the client starts the route from 我的位置 matches the
		// sun-to-street route.
		System.setProperty("location.latitude", "45.0");
		System.setProperty("location.longitude", "126.0");
		((CommonApplication) RuntimeEnvironment.getApplication()).mLocationClient.start();
		idle();
		assertEquals("我的位置", text(R.id.autotextview_roadsearch_start));
		click(R.id.locationbtn);
		// The second click, now with a fix, adds a 我的位置 marker after the point's own marker.
		assertEquals(Arrays.asList("中央大街", "我的位置"), markers());
		click(R.id.imagebtn_roadsearch_tab_walk);
		click(R.id.imagebtn_roadsearch_search);
		assertEquals("1.\n向北步行11119米\n北", route().get(2));
	}

	@Test
	public void findsABusLineOfTheCityAndShowsIt() throws Exception {
		open(0, sun, street);
		tab(1);
		// 没填线路名：不查，也不留下等待框
		click(R.id.bus_searchbyname);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		type(R.id.bus_busName, "12路");
		click(R.id.bus_searchbyname);
		ListView lines = (ListView) a.findViewById(R.id.listview);
		assertEquals(1, lines.getAdapter().getCount());
		assertEquals("12路", ((TextView) lines.getAdapter().getView(0, null, lines)).getText().toString());
		// With one matching line, nextButton stays disabled.
		assertTrue(!a.findViewById(R.id.nextButton).isEnabled());
	}

	@Test
	public void searchesPlacesWithInputTips() throws Exception {
		open(0, sun, street);
		tab(2);
		click(R.id.poi_searchButton);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		type(R.id.poi_keyWord, "大庆");
		AutoCompleteTextView keyWord = (AutoCompleteTextView) a.findViewById(R.id.poi_keyWord);
		// Typing fills the input tips, and the first tip is 大庆市.
		assertEquals("大庆市", ((TextView) keyWord.getAdapter().getView(0, null, (ViewGroup) keyWord.getParent())).getText().toString());
		click(R.id.poi_searchButton);
		assertEquals(Arrays.asList("大庆市"), markers());
		click(R.id.poi_nextButton);
		// Asking for the next page after a one-result search gives no_result.
		assertEquals(a.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typedPlacesNeedToBeFoundAndApart() throws Exception {
		open(0, sun, street);
		type(R.id.autotextview_roadsearch_start, "大庆");
		type(R.id.autotextview_roadsearch_goals, "大庆");
		click(R.id.imagebtn_roadsearch_search);
		// Two identical typed places count as too close, so no route is searched.
		assertEquals("起点与终点距离很近，您可以步行前往", ShadowToast.getTextOfLatestToast());
		type(R.id.autotextview_roadsearch_start, "火星");
		click(R.id.imagebtn_roadsearch_search);
		assertEquals(a.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());

		type(R.id.autotextview_roadsearch_start, "哈尔滨");
		click(R.id.imagebtn_roadsearch_tab_walk);
		click(R.id.imagebtn_roadsearch_search);
		// Typed names resolve through candidate dialogs, the start first and then the goal, before
		// the walk route is listed.
		choose("哈尔滨市");
		choose("大庆市");
		assertEquals("1.\n向西北步行150345米\n西北", route().get(2));
	}

	@Test
	public void theCityButtonSetsTheCityOfTheSearches() throws Exception {
		open(0, sun, street);
		click(R.id.map_city);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ChooseOneCityActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("哈尔滨", pick.getStringExtra("cityName"));
		// The result is delivered with the request code taken from the point extra, defaulting to
		// 0. The new city then applies to the bus search, which finds nothing for 北京.
		shadowOf(a).receiveResult(pick, pick.getIntExtra("point", 0), new Intent().putExtra("cityName", "北京"));
		idle();
		assertEquals("北京", text(R.id.map_city));
		tab(1);
		type(R.id.bus_busName, "12路");
		click(R.id.bus_searchbyname);
		assertEquals("没有加载到对应信息", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Tests the scenic map in the home shell. Shell feeds links from pages served by the backend
 * double to the app's WebViewClient, and Shell.field reads the map double's internal state by
 * reflection: its overlays, marker listener, info window and status. Each marker is identified by
 * the title of the BigMapLLBean stored in its extra info under "info", so titles gives markerList
 * in order and marker looks one up by name. The navigation test sets location system properties,
 * expects them to show up as the route's start, and clears them in finally.
 */
package com.evvatia.ui;

import static com.evvatia.ui.Shell.field;
import static com.evvatia.ui.Shell.idle;
import static com.evvatia.ui.Shell.link;
import static com.evvatia.ui.Shell.loaded;
import static com.evvatia.ui.Shell.start;
import static com.evvatia.ui.Shell.tap;
import static com.evvatia.ui.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolygonOptions;
import com.cylalix.phtour.R;
import com.evvatia.bean.BigMapLLBean;
import com.evvatia.config.Config;

import backend.BackendRule;

/**
 * 景区地图：全省的城市，一个城市的景区（后台的景区点），只看 4A 以上，找景区，点景区看详情
 */
@RunWith(RobolectricTestRunner.class)
public class ScenicMapTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void provinceThenCitySpotsFilterAndSpotDetail() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.citylayout).performClick();
		// Clicking citylayout must load the sight-map page with a city parameter and hide the tab
		// bar.
		assertTrue(loaded(main).startsWith(Config.s_SightMap + "?city="));
		assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());

		tap(main, link(main, "全省景区地图"));
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mViewMapLayout).getVisibility());
		// 全省的轮廓，13 个城市和 20 个景区
		assertTrue(((List<?>) field(map, "overlays")).stream().anyMatch(o -> Shell.<Object>field(o, "options") instanceof PolygonOptions));
		// The count covers markerList only. The province outline is checked separately as a
		// polygon overlay.
		assertEquals(33, titles(main).size());
		assertTrue(titles(main).contains("牡丹江") && titles(main).contains("五大连池风景区"));

		// 点哈尔滨：后台给的该市景区
		tapMarker(map, marker(main, "哈尔滨"));
		// City spots come back from the backend asynchronously, so the test polls until one is
		// present before it checks the whole list and its order.
		waitFor(() -> titles(main).contains("中央大街"));
		assertEquals("[太阳岛风景区, 中央大街, 圣索菲亚教堂, 黑龙江省博物馆]", titles(main).toString());

		// 只看 4A 以上：博物馆不在地图上
		main.findViewById(R.id.hidemarke4A).performClick();
		assertEquals("只显示4a以上景区", ((TextView) main.findViewById(R.id.textView1)).getText().toString());
		// Choosing the filter only changes the label. The test then clicks iv_show_hide and polls
		// until the museum marker has left the overlays while 中央大街 stays.
		main.findViewById(R.id.iv_show_hide).performClick();
		waitFor(() -> onMap(map, marker(main, "中央大街")) && !onMap(map, marker(main, "黑龙江省博物馆")));

		// 点景区出名字，点名字看详情
		tapMarker(map, marker(main, "中央大街"));
		// Tapping a spot is expected to place an InfoWindow on the map double. Its click listener
		// is then called directly, the way a tap on the name would call it.
		InfoWindow named = field(map, "infoWindow");
		((InfoWindow.OnInfoWindowClickListener) field(named, "listener")).onInfoWindowClick();
		// Opening the detail hides the map layer, shows the spot name in the head bar, and must
		// load the detail URL with sights_id 102.
		assertEquals(View.GONE, main.findViewById(R.id.mViewMapLayout).getVisibility());
		assertEquals("中央大街", ((TextView) Shell.shown(main, R.id.head_title)).getText().toString());
		assertTrue(loaded(main).startsWith(Config.s_BigMapDetail + "?sights_id=102&city="));
	}

	@Test
	public void cityLinkMapSearchZoomsToSpotWhoseNameOpensDetail() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.left_city).performClick();
		// The city-list URL is saved before the map is closed, because the 牡丹江 link is later
		// looked up in that page rather than in the one loaded at that time.
		String cities = loaded(main);
		tap(main, link(main, "关闭地图"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
		assertTrue(loaded(main).startsWith(Config.s_SPAGE1));
		tap(main, link(cities, "牡丹江"));
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		// The null check comes first because titles throws while markerList is still null.
		waitFor(() -> main.markerList != null && titles(main).contains("镜泊湖"));
		assertEquals("[镜泊湖, 中国雪乡, 威虎山森林公园]", titles(main).toString());

		// 找景区：地图移到它那里
		((EditText) main.findViewById(R.id.searchedit)).setText("雪乡");
		main.findViewById(R.id.mapsearchlayout).performClick();
		MapStatus status = field(map, "status");
		// A match must move the map double's status to the spot, at latitude 44.4000 and zoom 16.
		assertEquals(44.4000, status.target.latitude, 1e-6);
		assertEquals(16f, status.zoom, 0f);
		((EditText) main.findViewById(R.id.searchedit)).setText("长白山");
		main.findViewById(R.id.mapsearchlayout).performClick();
		// A name with no matching spot only shows a toast.
		assertEquals("没有搜索到!", ShadowToast.getTextOfLatestToast());

		// 放大后景区名都显示着，点景区直接看详情
		idle();
		tapMarker(map, marker(main, "中国雪乡"));
		// At this zoom one tap on a spot goes straight to its detail page, with no info-window
		// step.
		assertTrue(loaded(main).startsWith(Config.s_BigMapDetail + "?sights_id=202&city="));
	}

	@Test
	public void toLocationLinkNavigatesFromWhereYouAre() throws Exception {
		System.setProperty("location.latitude", "45.7820");
		System.setProperty("location.longitude", "126.5886");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			MainActivity main = start();
			tap(main, link(main, "中央大街"));
			tap(main, link(main, "到这里去"));
			Intent guide = shadowOf(main).getNextStartedActivity();
			assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
			// The guide screen must receive the route plan node, whose latitude equals the one set
			// through the system property.
			assertEquals(45.7820, (double) field(guide.getSerializableExtra(MainActivity.ROUTE_PLAN_NODE), "latitude"), 1e-6);

			// 就在这里：不用导航
			main.findViewById(R.id.lay_tab1).performClick();
			tap(main, link(main, "太阳岛风景区"));
			tap(main, link(main, "到这里去"));
			// A spot close to the set position must give the "too close" toast instead of starting
			// navigation.
			assertEquals("距离过紧,无需导航", ShadowToast.getTextOfLatestToast());
		} finally {
			// The properties are cleared in finally so the fake position does not carry over to
			// other tests in the same JVM.
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
	}

	/**
	 * Throws NullPointerException while markerList is null.
	 */
	private static List<String> titles(MainActivity main) {
		List<String> out = new ArrayList<String>();
		for (Marker m : main.markerList) {
			out.add(((BigMapLLBean) m.getExtraInfo().get("info")).getTitle());
		}
		return out;
	}

	private static Marker marker(MainActivity main, String title) {
		// lastIndexOf means that when two markers share a title the later one in markerList is
		// returned. A title that is not present gives -1, and get then throws.
		return main.markerList.get(titles(main).lastIndexOf(title));
	}

	private static void tapMarker(BaiduMap map, Marker m) {
		((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(m);
		idle();
	}

	private static boolean onMap(BaiduMap map, Marker m) {
		return ((List<?>) field(map, "overlays")).contains(m);
	}
}

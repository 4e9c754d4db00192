/*
 * Exercises the city picker, CityManagerActivity: a city is chosen from a province grid, from the
 * search box, or read off the regular-city grid, and the tests check the result code and city
 * extra it sets. Where the picker is reached from the city spot page, its result is handed back by
 * hand with receiveResult and the page's title is checked. setUp resets both static city fields on
 * CommonApplication because they live for the whole process. open() waits for the area list
 * adapter, which is not set at once, before any row is looked up.
 */
package com.cylalix.phtour.home.cgcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.TourContentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;

/**
 * 城市景点页点标题选城市：省份→城市、输入城市名，选中的城市回到景点页；常用城市一行
 */
@RunWith(RobolectricTestRunner.class)
public class CityManagerActivityTest {
	@Rule public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		CommonApplication.city = "哈尔滨";
		CommonApplication.loactionCity = "哈尔滨";
	}

	/** 从城市景点页(40000)点标题，进东北的“黑龙江”，选大庆：景点页标题和当前城市都成大庆 */
	@Test
	public void provinceThenCityGoesBackToTheCitySpotList() {
		TourContentActivity home = Robolectric.buildActivity(TourContentActivity.class,
				new Intent().putExtra("r_meun_id", 40000)).setup().get();
		home.findViewById(R.id.titlelay).performClick();
		// The pick intent is kept so the picker's result can be routed back to the spot page
		// below.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		CityManagerActivity manager = open(pick);

		// 地区“东北”一行的格子里点省份“黑龙江”
		find(gridOf(manager, "东北"), "黑龙江").performClick();
		Intent province = shadowOf(manager).getNextStartedActivity();
		assertEquals(SwitchCityProvinceListActivity.class.getName(), province.getComponent().getClassName());
		SwitchCityProvinceListActivity cities = Robolectric.buildActivity(SwitchCityProvinceListActivity.class, province).setup().get();
		assertEquals("黑龙江省", ((TextView) cities.findViewById(R.id.educate_txt)).getText().toString());
		ListView list = (ListView) cities.findViewById(R.id.swtichcityprovince_list);
		// The 黑龙江 list has 13 cities, and position 5 is the one the assertions below expect to
		// become 大庆.
		assertEquals(13, list.getAdapter().getCount());
		list.performItemClick(null, 5, 0);

		ShadowActivity sm = shadowOf(manager);
		// Picking a city finishes both the city list and the picker, which carries result code
		// 2005.
		assertTrue(manager.isFinishing() && cities.isFinishing());
		assertEquals(2005, sm.getResultCode());
		shadowOf(home).receiveResult(pick, sm.getResultCode(), sm.getResultIntent());
		// Idling lets the spot page apply the result to its title and to CommonApplication.city.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大庆", CommonApplication.city);
		assertEquals("大庆", ((TextView) home.findViewById(R.id.educate_txt)).getText().toString());
	}

	/** 输入城市名：不认识的名字没有候选，“牡丹”给出牡丹江，点它即选中 */
	@Test
	public void typedNameOffersTheMatchingCity() {
		CityManagerActivity manager = open(new Intent().putExtra("cityString", ""));
		AutoCompleteTextView search = (AutoCompleteTextView) manager.findViewById(R.id.search_line);
		// An unknown name leaves the completion adapter empty.
		search.setText("东京");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, search.getAdapter().getCount());

		// Focus and the shown drop-down are needed for performCompletion to take the row picked
		// with setListSelection.
		search.requestFocus();
		search.setText("牡丹");
		shadowOf(Looper.getMainLooper()).idle();
		search.showDropDown();
		assertEquals(1, search.getAdapter().getCount());
		assertEquals("牡丹江", search.getAdapter().getItem(0));
		shadowOf(Looper.getMainLooper()).idle();
		search.setListSelection(0);
		// Completing on row 0 selects 牡丹江 directly: result code 2005 with the name in the cityName
		// extra.
		search.performCompletion();
		assertEquals(2005, shadowOf(manager).getResultCode());
		assertEquals("牡丹江", shadowOf(manager).getResultIntent().getStringExtra("cityName"));
	}

	/** 常用城市：定位城市在前、哈尔滨在后，定位在哈尔滨时只一个；格子最后是按钮 */
	@Test
	public void regularCitiesKeepOrderAndSize() {
		// With a located city other than 哈尔滨 the grid lists the located city first; when it is 哈尔滨
		// there is a single entry.
		CommonApplication.loactionCity = "大庆";
		assertEquals(Arrays.asList("大庆", "哈尔滨"), names(gridOf(open(new Intent()), "常用城市")));
		CommonApplication.loactionCity = "哈尔滨";
		assertEquals(Arrays.asList("哈尔滨"), names(gridOf(open(new Intent()), "常用城市")));
	}

	private CityManagerActivity open(Intent intent) {
		CityManagerActivity a = Robolectric.buildActivity(CityManagerActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.city_list);
		// Polls at most 100 times, 20 ms apart; the final idle runs work posted after the adapter
		// was set.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** 标题为 area 的那一行里的格子 */
	private GridView gridOf(CityManagerActivity a, String area) {
		ListView list = (ListView) a.findViewById(R.id.city_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.citymanageritem_titile);
			if (title != null && area.equals(title.getText().toString())) {
				return (GridView) row.findViewById(R.id.citymanageritem_provinceorcitylist);
			}
		}
		// Fails the test when no laid-out row has that title.
		throw new AssertionError("no area " + area);
	}

	/** 格子里显示出来的城市名（按钮格不算） */
	private static List<String> names(GridView grid) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convert view inflates every position, so cells off screen are
			// counted too.
			View cell = adapter.getView(i, null, grid);
			// Cells whose city layout is hidden, such as the trailing button cell, are skipped.
			if (cell.findViewById(R.id.citymanager_cityitem_layout).getVisibility() == View.VISIBLE) {
				out.add(((TextView) cell.findViewById(R.id.citymanager_cityitem_title)).getText().toString());
			}
		}
		return out;
	}

	/** 显示 text 的格子（文字外面那层可点的 layout） */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			// Returns the parent of the matching TextView, the clickable layout, from a
			// depth-first search that stops at the first match.
			return (View) root.getParent();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}

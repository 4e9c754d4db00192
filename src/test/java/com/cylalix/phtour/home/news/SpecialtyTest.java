/*
 * Drives the specialty, shopping and entertainment screens that open from home tiles under
 * Robolectric. It checks the row names in each list, then again after filtering by store and by
 * category, and then the detail page with its intro tab and order button. Tile opening, row taps,
 * popup picks and waiting all come from helpers imported from RestaurantTest. The detail helper
 * here turns a list tap into a built detail activity and returns once its image frame shows.
 */
package com.cylalix.phtour.home.news;

import static com.cylalix.phtour.home.news.RestaurantTest.assertRows;
import static com.cylalix.phtour.home.news.RestaurantTest.await;
import static com.cylalix.phtour.home.news.RestaurantTest.pick;
import static com.cylalix.phtour.home.news.RestaurantTest.tap;
import static com.cylalix.phtour.home.news.RestaurantTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** 土特产（磁贴 40005）、购物（40007）、娱乐（40008）：列表、商家筛选、详情与订购 */
@RunWith(RobolectricTestRunner.class)
public class SpecialtyTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Works for any activity, but throws ClassCastException if the id names a view that is not a
	 * TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点列表第 position 行打开的详情页，等它连同图库载入 */
	static Activity detail(Activity list, int position) throws Exception {
		tap((ListView) list.findViewById(R.id.tour_listView), position);
		// The tap only records the started intent. This step fetches it so the detail screen can
		// be built from it with its extras intact.
		Intent i = shadowOf(list).getNextStartedActivity();
		// Failing here on the class name shows clearly that the tap opened another screen, before
		// any later step breaks in a less obvious way.
		assertEquals(TourDetailTAbSpecieFoodActivity.class.getName(), i.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(TourDetailTAbSpecieFoodActivity.class, i).setup().get();
		// Returning only once imgFrame is visible lets callers read detail fields without waiting
		// again.
		await(() -> d.findViewById(R.id.imgFrame).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void specialtiesByStoreAndOrderPage() throws Exception {
		// With no filter applied, tile 40005 lists all three specialties.
		Activity a = tile(40005);
		ListView list = (ListView) a.findViewById(R.id.tour_listView);
		assertRows(list, "哈尔滨红肠", "大列巴", "桦树皮画");
		// 商家筛选：选商家页列出本城的商家
		a.findViewById(R.id.title_btn3).performClick();
		// The captured intent is kept because the chooser's result is later delivered back against
		// this same intent.
		Intent toShop = shadowOf(a).getNextStartedActivity();
		Activity shop = Robolectric.buildActivity(ChooseOneShopActivity.class, toShop).setup().get();
		ListView stores = (ListView) shop.findViewById(R.id.cityList);
		// The store list fills asynchronously, so counting before the adapter exists would fail.
		await(() -> stores.getAdapter() != null);
		// The scan keeps the last row whose name matches. If none matches it stays -1, and the
		// click below would then point at no row.
		int qiulin = -1;
		for (int i = 0; i < stores.getAdapter().getCount(); i++) {
			String name = ((TextView) stores.getAdapter().getView(i, null, stores).findViewById(R.id.textView)).getText().toString();
			qiulin = name.equals("秋林公司") ? i : qiulin;
		}
		assertEquals(3, stores.getAdapter().getCount());
		// Clicking a store finishes the chooser with a result. Robolectric does not pass that
		// result back by itself, so the next lines check finishing and then hand it over.
		stores.performItemClick(null, qiulin, qiulin);
		assertTrue(shop.isFinishing());
		shadowOf(a).receiveResult(toShop, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		assertEquals("秋林公司", text(a, R.id.title_btn3));
		// With the store chosen, 大列巴 drops out and the button shows the store's name.
		assertRows(list, "哈尔滨红肠", "桦树皮画");
		pick(a, R.id.title_btn2, "工艺品类");
		assertRows(list, "桦树皮画");
		pick(a, R.id.title_btn2, "食品类");
		assertRows(list, "哈尔滨红肠");
		// 详情、介绍页与优惠订购
		Activity d = detail(a, 0);
		// Row 0 is read from the list as the last category pick left it, so it is 哈尔滨红肠.
		assertEquals("哈尔滨红肠", text(d, R.id.educate_txt));
		assertEquals("哈尔滨市南岗区东大直街319号", text(d, R.id.tv_layout1));
		assertEquals("0451-53633333", text(d, R.id.tv_layout2));
		assertEquals("俄式风味熏肠，果木熏制", text(d, R.id.contentmsg));
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgFrame).getVisibility());
		// The second tab shows the intro fields with their 名称/简介 prefixes, and for this item the
		// order row is visible.
		d.findViewById(R.id.rb_search_title2).performClick();
		assertEquals("名称：哈尔滨红肠", text(d, R.id.name));
		assertEquals("简介：百年老字号百货", text(d, R.id.content1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.layoutbook).getVisibility());
		d.findViewById(R.id.layoutbook).performClick();
		Intent order = shadowOf(d).getNextStartedActivity();
		// Only the start of the URL is pinned, up to id=701&. Whatever query follows may vary.
		assertTrue(order.getStringExtra("WAPURL").startsWith(
				"http://203.0.113.21:18080/hljmobiletravel/order.html?id=701&"));
		assertEquals("优惠订购", order.getStringExtra("WAPTITLE"));
	}

	@Test
	public void shoppingAndEntertainmentListsAndDetail() throws Exception {
		Activity shopping = tile(40007);
		ListView list = (ListView) shopping.findViewById(R.id.tour_listView);
		// The shopping tile has two rows before filtering, and the theme-shopping category keeps
		// one of them.
		assertRows(list, "哈尔滨远大购物中心", "红博世纪广场");
		pick(shopping, R.id.title_btn2, "主题购物场所");
		assertRows(list, "红博世纪广场");
		Activity fun = tile(40008);
		assertRows((ListView) fun.findViewById(R.id.tour_listView), "哈尔滨大剧院", "钱柜KTV");
		Activity d = detail(fun, 0);
		assertEquals("哈尔滨大剧院", text(d, R.id.educate_txt));
		assertEquals("哈尔滨市松北区文化中心岛", text(d, R.id.tv_layout1));
		// For the entertainment detail the order row is hidden, unlike the specialty detail.
		assertEquals(View.GONE, d.findViewById(R.id.layoutbook).getVisibility());
	}
}

/*
 * Covers the search page two ways: opened from each section's title button, and opened on its own.
 * Typed keywords must start the list activity of the chosen category, with the keyword cleaned and
 * the from/scity extras set. Those lists must show only matching items. Hot picks load per city,
 * and tapping them opens details. Blank or odd keywords and cities without picks must open
 * nothing. Polling uses a local idle helper, and the static CommonApplication.city is reset after
 * every test.
 */
package com.cylalix.phtour.home.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.home.main.TourContentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * 搜索：各栏目标题右按钮打开搜索页，关键字打开该类列表；热门推荐来自 business!getNoticeList(showType=0)
 */
@RunWith(RobolectricTestRunner.class)
public class TourSearchActivityTest {
	@Rule public BackendRule backend = new BackendRule();

	@After
	public void resetCity() {
		// CommonApplication.city is static, so this reset keeps a test that sets 大庆 from changing
		// the tests that run after it.
		CommonApplication.city = "哈尔滨";
	}

	/**
	 * 线路、美食、酒店、特产栏目(40002–40005)点搜索：已选中该类，输入“冰 雪”打开该类列表，关键字为“冰雪”；
	 * 购物栏目(40007)点搜索后点“酒店”：打开酒店列表，带上购物的城市
	 */
	@Test
	public void aKeywordInEachSectionOpensItsListWithTheKeyword() {
		// These four arrays run in parallel over k, with index k standing for section 40002 + k.
		Class<?>[] lists = { TourLinesListAcivity.class, TourRestaurantAcivity.class, HotelListActivity.class,
				TourSpecieFoodActivity.class };
		String[] hints = { "请输入目的地或线路关键字", "请输入城市或餐馆关键字", "请输入城市或酒店关键字", "请输入城市或特产关键字" };
		// -1 is also the default given to getIntExtra, so for the specialty list the check passes
		// whether from is -1 or missing.
		int[] froms = { 1, 0, 1, -1 };
		for (int k = 0; k < 4; k++) {
			TourSearchActivity search = openSearchFrom(40002 + k);
			EditText edt = (EditText) search.findViewById(R.id.search_edt);
			assertEquals(hints[k], edt.getHint().toString());
			// The typed keyword contains a space, and the expected extra is 冰雪, so the space must
			// be removed before the list opens.
			edt.setText("冰 雪");
			search.findViewById(R.id.search_btn).performClick();
			Intent list = shadowOf(search).getNextStartedActivity();
			assertEquals(lists[k].getName(), list.getComponent().getClassName());
			assertEquals("冰雪", list.getStringExtra("keyword"));
			assertEquals(froms[k], list.getIntExtra("from", -1));
		}

		TourSearchActivity search = openSearchFrom(40007);
		// The shopping section has no list of its own here. Picking the third category switches
		// the page to hotels, as the hotel hint asserted next shows.
		search.findViewById(R.id.rb_search_title3).performClick();
		EditText edt = (EditText) search.findViewById(R.id.search_edt);
		assertEquals(hints[2], edt.getHint().toString());
		edt.setText("马迭尔");
		search.findViewById(R.id.search_btn).performClick();
		Intent list = shadowOf(search).getNextStartedActivity();
		assertEquals(HotelListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("马迭尔", list.getStringExtra("keyword"));
		// scity carries the search page's city, which is 哈尔滨 here, to the hotel list.
		assertEquals("哈尔滨", list.getStringExtra("scity"));
	}

	/** 从各列表的搜索打开的列表只显示替身里与关键字相符的条目 */
	@Test
	public void aSearchShowsTheMatchingItemsOfEachList() throws Exception {
		// Also parallel by k: the keyword to type, a name that must appear, and a name from the
		// same list that must not.
		String[] keywords = { "镜泊湖", "饺子", "马迭尔", "红肠" };
		String[] found = { "哈尔滨—镜泊湖三日游", "东方饺子王", "马迭尔宾馆", "哈尔滨红肠" };
		String[] others = { "中国雪乡二日游", "老厨家", "哈尔滨香格里拉大酒店", "大列巴" };
		for (int k = 0; k < 4; k++) {
			TourSearchActivity search = openSearchFrom(40002 + k);
			((EditText) search.findViewById(R.id.search_edt)).setText(keywords[k]);
			search.findViewById(R.id.search_btn).performClick();
			Intent intent = shadowOf(search).getNextStartedActivity();
			// The list class is taken from the started intent, so one loop can build whichever of
			// the four lists the search picked.
			android.app.Activity list = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
			StringBuilder shown = new StringBuilder();
			// Each round idles, then rebuilds the text of every TextView on screen from scratch.
			// It stops early once the expected name shows, for at most 100 rounds.
			for (int i = 0; i < 100 && shown.indexOf(found[k]) < 0; i++) {
				idle();
				shown.setLength(0);
				texts(list.getWindow().getDecorView(), shown);
			}
			// The collected screen text is the failure message, so a miss shows what was actually
			// on screen.
			assertTrue(shown.toString(), shown.indexOf(found[k]) >= 0);
			assertTrue(shown.toString(), shown.indexOf(others[k]) < 0);
		}
	}

	/**
	 * A depth-first walk that appends each TextView's text plus a newline and recurses into every
	 * ViewGroup child.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static TourSearchActivity openSearchFrom(int section) {
		// The section id goes in as r_meun_id, and that section's go_ahead_btn2 starts the search
		// page, which is built from the intent.
		TourContentActivity content = Robolectric.buildActivity(TourContentActivity.class,
				new Intent().putExtra("r_meun_id", section)).setup().get();
		content.findViewById(R.id.go_ahead_btn2).performClick();
		return Robolectric.buildActivity(TourSearchActivity.class, shadowOf(content).getNextStartedActivity()).setup().get();
	}

	/** 哈尔滨的热门推荐显示在各组里（showType 不是 0 的不显示）；点资讯推荐打开资讯详情，点热门酒店打开那家酒店 */
	@Test
	public void hotPicksShowAndAnInformationPickOpensItsDetail() throws Exception {
		// Built with no extras. Hot picks arrive asynchronously, so the loop below waits for the
		// third line slot to get text.
		TourSearchActivity search = Robolectric.buildActivity(TourSearchActivity.class).setup().get();
		TextView line3 = (TextView) search.findViewById(R.id.tv_search_hotline3);
		for (int i = 0; i < 100 && line3.getText().length() == 0; i++) {
			idle();
		}
		assertEquals("哈尔滨冰雪大世界一日游", text(search, R.id.tv_search_hotline1));
		assertEquals("冰雪节出行提示", line3.getText().toString());
		assertEquals("马迭尔宾馆", text(search, R.id.tv_search_hothotel1));
		assertEquals("哈尔滨红肠", text(search, R.id.tv_search_hotspecialty1));
		// Only one specialty pick is shown, so the second slot stays empty.
		assertEquals("", text(search, R.id.tv_search_hotspecialty2));

		line3.performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(TourFreeTimeActivity.class.getName(), detail.getComponent().getClassName());
		// The information pick opens TourFreeTimeActivity with its NoticeBean passed under bean.
		assertEquals("902", ((NoticeBean) detail.getSerializableExtra("bean")).getId());

		search.findViewById(R.id.tv_search_hothotel1).performClick();
		HotelDetailsActivity hotel = Robolectric.buildActivity(HotelDetailsActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		// Opening the picked hotel shows its room list and address, which proves the pick carried
		// that hotel through.
		HotelTest.assertRows((ListView) hotel.findViewById(R.id.hotel_listView), new int[] { R.id.room_name }, "标准间");
		TextView address = (TextView) hotel.findViewById(R.id.house_addr);
		// isShown is true only if the view and all its ancestors are visible, not just the view
		// itself.
		assertTrue(address.isShown());
		assertEquals("哈尔滨市道里区中央大街89号", address.getText().toString());
	}

	/** 空白关键字、带特殊字符的关键字：只提示，不打开列表 */
	@Test
	public void aBlankOrOddKeywordOpensNoList() {
		TourSearchActivity search = Robolectric.buildActivity(TourSearchActivity.class).setup().get();
		EditText edt = (EditText) search.findViewById(R.id.search_edt);
		// A keyword made only of spaces counts as empty.
		edt.setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请填写要搜索的内容", ShadowToast.getTextOfLatestToast());
		edt.setText("冰雪!");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("不能有特殊字符", ShadowToast.getTextOfLatestToast());
		// Neither rejected keyword started an activity.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/** 没有推荐的城市：广告条隐藏，推荐位空着，点了不打开什么 */
	@Test
	public void aCityWithoutHotPicksLeavesTheSlotsEmpty() {
		// Set before the page is built, so the page asks for this city's picks.
		CommonApplication.city = "大庆";
		TourSearchActivity search = Robolectric.buildActivity(TourSearchActivity.class).setup().get();
		View banner = search.findViewById(R.id.adviews);
		// Waits for the banner to become GONE, which marks that the empty answer was handled.
		for (int i = 0; i < 100 && banner.getVisibility() != View.GONE; i++) {
			idle();
		}
		assertEquals(View.GONE, banner.getVisibility());
		TextView line1 = (TextView) search.findViewById(R.id.tv_search_hotline1);
		assertEquals("", line1.getText().toString());
		line1.performClick();
		// Clicking an empty slot starts nothing.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	private static String text(TourSearchActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The 50 ms sleep gives background work time to post its answer, and the idle then runs what
	 * was posted. The interrupt is rethrown unchecked so callers need no throws clause.
	 */
	private static void idle() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

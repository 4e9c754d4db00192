/*
 * Tests the single-city picker from three callers: the food list's city button with pinyin search,
 * the side letter bar, and the spot-category page, whose pick opens the spot search directly. Each
 * caller's started intent is captured and used to open ChooseOneCityActivity. Where a result is
 * returned, its code and intent are passed back with receiveResult. open waits for the adapter.
 * idle sleeps 20 ms and then runs the main looper, so loops that call it give background loads and
 * filters time to finish.
 */
package com.cylalix.phtour.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendRule;

/**
 * 列表上的城市按钮：按拼音输入或按首字母找城市，选中的城市回到列表
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseOneCityActivityTest {
	@Rule public BackendRule backend = new BackendRule();

	/** 美食列表(40003)点城市按钮，输入拼音 mudan 只剩牡丹江，点它：按钮显示牡丹江并记下 */
	@Test
	public void typedPinyinPicksTheCityForTheList() {
		// Sets the current city that fills the picker's first row.
		CommonApplication.city = "哈尔滨";
		TourContentActivity food = Robolectric.buildActivity(TourContentActivity.class,
				new Intent().putExtra("r_meun_id", 40003)).setup().get();
		food.findViewById(R.id.title_btn1).performClick();
		Intent pick = shadowOf(food).getNextStartedActivityForResult().intent;
		// The captured intent is also needed by receiveResult below to match the request.
		ChooseOneCityActivity choose = open(pick);
		ListView list = (ListView) choose.findViewById(R.id.cityList);
		// 当前城市一行加省内 13 个城市
		assertEquals(14, list.getAdapter().getCount());

		((EditText) choose.findViewById(R.id.editText1)).setText("mudan");
		// Up to 100 idles, about 2 s, until the pinyin filter leaves a single row.
		for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
			idle();
		}
		assertEquals("牡丹江", ((TeamTravelCity) list.getAdapter().getItem(0)).getCity());
		// Clicking a row ends the picker with a result instead of starting another screen.
		list.performItemClick(null, 0, 0);

		ShadowActivity sc = shadowOf(choose);
		assertEquals(2000, sc.getResultCode());
		shadowOf(food).receiveResult(pick, sc.getResultCode(), sc.getResultIntent());
		assertEquals("牡丹江", ((Button) food.findViewById(R.id.title_btn1)).getText().toString());
		// The choice is also saved under the "scity" preference.
		assertEquals("牡丹江", PreferenceUtils.getInstance().getSettingStr("scity", ""));
		// 列表按新城市重新加载：等它回来，免得回调落进下一个测试
		for (int i = 0; i < 250 && !shows(food.getWindow().getDecorView(), "镜泊湖鱼馆"); i++) {
			idle();
		}
		assertTrue(shows(food.getWindow().getDecorView(), "镜泊湖鱼馆"));
	}

	/**
	 * Depth-first search for a TextView whose text equals the string exactly. contentEquals
	 * compares the CharSequence without converting it first.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 右侧字母条按 Q：列表跳到 Q 组第一个城市（齐齐哈尔） */
	@Test
	public void sideBarLetterJumpsToItsCities() {
		ChooseOneCityActivity choose = open(new Intent().putExtra("cityName", "哈尔滨"));
		ListView list = (ListView) choose.findViewById(R.id.cityList);
		View bar = choose.findViewById(R.id.sider_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// 18.5/28 puts the touch in the middle of the nineteenth of 28 equal bands of the bar's
		// height, the band the doc comment calls Q.
		float y = bar.getHeight() * (18.5f / 28);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, so the list must jump on touch-down alone.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		// The first visible row after the jump must be the first city of that letter group.
		assertEquals("齐齐哈尔", ((TeamTravelCity) list.getItemAtPosition(list.getFirstVisiblePosition())).getCity());
	}

	/** 景点大全的城市按钮：点伊春即打开伊春的景点搜索 */
	@Test
	public void allTypesCityOpensTheSpotSearchOfThatCity() {
		TourContentActivity spots = Robolectric.buildActivity(TourContentActivity.class,
				new Intent().putExtra("r_meun_id", 40000)).setup().get();
		// Switches the page to its all-categories view. The idle lets that view attach so the
		// choose control exists.
		spots.findViewById(R.id.go_ahead_btn1).performClick();
		idle();
		spots.findViewById(R.id.choose).performClick();
		// The picker is started without a result request here.
		ChooseOneCityActivity choose = open(shadowOf(spots).getNextStartedActivity());
		ListView list = (ListView) choose.findViewById(R.id.cityList);
		// Each match is clicked. The click starts SearchTourActivity rather than returning a
		// result.
		for (int i = 0; i < list.getCount(); i++) {
			if ("伊春".equals(((TeamTravelCity) list.getItemAtPosition(i)).getCity())) {
				list.performItemClick(null, i, 0);
			}
		}
		Intent search = shadowOf(choose).getNextStartedActivity();
		// The search screen built from that intent shows the chosen city in its title.
		SearchTourActivity found = Robolectric.buildActivity(SearchTourActivity.class, search).setup().get();
		assertEquals("伊春", ((TextView) found.findViewById(R.id.educate_txt)).getText().toString());
	}

	private static ChooseOneCityActivity open(Intent intent) {
		ChooseOneCityActivity a = Robolectric.buildActivity(ChooseOneCityActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.cityList);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			idle();
		}
		return a;
	}

	private static void idle() {
		// An interrupted sleep is ignored; the looper still runs.
		try { Thread.sleep(20); } catch (InterruptedException e) { }
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Tests the multi-select city picker that TypeItemAcivity's city button starts for a result. The
 * captured intent opens ChooseCityActivity twice, and the picker's result is passed back with
 * receiveResult to check the button text. A second test checks the search filter.
 * CommonApplication.province is set first because the whole-province answer is taken from it.
 * open, tap and filtered keep idling the main looper because the adapter and the filter results
 * arrive asynchronously.
 */
package com.cylalix.phtour.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.TeamTravelCity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendRule;

/**
 * 景点分类列表的城市按钮：多选城市，“全省”选中时交回省名
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityActivityTest {
	@Rule public BackendRule backend = new BackendRule();

	/** 默认全省：原样确定交回“黑龙江”；取消全省、勾大庆再确定，列表按钮显示大庆 */
	@Test
	public void checkedCityGoesBackToTheTypeList() {
		CommonApplication.province = "黑龙江";
		TypeItemAcivity type = Robolectric.buildActivity(TypeItemAcivity.class,
				new Intent().putExtra("businessType", "自然风光")).setup().get();
		type.findViewById(R.id.title_btn1).performClick();
		// This same intent is reused for both opens and for receiveResult, so the result maps to
		// the original request.
		Intent pick = shadowOf(type).getNextStartedActivityForResult().intent;

		ChooseCityActivity choose = open(pick);
		// Confirming without changes returns the province name, the default whole-province choice.
		choose.findViewById(R.id.go_ahead_btn2).performClick();
		assertEquals("黑龙江", shadowOf(choose).getResultIntent().getStringExtra("cityName"));

		choose = open(pick);
		ListView list = (ListView) choose.findViewById(R.id.cityList);
		// The whole-province row starts checked, so it is tapped to uncheck it before checking a
		// single city.
		tap(list, "全省");
		tap(list, "大庆");
		choose.findViewById(R.id.go_ahead_btn2).performClick();
		ShadowActivity sc = shadowOf(choose);
		// receiveResult forwards result code 2000 together with the picker's intent.
		assertEquals(2000, sc.getResultCode());
		shadowOf(type).receiveResult(pick, sc.getResultCode(), sc.getResultIntent());
		assertEquals("大庆", ((Button) type.findViewById(R.id.title_btn1)).getText().toString());
	}

	/** 搜索框输入“大庆”只剩大庆；再输入没有的城市，列表就空了 */
	@Test
	public void searchWithoutMatchEmptiesTheList() {
		CommonApplication.province = "黑龙江";
		// An empty cityName starts the picker with no preselected city.
		ChooseCityActivity choose = open(new Intent().putExtra("cityName", ""));
		EditText search = (EditText) choose.findViewById(R.id.editText1);
		ListView list = (ListView) choose.findViewById(R.id.cityList);
		assertTrue(search.isShown());
		search.setText("大庆");
		// Passing the expected count lets the loop stop early; the actual count is returned so the
		// assertion reports it.
		assertEquals(1, filtered(list, 1));
		assertEquals("大庆", ((TeamTravelCity) list.getItemAtPosition(0)).getCity());
		search.setText("纽约");
		assertEquals(0, filtered(list, 0));
	}

	/** 过滤在后台线程里跑，等列表到 expected 行（最多 2 秒），返回行数 */
	private static int filtered(ListView list, int expected) {
		// Polls up to 100 rounds of 20 ms, about 2 s, and returns the count even when it never
		// reached expected.
		for (int i = 0; i < 100 && list.getCount() != expected; i++) {
			try { Thread.sleep(20); } catch (InterruptedException e) { }
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getCount();
	}

	private static void tap(ListView list, String city) {
		for (int i = 0; i < list.getCount(); i++) {
			if (city.equals(((TeamTravelCity) list.getItemAtPosition(i)).getCity())) {
				list.performItemClick(null, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A city missing from the list fails at once instead of clicking nothing.
		throw new AssertionError("no " + city);
	}

	private static ChooseCityActivity open(Intent intent) {
		ChooseCityActivity a = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.cityList);
		// The adapter is attached only after the city list loads, so callers can read rows right
		// after open returns.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			try { Thread.sleep(20); } catch (InterruptedException e) { }
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}
}

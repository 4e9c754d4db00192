/*
 * Checks the two-level region picker that the profile page opens for a result. The province list
 * comes first, and tapping a province replaces the list with its cities. The left button goes back
 * up a level instead of closing, and tapping a city sets result code 4118 with province and city
 * joined by two spaces. names and tap read and click items through the list, matching on each
 * item's name.
 */
package com.cylalix.phtour.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.Title;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * 个人信息的地区：先省后市，交回“省  市”
 */
@RunWith(RobolectricTestRunner.class)
public class CityUpdateActivityTest {
	@Rule public BackendRule backend = new BackendRule();

	/** 直辖市在前、各省按拼音排；点黑龙江列出 13 个城市，返回键回到省份，再选黑龙江大庆交回 4118 */
	@Test
	public void provinceThenCityGoesBackToTheProfile() {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.update_address).performClick();
		// The region page is built from the profile's own for-result intent, so it receives what
		// the profile passed.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		CityUpdateActivity area = Robolectric.buildActivity(CityUpdateActivity.class, pick).setup().get();
		ListView list = (ListView) area.findViewById(R.id.listview);
		assertEquals("北京 上海 天津 重庆 安徽", names(list, 5));

		tap(list, "黑龙江");
		assertEquals(13, list.getCount());
		assertEquals("大庆 大兴安岭地区 哈尔滨", names(list, 3));
		area.findViewById(R.id.leftBtn).performClick();
		// At the city level, the left button must return to the province list, not finish the
		// page.
		assertFalse(area.isFinishing());
		assertEquals("北京", names(list, 1));

		tap(list, "黑龙江");
		tap(list, "大庆");
		assertEquals(4118, shadowOf(area).getResultCode());
		assertEquals("黑龙江  大庆", shadowOf(area).getResultIntent().getStringExtra("cityName"));
	}

	private static String names(ListView list, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(i > 0 ? " " : "").append(((Title) list.getItemAtPosition(i)).getName());
		}
		return s.toString();
	}

	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Title) list.getItemAtPosition(i)).getName())) {
				// Clicks only the first matching position, then stops; the item id passed is 0
				// rather than the position.
				list.performItemClick(null, i, 0);
				return;
			}
		}
		// A name missing from the current level fails at once instead of silently clicking
		// nothing.
		throw new AssertionError("no " + name);
	}
}

/*
 * Opens the route category page for section 40017 by intent and follows its festivals button to
 * the festival list. It checks all six names in order, then opens the first festival's detail and
 * checks its title, provider and body text. Tapping the detail's phone row must queue a statistics
 * record with foreign id 601, which is read back by draining the CodeManager queue. Waiting reuses
 * TourLinesTest.waitFor, which idles the main looper between sleeps.
 */
package com.cylalix.phtour.home.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.home.main.TourContentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * 线路分类页（栏目 40017，应用里没有入口）的“旅游节庆”：节庆列表和一个节庆的详情
 */
@RunWith(RobolectricTestRunner.class)
public class TourFestivalsTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void festivalListAndDetail() throws Exception {
		TourContentActivity a = Robolectric.buildActivity(TourContentActivity.class, new Intent().putExtra("r_meun_id", 40017)).setup().get();
		a.findViewById(R.id.t6).performClick();
		Intent next;
		// Clicking t6 can start more than one activity, so started intents are drained until the
		// festival list's class appears. If none matches, the null return ends the loop with a
		// NullPointerException.
		do {
			next = shadowOf(a).getNextStartedActivity();
		} while (!next.getComponent().getClassName().equals(TourLinesFreeTimeAcivity.class.getName()));
		Activity f = Robolectric.buildActivity(TourLinesFreeTimeAcivity.class, next).setup().get();
		ListView list = f.findViewById(R.id.tour_listView);
		// Waits for at least one row, because an adapter can exist before its data arrives.
		TourLinesTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Names come from the NoticeBean items, not from the rendered row views.
			names.add(((NoticeBean) list.getItemAtPosition(i)).getName());
		}
		assertEquals(Arrays.asList("中国·哈尔滨国际冰雪节", "中国·哈尔滨国际啤酒节", "齐齐哈尔观鹤节", "五大连池火山圣水节", "漠河北极光节", "镜泊湖冬捕节"), names);

		list.performItemClick(null, 0, 0);
		// The item click records the started intent, and the detail screen is built from that
		// intent.
		Activity d = Robolectric.buildActivity(TourFreeTimeActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
		TourLinesTest.waitFor(() -> d.findViewById(R.id.imgFrame).getVisibility() == View.VISIBLE);
		assertEquals("中国·哈尔滨国际冰雪节", ((TextView) d.findViewById(R.id.educate_txt)).getText().toString());
		assertEquals("哈尔滨市旅游局", ((TextView) d.findViewById(R.id.provider)).getText().toString());
		assertEquals("冰雪大世界、太阳岛雪博会、冰灯游园会同期开幕，松花江上有冬泳和冰上赛事。",
				((TextView) d.findViewById(R.id.contentmsg)).getText().toString().trim());
		// 拨打电话排入的统计报的是这个节庆
		d.findViewById(R.id.layout2).performClick();
		// The service is created and destroyed before the queue is read.
		CodeManager service = Robolectric.buildService(CodeManager.class).create().destroy().get();
		List<String> queued = new ArrayList<String>();
		// The loop drains every queued record until the getter returns null. The check below uses
		// contains because other records may be queued before or after this one.
		for (SendBean b; (b = service.getReciveMessageData()) != null;) {
			queued.add(b.getForeignId());
		}
		assertTrue(queued.contains("601"));
	}
}

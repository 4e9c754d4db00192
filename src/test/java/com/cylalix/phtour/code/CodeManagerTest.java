/*
 * Robolectric tests for the call-report queue. A call started from a tour line's detail page is
 * queued, and the CodeManager service sends it on its next timer tick; a report whose send fails
 * stays queued. BackendRule supplies the fake backend, whose Store records the calls it receives.
 * Each test builds a fresh service and drains the static queue first, then drives one tick by hand
 * and waits until the service's isload flag clears.
 */
package com.cylalix.phtour.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.TourDetailTAbMainActivity;
import com.cylalix.phtour.home.news.TourLinesTest;
import com.cylalix.phtour.home.news.bean.ToursLineBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import backend.BackendRule;
import backend.Store;

/**
 * 电话统计：详情页拨号时排入队列，CodeManager 服务每 30 秒的一拍发出一条；没发成的留在队列里
 */
@RunWith(RobolectricTestRunner.class)
public class CodeManagerTest {
	@Rule
	public BackendRule backend = new BackendRule();
	private ServiceController<CodeManager> controller;
	private CodeManager service;

	@Before
	public void setUp() {
		controller = Robolectric.buildService(CodeManager.class).create();
		service = controller.get();
		// The empty body only terminates because each call takes an entry off the queue; the loop
		// stops at the first null.
		while (service.getReciveMessageData() != null) {
			// 队列是静态的：清掉别的测试留下的
		}
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	/** 计时器的一拍，等这次发送有了回答 */
	private void tick() throws Exception {
		// Posting message 1 to the service's handler does what the timer would do, without a
		// 30-second wait. Idling the main looper runs it, and waitFor then polls until isload is
		// false.
		service.handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		TourLinesTest.waitFor(() -> !service.isload);
	}

	@Test
	public void callFromLineDetailIsReported() throws Exception {
		ToursLineBean bean = new ToursLineBean();
		bean.setId("301");
		Activity d = Robolectric.buildActivity(TourDetailTAbMainActivity.class,
				new Intent().putExtra("bean", bean).putExtra("from", 1)).setup().get();
		TourLinesTest.waitFor(() -> d.findViewById(R.id.scrollViewExtend).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.layout2).performClick();
		tick();
		assertEquals(1, Store.calls.size());
		// foreignType "1" matches the from extra given to the detail page, and foreignId "301" is
		// the bean's id.
		assertEquals("1", Store.calls.get(0).getString("foreignType"));
		assertEquals("301", Store.calls.get(0).getString("foreignId"));
		assertNull(service.getReciveMessageData());
	}

	@Test
	public void failedReportStaysQueued() throws Exception {
		// Queues a report directly, bypassing the detail page; after the tick the backend has
		// recorded nothing and the same entry, foreignId 399, is still at the head.
		CodeManager.putSendNetMessageData(new SendBean("13900000000", "1", "399"));
		tick();
		assertTrue(Store.calls.isEmpty());
		assertEquals("399", service.getReciveMessageData().getForeignId());
	}
}

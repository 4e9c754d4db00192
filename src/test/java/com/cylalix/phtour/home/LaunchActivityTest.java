/*
 * Robolectric tests of the launch screen. On first start it opens the guide; after the guide's go
 * button, and on any later start, it opens the main screen. Without a network it shows a dialog
 * whose refresh button retries, and when the fake backend reports a newer version it offers an
 * update, forced or not as set through ClientInterface.setNewest. Started activities are not run:
 * waitStarted reads the next recorded intent, and waitFor polls while moving the main looper,
 * because backend answers arrive on other threads.
 */
package com.cylalix.phtour.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.ITourMainActivity;

import backend.BackendRule;
import backend.ClientInterface;

/**
 * 启动：首次启动进引导页、之后直接进首页；没有网络时的提示框；后台报出新版本时的升级框
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void firstStartShowsGuideThenHome() throws Exception {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		Intent next = waitStarted();
		assertEquals(HomeGuideActivity.class.getName(), next.getComponent().getClassName());

		HomeGuideActivity guide = Robolectric.buildActivity(HomeGuideActivity.class, next).setup().get();
		guide.findViewById(R.id.go).performClick();
		assertEquals(ITourMainActivity.class.getName(), waitStarted().getComponent().getClassName());

		// A second launch in the same test skips the guide, so pressing go must have recorded that
		// the guide was seen.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		assertEquals(ITourMainActivity.class.getName(), waitStarted().getComponent().getClassName());
	}

	@Test
	public void noNetworkAsksUntilThereIsOne() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the shadow ConnectivityManager report no active default network.
		shadowOf(cm).setDefaultNetworkActive(false);
		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有检测到网络或者网络不通畅", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("设置网络", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// 仍然没有网络时“刷新”后提示框又出来
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button is the refresh; with still no network, the dialog stays up and
		// nothing is started.
		idle();
		assertTrue(dialog.isShowing());
		// peek checks without consuming the recorded intent.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());


		// 连上网后“刷新”往下走
		shadowOf(cm).setDefaultNetworkActive(true);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(HomeGuideActivity.class.getName(), waitStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionOffersUpdate() throws Exception {
		// The backend now reports version 2, not forced.
		ClientInterface.setNewest(2, false);
		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("1. 新增哈尔滨"));
		assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent update = waitStarted();
		assertEquals(UpdateDownloadDialogActivity.class.getName(), update.getComponent().getClassName());
		assertTrue(update.getStringExtra("downloadUrl").endsWith("/apk/phtour.apk"));
		// A non-forced update tells the download screen isCheck false; the default true would make
		// the assertion fail if the extra were missing.
		assertFalse(update.getBooleanExtra("isCheck", true));
	}

	@Test
	public void updateLaterGoesOnUnlessForced() throws Exception {
		ClientInterface.setNewest(2, false);
		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Postponing a non-forced update lets the launch carry on to the guide.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(HomeGuideActivity.class.getName(), waitStarted().getComponent().getClassName());

		// 强制更新：升级页被告知不能跳过
		ShadowAlertDialog.reset();
		// Version 3 marked forced; the download screen then receives isCheck true.
		ClientInterface.setNewest(3, true);
		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent update = waitStarted();
		assertEquals(UpdateDownloadDialogActivity.class.getName(), update.getComponent().getClassName());
		assertTrue(update.getBooleanExtra("isCheck", false));
	}

	private static Intent waitStarted() throws InterruptedException {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Consumes the intent, so the next waitStarted sees the following start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idle() {
		// Advances the main looper's clock by 100 ms, so delayed posts within that window run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** 后台回答来自别的线程：边等边让主线程往前走，最多 10 秒 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of a 50 ms sleep plus an idle(); a timeout returns silently and
		// leaves the failure to the caller's assertion.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}

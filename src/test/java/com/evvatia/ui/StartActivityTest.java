/*
 * Checks StartActivity's launch flow. Robolectric's shadow application shows which service and
 * activities were started, and the backend double's Store holds the launch records. The first test
 * launches twice: the first run must start AlarmService, open the guide, record the device IMEI
 * and save a splash image, and the second run must go straight to MainActivity and add a second
 * record. The second test reports every network as disconnected and expects no record and no
 * splash file, while the guide still opens.
 */
package com.evvatia.ui;

import static com.evvatia.ui.Shell.idle;
import static com.evvatia.ui.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import com.cylalix.phtour.R;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.service.AlarmService;

import backend.BackendRule;
import backend.Store;

/**
 * 启动页：推送服务、启动记录、启动图；第一次进引导页，之后直接进首页；没有网络时也往下走
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	/**
	 * The path where the splash image is expected. The no-network test checks that nothing was
	 * written there.
	 */
	private final File splash = new File(Interhead.getWaitPic() + "index.jpg");

	@Test
	public void firstRunShowsGuideLaterRunsGoStraightToMain() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(AlarmService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		Intent next = waitStarted();
		assertEquals(AnimationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, Store.launches.size());
		assertEquals(Interhead.getIMEI(RuntimeEnvironment.getApplication()), Store.launches.get(0).getString("imei"));
		// 启动图换成了配置里的那张，下次启动显示它
		assertTrue(splash.length() > 0);
		// The guide version saved on the first run.
		assertEquals("20160318", MemDB.getGuideVersion(RuntimeEnvironment.getApplication()));

		// 引导页翻到最后一张，“立即体验”进入首页
		AnimationActivity guide = Robolectric.buildActivity(AnimationActivity.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.vPager)).setCurrentItem(3, false);
		// Lets the page change settle before the button on the last page is clicked.
		idle();
		guide.findViewById(R.id.first_index_image1).performClick();
		assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());

		// The second launch in the same test sees the state saved by the first run, so it skips
		// the guide.
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
		assertEquals(2, Store.launches.size());
	}

	@Test
	public void noNetworkSkipsLogAndSplashButGoesOn() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			// Every network type the manager reports is replaced with a disconnected entry.
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(AnimationActivity.class.getName(), waitStarted().getComponent().getClassName());
		assertTrue(Store.launches.isEmpty());
		assertFalse(splash.exists());
	}

	private Intent waitStarted() throws InterruptedException {
		// peek waits without consuming the intent, and get then consumes it, so the next call sees
		// the activity started after this one.
		waitFor(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}
}

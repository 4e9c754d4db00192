/*
 * Drives the sliding-menu main screen directly: the menu starts hidden, the back button opens it,
 * and its travel entry loads TourTravelFragment into vp_frame_container. The main looper is idled
 * after setup and after the click, so posted work and fragment transactions finish before the
 * checks.
 */
package com.cylalix.phtour.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.widget.TextView;
import backend.BackendRule;

import com.cylalix.phtour.R;
import com.cylalix.phtour.travel.TourTravelFragment;

/**
 * 旧的主界面：程序里没有谁打开它们，宿主直接启动。
 */
@RunWith(RobolectricTestRunner.class)
public class OlderMainScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void slidingMenuMainShowsItsMenuAndAnEntryOpensItsPage() {
		TourMainActivity activity = Robolectric.buildActivity(TourMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isMenuShowing());

		// On this screen go_back_btn opens the menu instead of leaving.
		activity.findViewById(R.id.go_back_btn).performClick();
		assertTrue(activity.isMenuShowing());
		TextView travel = (TextView) activity.findViewById(R.id.cxzs_lay);
		assertTrue(travel.isShown());

		travel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vp_frame_container) instanceof TourTravelFragment);
	}
}

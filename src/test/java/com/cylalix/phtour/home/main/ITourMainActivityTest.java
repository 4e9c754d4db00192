/*
 * Exercises the four pages of ITourMainActivity in Robolectric against the BackendRule backend:
 * backend-filled home tiles and columns, quick search with and without results, the deals list,
 * and the orders page with its login and phone-binding gates. start builds the activity, lets 500
 * ms of main-looper time pass and drains the intents started during launch, so nextStarted later
 * returns only intents a test's own click caused. Backend replies come from another thread, so
 * conditions are polled with waitFor, and the pager pages are reached through listOf. Every test
 * must call start before touching main.
 */
package com.cylalix.phtour.home.main;

import static org.junit.Assert.assertEquals;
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

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.main.bean.Business;
import com.cylalix.phtour.home.main.bean.OrderBean;
import com.cylalix.phtour.home.news.TourDetailTAbMainActivity;
import com.cylalix.phtour.user.BindingPhoneActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;

import backend.BackendRule;

/**
 * 首页四页：首页（广告、频道磁贴、快捷入口、栏目）、快速搜索、优惠、我的订单
 */
@RunWith(RobolectricTestRunner.class)
public class ITourMainActivityTest {

	/**
	 * A new rule instance per test, because JUnit creates a fresh test object for each method.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Null until start runs; listOf, search and the assertions all read from it.
	 */
	ITourMainActivity main;

	@Test
	public void homePageShowsTilesFromBackendAndOpensThem() throws Exception {
		start();
		final ListView tiles = (ListView) main.findViewById(R.id.gv_picture_news);
		// getChildCount counts laid-out rows, so the wait also covers layout of the four tiles,
		// not just the adapter being set.
		waitFor(() -> tiles.getAdapter() != null && tiles.getChildCount() == 4);
		final ListView columns = (ListView) main.findViewById(R.id.itourFoodList).findViewById(R.id.tour_listView);
		// The columns list is nested inside the itourFoodList view, so it is looked up there
		// instead of on the activity.
		waitFor(() -> columns.getAdapter() != null && columns.getCount() == 3);
		assertEquals("中央大街", ((AdvertisSchema) columns.getItemAtPosition(0)).getmName());
		// The advert gallery is read through the public advertGallery field; its adapter holds
		// three entries from the backend.
		assertEquals(3, ((com.cylalix.phtour.viewpager.AdvertView) main.findViewById(R.id.adviews)).advertGallery.getAdapter().getCount());
		// 本地快捷入口：10 个，每页 8 个
		GridView shortcuts = (GridView) ((ReCommendView) main.findViewById(R.id.recommend)).findViewById(R.id.apps)
				.findViewById(R.id.gridView1);
		// Only the first page's eight shortcut entries are in this grid's adapter.
		assertEquals(8, shortcuts.getCount());
		assertEquals("哈尔滨景点", ((Business) shortcuts.getItemAtPosition(0)).getBusinessname());

		// 第二个频道（三格版式）的第一格：酒店住宿
		tiles.getChildAt(1).findViewById(R.id.imageViewTop1).performClick();
		// Any earlier launch intents were drained by start, so this is the one the tile click
		// started.
		Intent next = nextStarted();
		// The channel tile starts TourContentActivity by action string, so the action is checked
		// instead of a component; the menu id travels in r_meun_id.
		assertEquals("com.cylalix.phtour.home.main.TourContentActivity", next.getAction());
		assertEquals(40004, next.getIntExtra("r_meun_id", 0));
	}

	@Test
	public void quickSearchOpensTheSpotFound() throws Exception {
		start();
		search("镜泊湖");
		// A popup window appears only when the search returns results; the no-results test relies
		// on this being null.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView results = (ListView) popup.getContentView().findViewById(R.id.listview);
		assertEquals(2, results.getCount());
		// 线路在前，景区在后
		assertEquals("哈尔滨—镜泊湖三日游", ((TextView) results.getAdapter().getView(0, null, results)).getText().toString());
		// Position 1 is the scenic-spot result, which opens CardDetailActivity carrying a
		// ToursItemBean with id "201".
		results.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(CardDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", ((ToursItemBean) next.getSerializableExtra("bean")).getId());
	}

	@Test
	public void quickSearchWithoutResultsShowsNoList() throws Exception {
		start();
		search("火星");
		// 3000 ms of simulated looper time, with no real sleep, leaves the search time to finish;
		// a keyword with no matches must not open any popup.
		idle(3000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void dealsPageListsDiscounts() throws Exception {
		start();
		// tag1 switches the pager to page 1, whose list is fetched through listOf(1).
		main.findViewById(R.id.tag1).performClick();
		final ListView deals = listOf(1);
		// The wrapped adapter must both exist and hold all five discounts before row 0 is read.
		waitFor(() -> deals.getAdapter() != null && deals.getAdapter().getCount() == 5);
		assertEquals("冰雪大世界一日游立减40元", ((AdvertisSchema) deals.getItemAtPosition(0)).getmName());
		deals.performItemClick(null, 0, 0);
		assertEquals(TourDetailTAbMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void ordersOfTheBoundPhone() throws Exception {
		User u = new User();
		u.setPhone("13904510001");
		// The user is saved and marked logged in before start, so the orders page finds a bound
		// phone when it first loads.
		CommonApplication.getInstance().saveObject(u, "tour_user");
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
		start();
		main.findViewById(R.id.tag3).performClick();
		final ListView orders = listOf(3);
		waitFor(() -> orders.getAdapter().getCount() == 3);
		assertEquals("20140112001", ((OrderBean) orders.getItemAtPosition(0)).getORDER_ID());
		// Row views exist only after layout, so at least two children are awaited before row 1's
		// time view is read.
		waitFor(() -> orders.getChildCount() > 1);
		TextView time = (TextView) orders.getChildAt(1).findViewById(R.id.time);
		// isShown requires the view and all its parents to be visible, which a getVisibility check
		// alone would not cover.
		assertTrue(time.isShown());
		assertEquals("下单时间：2014-01-18 14:05:00", time.getText().toString());
	}

	@Test
	public void ordersNeedLoginAndBoundPhone() throws Exception {
		start();
		main.findViewById(R.id.tag3).performClick();
		// The login check needs no backend reply, so a fixed 500 ms of looper time is enough
		// before reading the message.
		idle(500);
		assertEquals("您目前还没有登录，点击登录！", ((TextView) main.findViewById(R.id.showMessage)).getText().toString());
		// The list's empty view is the tap target; while logged out it opens LoginActivity.
		listOf(3).getEmptyView().performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// 登录了但没有绑定手机号：去绑定
		CommonApplication.getInstance().saveObject(new User(), "tour_user");
		// A blank User has no phone, so once logged in the same empty view now leads to
		// BindingPhoneActivity instead.
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
		listOf(3).getEmptyView().performClick();
		assertEquals(BindingPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** 首页第 page 页的列表 */
	private ListView listOf(int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Each page is a fragment supplied by CommonPagerPAdapter; its list is looked up in that
		// fragment's view by tour_listView.
		return (ListView) ((CommonPagerPAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.tour_listView);
	}

	private void start() throws Exception {
		// setup runs create, start and resume, so anything the activity posts during launch is
		// queued before the idle below.
		main = Robolectric.buildActivity(ITourMainActivity.class).setup().get();
		idle(500);
		// Each getNextStartedActivity call removes one intent, so the empty loop drains the queue
		// and stops when it returns null.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private void search(String keyword) {
		((EditText) main.findViewById(R.id.keyword)).setText(keyword);
		// The keyword is set on the EditText before the click, since the search reads it at click
		// time.
		main.findViewById(R.id.search).performClick();
	}

	private Intent nextStarted() throws Exception {
		// Starts are watched application-wide, since the launches in these tests come from views
		// inside the pager and tile lists.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idle(long ms) {
		// Advances the simulated clock by ms and runs every main-looper task due within that span;
		// no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 后台回答来自别的线程：边等边让主线程往前走，最多 10 秒 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 50 ms of real time and advances 100 ms of simulated time. On timeout
		// it returns without failing, so the caller's next assertion reports the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(100);
		}
	}
}

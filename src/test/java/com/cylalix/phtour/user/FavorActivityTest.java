/*
 * Covers favourites from start to finish. A spot or hotel detail page's collect button stores an
 * entry in Store.favourites, and the favourites page lists entries by kind and opens their
 * details. spot and favourites build the two ends, and titles renders every row's title, joined by
 * a vertical bar, so whole lists can be compared. Login state lives in shared preferences; it is
 * cleared before each test and set by login only where a test needs it.
 */
package com.cylalix.phtour.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.news.HotelDetailsActivity;
import com.cylalix.phtour.voice.n.VoiceServicen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;
import backend.Store;

/**
 * 收藏：详情页的收藏键经 collect!addCollect 收进后台替身，我的收藏按类型经 collect!getCollectList 列出，点一项进它的详情
 */
@RunWith(RobolectricTestRunner.class)
public class FavorActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		// Clears preferences so a login left over from another test cannot change the collect
		// outcome.
		Ui.prefs().getPreferences().edit().clear().commit();
		// 景区详情页绑定语音服务：由宿主把服务的 Binder 交给绑定者
		VoiceServicen s = Robolectric.buildService(VoiceServicen.class).create().get();
		// The component and Binder are registered for the exact intent VoiceServicen.getIntent
		// builds, so only a bind with that intent receives them.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(VoiceServicen.getIntent(),
				new ComponentName(RuntimeEnvironment.getApplication(), VoiceServicen.class), s.onBind(null));
	}

	/**
	 * Login is simulated by writing the islogin flag and account to preferences, with no backend
	 * call.
	 */
	private void login() {
		Ui.prefs().SetSettingBoolean("islogin", true);
		Ui.prefs().SetSettingString("account", "li@hlj.cn");
	}

	/**
	 * Opens the detail page for spot 101 and waits until its address field is filled, so the
	 * collect button acts on a loaded spot.
	 */
	private Activity spot() throws Exception {
		ToursItemBean bean = new ToursItemBean();
		bean.setId("101");
		Activity d = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("bean", bean)).setup().get();
		Ui.await(() -> Ui.text(d, R.id.tv_layout1).equals("哈尔滨市松北区太阳岛"));
		return d;
	}

	/** 收藏页点 row 打开的那类收藏 */
	private Activity favourites(int row) {
		// Clicking a kind on the favourites page starts the info page, and that intent, extras
		// included, builds the list page that is returned.
		Activity f = Robolectric.buildActivity(FavorActivity.class).setup().get();
		Ui.click(f, row);
		Intent i = shadowOf(f).getNextStartedActivity();
		return Robolectric.buildActivity(FavorInfoActivity.class, i).setup().get();
	}

	private static String titles(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// An empty list yields the empty string, which the later checks use to mean there are
			// no rows.
			s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.title)).getText());
		}
		return s.toString();
	}

	@Test
	public void collectedSpotAndHotelShowInTheirTabsAndOpenTheirDetails() throws Exception {
		login();
		Ui.click(spot(), R.id.go_ahead_btn1);
		assertEquals("收藏成功", Ui.awaitToast("收藏成功"));
		HotelDetailsActivity h = Robolectric.buildActivity(HotelDetailsActivity.class,
				new Intent().putExtra("HOTEL_ID", "701").putExtra("from", 0)).setup().get();
		Ui.await(() -> Ui.text(h, R.id.educate_txt).equals("哈尔滨香格里拉大酒店"));
		Ui.click(h, R.id.go_ahead_btn1);
		assertEquals("收藏成功", Ui.awaitToast("收藏成功"));

		Activity spots = favourites(R.id.spot);
		// Waits until at least one row renders, since the list loads asynchronously.
		Ui.await(() -> !titles(spots).isEmpty());
		assertEquals("太阳岛风景区", titles(spots));
		((ListView) spots.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Intent open = shadowOf(spots).getNextStartedActivity();
		assertEquals(CardDetailActivity.class.getName(), open.getComponent().getClassName());
		// Reopening the spot passes a serialized bean carrying the same id that was collected.
		assertEquals("101", ((ToursItemBean) open.getSerializableExtra("bean")).getId());
		// 景点页的语音一栏没有收藏
		Ui.click(spots, R.id.fav_music);
		// Switching to the voice tab reloads the list, and the empty view becomes visible because
		// it has no rows.
		Ui.await(() -> spots.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals("", titles(spots));

		Activity hotels = favourites(R.id.hotel);
		Ui.await(() -> !titles(hotels).isEmpty());
		assertEquals("哈尔滨香格里拉大酒店", titles(hotels));
		// Hotel favourites hide the type selector.
		assertEquals(View.GONE, hotels.findViewById(R.id.type_view).getVisibility());
		((ListView) hotels.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		open = shadowOf(hotels).getNextStartedActivity();
		assertEquals("701", open.getStringExtra("HOTEL_ID"));
		// The default of -1 makes a missing from extra fail, since the hotel was opened with 0.
		assertEquals(0, open.getIntExtra("from", -1));
	}

	/** 收藏过的再收藏说已收藏；没登录时不收藏；空的收藏页“去看看”打开景点频道 */
	@Test
	public void againOrLoggedOutIsNotStoredAndEmptyTabLeadsToSpots() throws Exception {
		Activity d = spot();
		Ui.click(d, R.id.go_ahead_btn1);
		// While logged out, the collect click only shows a prompt, and Store.favourites stays
		// empty.
		assertEquals("请先登陆", Ui.awaitToast("请先登陆"));
		assertTrue(Store.favourites.isEmpty());
		login();
		Ui.click(d, R.id.go_ahead_btn1);
		Ui.awaitToast("收藏成功");
		// Collecting the same spot a second time is refused, so the store still holds one entry.
		Ui.click(d, R.id.go_ahead_btn1);
		assertEquals("已经收藏过了", Ui.awaitToast("已经收藏过了"));
		assertEquals(1, Store.favourites.size());

		Activity routes = favourites(R.id.route);
		// No route was collected, so the empty view shows and lookBtn starts the menu page with id
		// 40011.
		Ui.await(() -> routes.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals("还没有收藏的线路", Ui.text(routes, R.id.fav_tip));
		Ui.click(routes, R.id.lookBtn);
		Intent menu = shadowOf(routes).getNextStartedActivity();
		assertEquals(40011, menu.getIntExtra("r_meun_id", 0));
	}
}

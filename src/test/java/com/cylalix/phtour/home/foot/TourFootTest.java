/*
 * Drives the travel-notes screens in Robolectric against the test backend that BackendRule
 * provides, checking list order and filtering, detail pages, likes, collecting, a friend's notes
 * and the privacy switch. Backend replies arrive off the main thread, so each check goes through
 * await, which alternately sleeps and advances the main looper until a condition holds or the
 * rounds run out. The row helpers render every adapter row through getView and read its text
 * views, unwrapping a HeaderViewListAdapter first, so assertions see the full data set rather than
 * only the rows laid out on screen. Login state lives only in PreferenceUtils, and setUp wipes it,
 * so each test starts logged out.
 */
package com.cylalix.phtour.home.foot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.user.MyFootCenterActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendRule;
import backend.Store;

/**
 * 游记：首页游记频道（40015）按最新、最热排、按有图或文字筛，点开详情点赞、收藏，收藏的在“我的游记”里；景点的游记
 */
@RunWith(RobolectricTestRunner.class)
public class TourFootTest {

	/**
	 * JUnit creates a new test object for each test method, so every test gets a new rule
	 * instance.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		// Wiping all preferences removes the login flag, the account and the blogisprivate flag
		// that earlier tests may have written.
		PreferenceUtils.getInstance().getPreferences().edit().clear().commit();
	}

	/**
	 * Runs at most 200 rounds, each a 50 ms real sleep plus 50 ms of simulated main-looper time,
	 * so it gives up after about 10 s. A timeout is silent: the caller's following assertion
	 * reports the failure. The final idle runs anything posted during the last round.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Login is faked purely through the two preferences the screens read, with no backend call;
	 * friendsNotesAndMyPrivacy also seeds Store.users when the backend has to find the account.
	 */
	static void login(String account) {
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
		PreferenceUtils.getInstance().SetSettingString("account", account);
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView, which fails the test at once.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 游记列表各行的标题（和 also 里的字段），以 | 相连 */
	static String rows(Activity a, int also) {
		ListView list = (ListView) a.findViewById(R.id.tour_listView);
		// With header or footer views, the list's own adapter counts them too; the wrapped adapter
		// holds only data rows, so index i here is data index i.
		Adapter ad = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
				: list.getAdapter();
		StringBuilder s = new StringBuilder();
		// A null adapter yields an empty string, so await keeps polling until the screen has set
		// one.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			View row = ad.getView(i, null, list);
			// Rows are joined with "|"; when also is non-zero, each title is followed by a space
			// and that view's text, such as a title then " 作者：…".
			s.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.title_tv)).getText());
			if (also != 0) {
				s.append(" ").append(((TextView) row.findViewById(also)).getText());
			}
		}
		return s.toString();
	}

	static void assertRows(Activity a, int also, String expected) throws InterruptedException {
		// Waits first, then asserts the same comparison, so a timeout still fails with expected
		// and actual text side by side.
		await(() -> rows(a, also).equals(expected));
		assertEquals(expected, rows(a, also));
	}

	/** 点开第 i 篇：取详情后打开的详情页 */
	static <T extends Activity> T open(Activity a, int i, Class<T> cls) throws InterruptedException {
		((ListView) a.findViewById(R.id.tour_listView)).performItemClick(null, i, i);
		// The next started intent is only peeked here, then consumed on the next line, so a later
		// open sees only the activity that its own click started.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent d = shadowOf(a).getNextStartedActivity();
		// Fails if the note opened a different detail page than cls, which is how the tests tell a
		// text note from a photo note.
		assertEquals(cls.getName(), d.getComponent().getClassName());
		// The detail page is built from the very intent the list started, so it gets the same
		// extras.
		return Robolectric.buildActivity(cls, d).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idle runs only what is already posted to the main thread; steps that wait for a backend
		// reply use await or toast afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast(String text) throws InterruptedException {
		// Returns the latest toast text even on timeout, so the caller's assertEquals shows what
		// was actually shown.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void notesSortedFilteredLikedAndCollected() throws Exception {
		login("li@hlj.cn");
		// The r_meun_id extra picks the channel that TourContentActivity shows; its title is
		// checked on the next line.
		Activity home = Robolectric.buildActivity(TourContentActivity.class, new Intent().putExtra("r_meun_id", 40015)).setup().get();
		assertEquals("游记", text(home, R.id.educate_txt));
		assertRows(home, R.id.name_tv, "雪乡三日 作者：江边的鱼|中央大街的冬夜 作者：北国小雪|雪博会一日游 作者：江边的鱼|镜泊湖看瀑布 作者：北国小雪");
		// The same four titles come back in a different order after title_btn2.
		click(home, R.id.title_btn2);
		assertRows(home, 0, "雪乡三日|雪博会一日游|镜泊湖看瀑布|中央大街的冬夜");
		click(home, R.id.title_btn3);
		// The mode choices sit in a grid in the most recent popup window of the application, not
		// inside the activity's view tree.
		GridView modes = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridView1);
		assertEquals("只看文字", ((PopBean) modes.getItemAtPosition(2)).getZwmc());
		// Choosing position 2 ("只看文字") leaves only the two notes without photos, in the order
		// already chosen.
		modes.performItemClick(null, 2, 2);
		assertRows(home, 0, "雪博会一日游|镜泊湖看瀑布");
		assertEquals("只看文字", text(home, R.id.title_btn3));

		// Row 0 of the filtered list has no photos, so it opens FootTextDetailActivity.
		FootTextDetailActivity d = open(home, 0, FootTextDetailActivity.class);
		assertEquals("作者:江边的鱼", text(d, R.id.name));
		assertTrue(text(d, R.id.content).contains("雪博会的雪雕比想象的还大"));
		assertEquals("已赞12次", text(d, R.id.isGood));
		click(d, R.id.go_ahead_btn2);
		assertEquals("点赞成功", toast("点赞成功"));
		// The count rises from 12 to 13 only after the success toast, which the test awaits first.
		assertEquals("已赞13次", text(d, R.id.isGood));
		click(d, R.id.go_ahead_btn1);
		assertEquals("收藏成功", toast("收藏成功"));

		// 我的游记 → 收藏的游记
		Activity center = Robolectric.buildActivity(MyFootCenterActivity.class).setup().get();
		// The click starts TourCollectFootActivity, and that started intent is passed straight to
		// buildActivity on the next line.
		click(center, R.id.hashcollect);
		Activity mine = Robolectric.buildActivity(TourCollectFootActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		assertRows(mine, 0, "雪博会一日游");
		// 热门标记来自点赞数
		click(home, R.id.title_btn1);
		// Switching ordering with title_btn1 keeps the text-only filter, so the same two notes
		// remain.
		assertRows(home, 0, "雪博会一日游|镜泊湖看瀑布");
		ListView list = (ListView) home.findViewById(R.id.tour_listView);
		// The row is rendered through the list's own adapter; the hot marker is VISIBLE on the
		// note that was just liked.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.hot).getVisibility());
	}

	/** 景点详情的“游记”：该景点已审核的游记；图片游记打开轮播详情 */
	@Test
	public void spotNotesOpenThePhotoNote() throws Exception {
		// Scenic spot 102 lists one note with photos, so row 0 opens FootDetailActivity rather
		// than the text page.
		FootDetailActivity d = open(spotNotes("102", "中央大街的冬夜"), 0, FootDetailActivity.class);
		assertEquals("中央大街的冬夜", text(d, R.id.title));
		// The notes text is filled in after the detail loads, so it is awaited before the
		// assertion.
		await(() -> text(d, R.id.notes).equals("面包石路上的冰灯"));
		assertEquals("面包石路上的冰灯", text(d, R.id.notes));
		// 没登录时没有收藏和点赞
		assertEquals(View.INVISIBLE, d.findViewById(R.id.go_ahead_btn1).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.go_ahead_btn2).getVisibility());
	}

	/** 好友的游记中心：TA 发表的全部游记带审核状态，TA 收藏的游记；我的游记里设游记不公开，存进后台 */
	@Test
	public void friendsNotesAndMyPrivacy() throws Exception {
		// The userName extra selects whose notes centre is shown; no login is set at this point.
		Activity friend = Robolectric.buildActivity(FriendFootCenterActivity.class, new Intent().putExtra("userName", "xue@hlj.cn")).setup().get();
		click(friend, R.id.hashsend);
		Activity sent = Robolectric.buildActivity(TourMyFootActivity.class, shadowOf(friend).getNextStartedActivity()).setup().get();
		// Unlike a spot's list, this one also shows the not-yet-reviewed note, each followed by
		// its review state from state_tv.
		assertRows(sent, R.id.state_tv, "太阳岛的夏天 未审核|中央大街的冬夜 审核通过|镜泊湖看瀑布 审核通过");

		login("li@hlj.cn");
		// The backend record must exist so that the privacy change has a user entry to write
		// blogIsPrivate into.
		Store.users.put("li@hlj.cn", new JSONObject().put("account", "li@hlj.cn"));
		CommonApplication.getInstance().saveObject(new User(), "tour_user");
		Activity center = Robolectric.buildActivity(MyFootCenterActivity.class).setup().get();
		ToggleButton open = (ToggleButton) center.findViewById(R.id.isCheck);
		// The toggle starts checked, meaning public, because setUp cleared blogisprivate.
		assertTrue(open.isChecked());
		click(center, R.id.isCheck);
		// The preference flips only after the backend reply, so the wait ends once blogisprivate
		// is true; the store is then checked for 1.
		await(() -> PreferenceUtils.getInstance().getSettingBool("blogisprivate", false));
		assertEquals(1, Store.users.get("li@hlj.cn").getInt("blogIsPrivate"));
		assertFalse(open.isChecked());
	}

	/** 点过赞、收藏过的再点：后台回答 201，赞数不变，收藏说已收藏过 */
	@Test
	public void likeOrCollectAgainIsRefused() throws Exception {
		login("li@hlj.cn");
		FootTextDetailActivity d = open(spotNotes("101", "雪博会一日游"), 0, FootTextDetailActivity.class);
		click(d, R.id.go_ahead_btn2);
		toast("点赞成功");
		click(d, R.id.go_ahead_btn1);
		toast("收藏成功");
		click(d, R.id.go_ahead_btn2);
		// Read without await: by the time the click and its looper idle have finished, the refusal
		// toast is already shown.
		assertEquals("请下次再来！", ShadowToast.getTextOfLatestToast());

		// Opening the note again loads the detail afresh, so the count reflects the like stored by
		// the backend (13), not any page state.
		FootTextDetailActivity again = open(spotNotes("101", "雪博会一日游"), 0, FootTextDetailActivity.class);
		assertEquals("已赞13次", text(again, R.id.isGood));
		// Clearing the toast record makes shownToastCount count only what the next click produces.
		ShadowToast.reset();
		click(again, R.id.go_ahead_btn2);
		// The backend's answer has arrived once the latest dialog stops showing; only then is "no
		// toast" meaningful.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("已赞13次", text(again, R.id.isGood));
		click(again, R.id.go_ahead_btn1);
		// The second collect, made on a new page, gets a distinct "already collected" toast
		// instead of the success toast.
		assertEquals("您已经收藏过了", toast("您已经收藏过了"));
	}

	/** 景点 scenicId 的游记，等到列出 titles */
	static Activity spotNotes(String scenicId, String titles) throws InterruptedException {
		// The scenicId extra narrows TourMyFootActivity to one spot's notes; the helper returns
		// only after the rows equal titles.
		Activity a = Robolectric.buildActivity(TourMyFootActivity.class, new Intent().putExtra("scenicId", scenicId)).setup().get();
		assertRows(a, 0, titles);
		return a;
	}
}

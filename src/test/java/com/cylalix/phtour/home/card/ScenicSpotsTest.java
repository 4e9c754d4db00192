/*
 * Covers the scenic-spot screens end to end under Robolectric on a tall w400dp-h1600dp screen, so
 * more list rows are laid out as children. Tests enter the way the home tiles do: menu hands a
 * menu id to TourMeun from a bare Activity. next and nextAny then resolve each started intent
 * through the package manager and build the target activity from it. items, texts, row, text and
 * clickItem read the live view tree, not the adapters, so they only see visible, laid-out rows.
 * setUp fixes the city and clears the location fix, and await polls the main looper because data
 * arrives off the main thread.
 */
package com.cylalix.phtour.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.TourMeun;
import com.cylalix.phtour.voice.n.VoiceServicen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendRule;

/**
 * 景点：本市（由近到远）、全省、热门、实时监控列表，分类与搜索，详情、门票、图片视频。数据来自后台替身的 scenic.json。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ScenicSpotsTest {
	@Rule
	public BackendRule backend = new BackendRule();
	/**
	 * Robolectric's application; setUp uses it to bind the service and register resolvable
	 * intents.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Zero coordinates mean no location fix. The city list then keeps the backend order and
		// hides distances.
		CommonApplication.city = "哈尔滨";
		CommonApplication.currentLatitude = CommonApplication.currentLongitude = 0;
		// 详情页绑定语音服务：由宿主把服务的 Binder 交给绑定者
		VoiceServicen s = Robolectric.buildService(VoiceServicen.class).create().get();
		// Hands the service's binder to whoever binds VoiceServicen.getIntent, as the detail pages
		// do.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(VoiceServicen.getIntent(),
				new ComponentName(app, VoiceServicen.class), s.onBind(null));
		// 本机有拨号程序
		ResolveInfo dialer = new ResolveInfo();
		// Only these two dial intents resolve, one for each number the ticket tests dial.
		dialer.activityInfo = new android.content.pm.ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "Dialer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:045188190938")), dialer);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:045184617072")), dialer);
	}

	@After
	public void tearDown() {
		// Clears the properties the location test sets, so later tests start without a fix.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		CommonApplication.currentLatitude = CommonApplication.currentLongitude = 0;
	}

	@Test
	public void cityListNearestFirstFromLocationFixWithBannerAndTicker() throws Exception {
		// 定位在中央大街
		System.setProperty("location.latitude", "45.7726");
		// Both properties are set before the location client starts; the await then waits for the
		// fix to reach CommonApplication.
		System.setProperty("location.longitude", "126.6177");
		((CommonApplication) app).mLocationClient.start();
		await(() -> CommonApplication.currentLatitude != 0);
		Activity a = menu(40000);
		await(() -> items(a).size() > 0);
		assertEquals("哈尔滨", text(a, R.id.educate_txt));
		List<View> rows = items(a);
		assertEquals("中央大街", text(rows.get(0), R.id.title_tv));
		assertEquals("圣索菲亚教堂", text(rows.get(1), R.id.title_tv));
		// Rows are sorted by distance from the fix: 0.0 m for the spot at the fix, then 882.0 m.
		assertEquals("距我0.0米", text(rows.get(0), R.id.lot_tv));
		assertEquals("距我882.0米", text(rows.get(1), R.id.lot_tv));
		// 广告栏是本市的热门景区，通告栏是未登录时的默认通告
		assertEquals("中央大街", text(a, R.id.content_av));
		assertTrue(texts(a.getWindow().getDecorView()).contains("欢迎使用龙江旅游"));
		clickItem(rows.get(0));
		Activity d = next(a, CardDetailActivity.class);
		// The detail page's address confirms that the first row's spot was the one opened.
		await(() -> "哈尔滨市道里区中央大街".equals(text(d, R.id.tv_layout1)));
	}

	@Test
	public void cityListWithoutFixKeepsOrderAndHidesDistance() throws Exception {
		Activity a = menu(40000);
		await(() -> items(a).size() > 0);
		assertEquals("太阳岛风景区", text(items(a).get(0), R.id.title_tv));
		// Without a fix the distance view is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, items(a).get(0).findViewById(R.id.lot_tv).getVisibility());
	}

	@Test
	public void cityWithoutSpotsShowsNoData() throws Exception {
		Activity a = menu(40000);
		await(() -> items(a).size() > 0);
		// The title opens the city manager. Its result is replayed with code 2005 and a cityName
		// extra.
		a.findViewById(R.id.titlelay).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals("com.cylalix.phtour.home.cgcity.CityManagerActivity", pick.getComponent().getClassName());
		shadowOf(a).receiveResult(pick, 2005, new Intent().putExtra("cityName", "大庆"));
		// A city with no spots shows the noText view instead of rows.
		await(() -> a.findViewById(R.id.noText).getVisibility() == View.VISIBLE);
		assertEquals("大庆", text(a, R.id.educate_txt));
		assertEquals("暂无数据", text(a, R.id.noText));
	}

	@Test
	public void provinceListByHits() throws Exception {
		Activity a = menu(40001);
		await(() -> items(a).size() > 2);
		assertEquals("黑龙江景点", text(a, R.id.educate_txt));
		// The province list is ordered by hits, highest first.
		assertEquals("中央大街", text(items(a).get(0), R.id.title_tv));
		assertEquals("中国雪乡", text(items(a).get(1), R.id.title_tv));
		assertEquals("镜泊湖", text(items(a).get(2), R.id.title_tv));
	}

	@Test
	public void hotSpotsOfCityAndByKeyword() throws Exception {
		Activity a = menu(40018);
		await(() -> items(a).size() > 0);
		assertEquals("中央大街", text(items(a).get(0), R.id.title_tv1));
		// 换到牡丹江，再换回哈尔滨
		View pickCity = ((com.cylalix.phtour.home.main.TourContentActivity) a).featureSpotFragment.getView().findViewById(R.id.titlelay);
		// Each pair holds the city to pick and the hot spot expected first for it.
		for (String[] city : new String[][] { { "牡丹江", "中国雪乡" }, { "哈尔滨", "中央大街" } }) {
			assertTrue(pickCity.isShown());
			pickCity.performClick();
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2005, new Intent().putExtra("cityName", city[0]));
			// Waits for both a non-empty list and the expected first title, since the old rows
			// stay until the reload lands.
			await(() -> !items(a).isEmpty() && city[1].equals(text(items(a).get(0), R.id.title_tv1)));
			assertEquals(city[0], text(pickCity, R.id.educate_txt));
		}
		((EditText) a.findViewById(R.id.hot_search)).setText("瀑布");
		a.findViewById(R.id.hot_search_btn).performClick();
		// The keyword search leaves exactly one row, which shows its hit count.
		await(() -> items(a).size() == 1 && "镜泊湖".equals(text(items(a).get(0), R.id.title_tv1)));
		assertEquals("热度：3980", text(items(a).get(0), R.id.click_tv1));
	}

	@Test
	public void categoriesThenMoreSortedByHits() throws Exception {
		Activity a = menu(40000);
		await(() -> items(a).size() > 0);
		a.findViewById(R.id.go_ahead_btn1).performClick();
		// Waits until the category groups render their " |" headers.
		await(() -> texts(a.getWindow().getDecorView()).contains("名胜古迹 |"));
		assertEquals("景点大全", text(a, R.id.educate_txt));
		View group = row(a, "名胜古迹 |");
		assertEquals("中央大街", text(group, R.id.title2_tv));
		assertEquals("圣索菲亚教堂", text(group, R.id.title3_tv));
		// title4_tv opens the full list of that category in TypeItemAcivity.
		group.findViewById(R.id.title4_tv).performClick();
		Activity t = next(a, TypeItemAcivity.class);
		await(() -> items(t).size() == 2);
		assertEquals("名胜古迹", text(t, R.id.educate_txt));
		// Re-sorts the two rows by hits; the wait ends when the first row changes.
		t.findViewById(R.id.title_btn3).performClick();
		await(() -> "中央大街".equals(text(items(t).get(0), R.id.title_tv)));
		clickItem(items(t).get(1));
		next(t, CardDetailActivity.class);
	}

	@Test
	public void keywordSearchFromAllTypes() throws Exception {
		Activity a = menu(40000);
		await(() -> items(a).size() > 0);
		a.findViewById(R.id.go_ahead_btn1).performClick();
		// The keyword field only exists once the all-categories view is built.
		await(() -> a.findViewById(R.id.keyword) != null);
		((EditText) a.findViewById(R.id.keyword)).setText("教堂");
		a.findViewById(R.id.search).performClick();
		Activity s = next(a, SearchTourActivity.class);
		await(() -> items(s).size() == 1);
		assertEquals("圣索菲亚教堂", text(items(s).get(0), R.id.title_tv));
	}

	@Test
	public void spotDetailOpensItsPages() throws Exception {
		Activity d = detail("101", 0);
		await(() -> row(d, "街景") != null);
		// Each entry holds a grid label and a text expected on the opened page. null only requires
		// that some activity opens.
		String[][] pages = { { "景点介绍", "名称：太阳岛风景区" }, { "出行参考", "公交线路" }, { "售票处", null }, { "街景", "街景：10011503120402103419300" } };
		for (String[] p : pages) {
			clickItem(row(d, p[0]));
			// nextAny is used because each entry opens a different activity class.
			Activity n = nextAny(d);
			if (p[1] != null) {
				assertTrue(p[0], texts(n.getWindow().getDecorView()).contains(p[1]));
			}
		}
		clickItem(row(d, "景点攻略"));
		Activity g = next(d, StrategyLinsActivity.class);
		g.findViewById(R.id.name).performClick();
		// The browser intent is started after the strategy content loads, hence the wait.
		await(() -> shadowOf(g).peekNextStartedActivity() != null);
		Intent web = shadowOf(g).getNextStartedActivity();
		assertEquals(TextImgBrowserActivity.class.getName(), web.getComponent().getClassName());
		// WAPDATA carries the page content rather than an address.
		assertTrue(web.getStringExtra("WAPDATA").contains("太阳岛一日游"));
	}

	@Test
	public void museumSubSpotDetail() throws Exception {
		// Tab 2 makes detail expect the museum detail class.
		Activity b = detail("104", 2);
		await(() -> texts(b.getWindow().getDecorView()).contains("猛犸象化石展厅"));
		View sub = row(b, "黑龙江历史文物陈列");
		sub.findViewById(R.id.relat).performClick();
		Activity s = next(b, CarDBwgDetailActivity.class);
		await(() -> "音频名称：黑龙江历史文物陈列".equals(text(s, R.id.title_name)));
		assertEquals("金代铜坐龙是镇馆之宝", text(s, R.id.content_introduce).trim());
	}

	@Test
	public void unknownSpotIdShowsNoData() throws Exception {
		// 链接 introduce1_#999 指向替身不认识的景区
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Asks for detail id 999 directly, which the backend does not know.
		com.cylalix.phtour.utils.TourLoadingUtils.getInstance(home).phDetailItem("999", 0, 1, "景区", -1);
		Activity d = next(home, CardDetailActivity.class);
		await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// The ticket button stays GONE when no data loaded.
		assertEquals(View.GONE, d.findViewById(R.id.button1).getVisibility());
		// Reset so the next await can only pass on a new toast.
		ShadowToast.reset();
		Robolectric.buildActivity(CarDBwgDetailActivity.class, new Intent().putExtra("id", "999").putExtra("szoneId", "104")).setup();
		await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ticketWithOneNumberDialsAndBooksOnline() throws Exception {
		Activity b = ticket("101");
		// The price view holds two lines, original then discounted.
		assertEquals("原价￥30\n优惠价￥25", text(b, R.id.textView4).trim());
		assertEquals("雪博会期间门票另计", text(b, R.id.tv_layout3));
		b.findViewById(R.id.call).performClick();
		// With a single number, the call button dials it directly with a tel: URI.
		assertEquals("tel:045188190938", shadowOf(b).getNextStartedActivity().getDataString());
		b.findViewById(R.id.book).performClick();
		Intent web = shadowOf(b).getNextStartedActivity();
		// The booking page's address carries the spot id as indexType.
		assertTrue(web.getStringExtra("WAPURL").startsWith("http://203.0.113.20:8080/hljmobiletravel/upload/wap/ticket.jsp?indexType=101&"));

		// 详情页的“门票”按钮也订得到
		Activity d = detail("101", 0);
		await(() -> d.findViewById(R.id.button1).isShown());
		d.findViewById(R.id.button1).performClick();
		Activity b2 = next(d, TourBookActivity.class);
		b2.findViewById(R.id.book).performClick();
		// The detail page's ticket button reaches the same booking address.
		assertEquals(web.getStringExtra("WAPURL"), shadowOf(b2).getNextStartedActivity().getStringExtra("WAPURL"));
	}

	@Test
	public void ticketWithSeveralNumbersOffersAChoice() throws Exception {
		Activity b = ticket("102");
		assertEquals("原价￥0\n优惠价￥0", text(b, R.id.textView4).trim());
		b.findViewById(R.id.call).performClick();
		// Several numbers open PhoneActivity to choose from instead of dialing.
		Activity p = next(b, com.cylalix.phtour.user.PhoneActivity.class);
		List<View> numbers = items(p);
		assertEquals(2, numbers.size());
		assertEquals("0451-84617072", text(numbers.get(1), R.id.textView2));
		clickItem(numbers.get(1));
		// The number chosen by the row click is the one dialed.
		p.findViewById(R.id.phonecall).performClick();
		assertEquals("tel:045184617072", shadowOf(p).getNextStartedActivity().getDataString());
	}

	@Test
	public void photosAndVideosOfSpot() throws Exception {
		Activity d = detail("101", 0);
		await(() -> d.findViewById(R.id.imgFrame).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.moreimg).performClick();
		Activity g = next(d, ImagesPlayersActivity.class);
		// The counters show 1 video and 3 images once the media has loaded.
		await(() -> "1".equals(text(g, R.id.plynum)));
		assertEquals("3", text(g, R.id.imgnum));
		assertEquals("视频：太阳岛雪博会", text(g, R.id.plynum_name));
		g.findViewById(R.id.play_bom_fram_).performClick();
		clickPage(g.findViewById(R.id.adviewsp));
		Intent play = shadowOf(g).getNextStartedActivity();
		assertEquals("video/*", play.getType());
		assertEquals("http://203.0.113.20:8080/hljmobiletravel/upload/video/v1.mp4", play.getDataString());
	}

	@Test
	public void liveVideoOfScenicArea() throws Exception {
		Activity a = menu(40019);
		// Two live-video scenic areas are listed.
		await(() -> items(a).size() == 2);
		assertEquals("景区实时视频", text(a, R.id.educate_txt));
		clickItem(items(a).get(0));
		Activity v = next(a, RealTimeVideoPlayActivity.class);
		await(() -> "吊水楼瀑布(实时)".equals(text(v, R.id.img_name)));
		assertEquals("镜泊湖码头(实时)", text(items(v).get(0), R.id.name));
		// The top video area starts the stream of the selected area.
		v.findViewById(R.id.top_video_layout).performClick();
		Intent play = shadowOf(v).getNextStartedActivity();
		assertEquals("http://203.0.113.20:8080/hljmobiletravel/upload/live/201-1.m3u8", play.getDataString());
	}

	// ---------------------------------------------------------------------------------------------

	/** 首页磁贴经 TourMeun 打开景点栏目（隐式动作按清单解析） */
	private Activity menu(int id) throws Exception {
		// A bare activity is enough, since TourMeun only needs a context to start from.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new TourMeun(home).startActivityByID(home, id);
		return next(home, com.cylalix.phtour.home.main.TourContentActivity.class);
	}

	/** 从本市列表点开景区 id（tab 2 为博物馆） */
	private Activity detail(String id, int tab) throws Exception {
		// Requires more than three rows before searching. Only laid-out rows are checked, and a
		// missing id fails with AssertionError.
		Activity a = menu(40000);
		await(() -> items(a).size() > 3);
		for (View r : items(a)) {
			// Maps the row back to its bean through the parent AdapterView's position for that
			// view.
			if (id.equals(((com.cylalix.phtour.home.card.bean.ToursItemBean) ((AdapterView<?>) r.getParent())
					.getItemAtPosition(((AdapterView<?>) r.getParent()).getPositionForView(r))).getId())) {
				clickItem(r);
				return next(a, tab == 2 ? CardDetailBWGActivity.class : CardDetailActivity.class);
			}
		}
		throw new AssertionError(id);
	}

	/** 详情页网格的“景点门票” */
	private Activity ticket(String id) throws Exception {
		Activity d = detail(id, 0);
		// Waits for the grid to render before clicking the ticket cell.
		await(() -> row(d, "景点门票") != null);
		clickItem(row(d, "景点门票"));
		return next(d, TourBookActivity.class);
	}

	private static void await(BooleanSupplier cond) throws InterruptedException {
		// Up to 100 rounds of 100 ms, about 10 s, each followed by a main-looper idle.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Activity n = nextAny(from);
		// Fails when the started activity is not exactly the expected class.
		assertEquals(expected, n.getClass());
		return n;
	}

	private static Activity nextAny(Activity from) {
		// Consumes the next started intent and resolves it through the manifest, so implicit
		// actions work too. It then builds the resolved class; a class that cannot be loaded fails
		// as AssertionError.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		ResolveInfo r = from.getPackageManager().resolveActivity(i, 0);
		try {
			return Robolectric.buildActivity(Class.forName(r.activityInfo.name).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Object in, int id) {
		// Accepts an Activity, searched from its decor view, or any View.
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 看得见的列表（或网格）行 */
	private static List<View> items(Activity a) {
		// Rows of every visible AdapterView in the window, in tree order.
		List<View> out = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		// Invisible subtrees are skipped. An AdapterView's children are taken as rows without
		// looking inside them.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof AdapterView) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.add(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Visible TextViews and their subclasses contribute their text; an invisible view hides
		// its whole subtree.
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return out;
	}

	/** 含有该文字的最外一层列表行（或网格格子） */
	private static View row(Activity a, String text) {
		return row(a.getWindow().getDecorView(), text);
	}

	private static View row(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The check runs before descending, so the outermost matching adapter child is returned.
		if (v.getParent() instanceof AdapterView && texts(v).contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static void clickItem(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// The position comes from the view, and the id from the adapter at that position, as a
		// real tap would give.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** 点广告栏当前的一页 */
	private static void clickPage(View advert) {
		// Clicks child 0 of the pager, taken as the current page.
		ViewGroup pager = advert.findViewById(R.id.ad);
		pager.getChildAt(0).performClick();
	}
}

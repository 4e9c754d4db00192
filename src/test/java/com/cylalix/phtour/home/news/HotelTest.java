/*
 * Covers the hotel screens in Robolectric against the BackendRule backend: the city list with
 * star, price and brand filters and sorting, choosing stay dates on a calendar, nearby hotels by
 * distance, hotel details, and queuing a report when a booking call starts. Chooser pages are
 * built from the intent the list started; their result is then handed back through back, which
 * consumes that intent and delivers the chooser's result code and data. Backend replies come from
 * another thread, so the row helpers wait through await, which polls for up to 10 s of wall-clock
 * time. noFix clears the location inputs after each test so the nearby test cannot affect the
 * others.
 */
package com.cylalix.phtour.home.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.map.RouteActivity;
import com.cylalix.phtour.views.calendar.CalendarPickerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** 酒店住宿：首页磁贴 40004 的酒店列表、筛选、日期、附近酒店、酒店详情 */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {
	/**
	 * A new rule instance per test, because JUnit creates a fresh test object for each method.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@After
	public void noFix() {
		// These two system properties are set by the nearby test before it starts the app's
		// location client; clearing them plus the stored coordinates keeps later tests free of a
		// location.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		CommonApplication.currentLatitude = 0;
		CommonApplication.currentLongitude = 0;
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// The loop bound is a deadline 10 s of wall-clock time ahead; each pass sleeps 30 ms and
		// runs what is queued on the main looper. On timeout it returns silently.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// With header or footer views the list's own adapter counts them too, so the wrapped
		// adapter is used to keep row index equal to data index.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 各行里 ids 的文字，以 | 相连 */
	static List<String> rows(ListView list, int... ids) {
		List<String> out = new ArrayList<String>();
		Adapter a = adapter(list);
		// A null adapter gives an empty list, which equals the expectation only in tests that
		// expect no rows.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			StringBuilder s = new StringBuilder();
			for (int id : ids) {
				// Each requested view's text is joined with "|" inside one row, so ids
				// {hotel_name, hotel_price} give entries like "name|520".
				s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
			}
			out.add(s.toString());
		}
		return out;
	}

	static void assertRows(ListView list, int[] ids, String... expected) throws InterruptedException {
		// Waits, then asserts the same comparison, so a timeout fails with both lists shown.
		await(() -> rows(list, ids).equals(Arrays.asList(expected)));
		assertEquals(Arrays.asList(expected), rows(list, ids));
	}

	/**
	 * Column set for assertions that compare hotel names only.
	 */
	static final int[] NAME = { R.id.hotel_name };

	/** 页面为结果启动的下一个页面 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Only peeked, not consumed: back later takes this same intent with getNextStartedActivity
		// to route the chooser's result.
		Intent i = shadowOf(from).peekNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** 选择页结束：把它的结果交回打开它的页面 */
	static void back(Activity from, Activity chooser) {
		// A chooser that did not call finish has no result to return, so the test stops here.
		assertTrue(chooser.isFinishing());
		// Consumes the intent that next peeked and delivers the chooser's result code and intent
		// to from's onActivityResult, standing in for the system returning the result.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
	}

	static void pick(Activity a, int button, String label) {
		a.findViewById(button).performClick();
		// The choices are in a GridView inside the application's most recent popup window, not in
		// the activity's view tree.
		GridView g = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridView1);
		for (int i = 0; i < g.getCount(); i++) {
			// Entries are matched by their getZwmc label text; the first match is clicked.
			if (((PopBean) g.getAdapter().getItem(i)).getZwmc().equals(label)) {
				g.performItemClick(null, i, i);
				return;
			}
		}
		// A label that is not offered fails with that label as the message.
		throw new AssertionError(label);
	}

	/** 今天起第 days 天 */
	static Calendar day(int days) {
		// day(0) is today and day(1) tomorrow; adding to DAY_OF_MONTH rolls over into the next
		// month or year as needed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** 日历上点这一天 */
	static void tapDay(Activity t, Calendar c) {
		CalendarPickerView cal = (CalendarPickerView) t.findViewById(R.id.calendar_view);
		Calendar now = Calendar.getInstance();
		// m is the number of months from the current month to c's month, which is also the
		// calendar adapter position; for example, a date in January of next year seen in December
		// gives (1) * 12 + 0 - 11 = 1.
		int m = (c.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		// Renders that month page directly through the adapter without scrolling the calendar.
		ViewGroup month = (ViewGroup) cal.getAdapter().getView(m, null, cal);
		// Children before index 2 are skipped; from there each child is treated as a week row of
		// seven cells.
		for (int r = 2; r < month.getChildCount(); r++) {
			ViewGroup week = (ViewGroup) month.getChildAt(r);
			for (int i = 0; i < 7; i++) {
				// The first cell whose text equals the day number is clicked, so the search runs
				// week by week from the top of the month.
				if (((TextView) week.getChildAt(i)).getText().toString().equals("" + c.get(Calendar.DAY_OF_MONTH))) {
					week.getChildAt(i).performClick();
					return;
				}
			}
		}
		// Fails with the date if no cell of that month shows the day.
		throw new AssertionError(c.getTime());
	}

	static String ymd(Calendar c) {
		// Same yyyy-MM-dd form that HotelChooseTimeActivity receives and returns in its
		// HOTEL_START_TIME and HOTEL_END_TIME extras.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void cityHotelsByStarAndPriceThenDetailsPricedForChosenDates() throws Exception {
		Activity a = Robolectric.buildActivity(TourContentActivity.class,
				new Intent("com.cylalix.phtour.home.main.TourContentActivity").putExtra("r_meun_id", 40004)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.hotel_main_listView);
		assertEquals("哈尔滨", ((TextView) a.findViewById(R.id.where_city)).getText().toString());
		assertRows(list, NAME, "哈尔滨香格里拉大酒店", "马迭尔宾馆", "如家快捷酒店(哈尔滨火车站店)", "汉庭酒店(中央大街店)",
				"哈尔滨万达嘉华酒店", "太阳岛宾馆");

		a.findViewById(R.id.where_hotel_type).performClick();
		ChooseHotelTypeActivity type = next(a, ChooseHotelTypeActivity.class);
		// Each choose_* click comes before the radio click in its group; the two labels below then
		// show the chosen price range and star level.
		type.findViewById(R.id.choose_price).performClick();
		((RadioButton) type.findViewById(R.id.radio2)).performClick();
		type.findViewById(R.id.choose_star).performClick();
		((RadioButton) type.findViewById(R.id.radio12)).performClick();
		assertEquals("400-600元", ((TextView) type.findViewById(R.id.price_choosed)).getText().toString());
		assertEquals("四星级", ((TextView) type.findViewById(R.id.star_choosed)).getText().toString());
		// Submitting finishes the chooser with its result, which back then delivers to the list.
		type.findViewById(R.id.hotel_type_submit).performClick();
		back(a, type);
		// Both filters together leave two hotels, shown with their prices.
		assertRows(list, new int[] { R.id.hotel_name, R.id.hotel_price }, "马迭尔宾馆|520", "哈尔滨万达嘉华酒店|450");
		// Ascending price swaps the two rows: 450 now comes before 520.
		pick(a, R.id.where_default_sort, "价格低→高");
		assertRows(list, NAME, "哈尔滨万达嘉华酒店", "马迭尔宾馆");

		// 入住默认明天，离店改为今天起第 4 天：住 3 晚
		a.findViewById(R.id.where_time).performClick();
		HotelChooseTimeActivity time = next(a, HotelChooseTimeActivity.class);
		((RadioButton) time.findViewById(R.id.rb_search_title2)).performClick();
		// After the second date tab is selected, tapping day(4) sets the check-out date; check-in
		// stays at its default of tomorrow.
		tapDay(time, day(4));
		time.findViewById(R.id.goto_submit).performClick();
		back(a, time);
		// The date button shows "明天-" followed by the check-out date in MM.dd form.
		assertEquals("明天-" + new SimpleDateFormat("MM.dd").format(day(4).getTime()),
				((TextView) a.findViewById(R.id.where_time)).getText().toString());
		// Changing dates keeps both the filter and the sort, so the same two rows remain.
		assertRows(list, NAME, "哈尔滨万达嘉华酒店", "马迭尔宾馆");

		list.performItemClick(null, 1, 1);
		// Consumed directly, with no next helper, because the details page is built from this
		// intent by hand.
		Intent details = shadowOf(a).getNextStartedActivity();
		// Row 1 after the price sort is the 520 hotel, whose id 702 travels in HOTEL_ID.
		assertEquals("702", details.getStringExtra("HOTEL_ID"));
		HotelDetailsActivity d = Robolectric.buildActivity(HotelDetailsActivity.class, details).setup().get();
		// The room price 1560 is 520 per night times the 3 nights between tomorrow and day(4).
		assertRows((ListView) d.findViewById(R.id.hotel_listView), new int[] { R.id.room_name, R.id.room_price, R.id.tv_house_can },
				"标准间|1560|不含早");
		assertEquals("离店" + new SimpleDateFormat("MM月dd日").format(day(4).getTime()),
				((TextView) d.findViewById(R.id.house_out)).getText().toString());
	}

	@Test
	public void brandFromTheServerNarrowsTheListAndResetClearsIt() throws Exception {
		// Built without any intent extras, the list defaults to the same six hotels as the home
		// tile.
		Activity a = Robolectric.buildActivity(HotelListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.hotel_main_listView);
		assertRows(list, NAME, "哈尔滨香格里拉大酒店", "马迭尔宾馆", "如家快捷酒店(哈尔滨火车站店)", "汉庭酒店(中央大街店)",
				"哈尔滨万达嘉华酒店", "太阳岛宾馆");
		a.findViewById(R.id.where_hotel_type).performClick();
		ChooseHotelTypeActivity type = next(a, ChooseHotelTypeActivity.class);
		ListView brands = (ListView) type.findViewById(R.id.hotel_hot_list);
		// The brand list is filled from the server; position 0 is "不限", which puts the fourth
		// brand at position 3.
		assertRows(brands, new int[] { R.id.textView1 }, "不限", "香格里拉", "马迭尔", "如家", "汉庭", "万达");
		type.findViewById(R.id.choose_hotel).performClick();
		brands.performItemClick(null, 3, 3);
		type.findViewById(R.id.hotel_type_submit).performClick();
		back(a, type);
		assertRows(list, NAME, "如家快捷酒店(哈尔滨火车站店)");

		// 再进筛选：品牌仍是如家；重选后全都不限
		a.findViewById(R.id.where_hotel_type).performClick();
		ChooseHotelTypeActivity again = next(a, ChooseHotelTypeActivity.class);
		TextView brand = (TextView) again.findViewById(R.id.hotel_choosed);
		// The chooser brings back the earlier brand only after loading, so the label is awaited.
		await(() -> "如家".equals(brand.getText().toString()));
		assertEquals("如家", brand.getText().toString());
		// goto_submit clears the chooser's selections, so the following submit restores the
		// unfiltered list of six.
		again.findViewById(R.id.goto_submit).performClick();
		again.findViewById(R.id.hotel_type_submit).performClick();
		back(a, again);
		assertRows(list, NAME, "哈尔滨香格里拉大酒店", "马迭尔宾馆", "如家快捷酒店(哈尔滨火车站店)", "汉庭酒店(中央大街店)",
				"哈尔滨万达嘉华酒店", "太阳岛宾馆");
	}

	@Test
	public void searchedCityWithNoMatchShowsTheEmptyList() throws Exception {
		Activity a = Robolectric.buildActivity(HotelListActivity.class,
				new Intent().putExtra("keyword", "如家").putExtra("scity", "牡丹江")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.hotel_main_listView);
		assertRows(list, NAME, "如家快捷酒店(牡丹江火车站店)");
		a.findViewById(R.id.where_city).performClick();
		// The city page is never built: its result, code 0x100001 with a cityName extra, is
		// delivered straight to the list.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0x100001, new Intent().putExtra("cityName", "哈尔滨"));
		assertRows(list, NAME, "如家快捷酒店(哈尔滨火车站店)");
		a.findViewById(R.id.where_hotel_type).performClick();
		ChooseHotelTypeActivity type = next(a, ChooseHotelTypeActivity.class);
		((RadioButton) type.findViewById(R.id.radio11)).performClick();
		// Adding the radio11 filter to the keyword and city matches nothing.
		type.findViewById(R.id.hotel_type_submit).performClick();
		back(a, type);
		// No expected values means an empty list; the list also shows a "nothing found" toast.
		assertRows(list, NAME);
		assertEquals("没有发现对应信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyHotelsOfTheFixWithinTheChosenDistance() throws Exception {
		System.setProperty("location.latitude", "45.7726");
		System.setProperty("location.longitude", "126.6177");
		((CommonApplication) RuntimeEnvironment.getApplication()).mLocationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
		Activity a = Robolectric.buildActivity(HotelListActivity.class).setup().get();
		// where_nearby on the list page opens HotelNearbyActivity, picked up through next.
		a.findViewById(R.id.where_nearby).performClick();
		Activity n = next(a, HotelNearbyActivity.class);
		ListView list = (ListView) n.findViewById(R.id.hotel_main_listView);
		assertEquals("附近酒店", ((TextView) n.findViewById(R.id.hotel_title)).getText().toString());
		// 默认 4 公里内，由近到远
		assertRows(list, new int[] { R.id.hotel_name, R.id.hotel_jl }, "马迭尔宾馆|距我0米", "汉庭酒店(中央大街店)|距我297米",
				"哈尔滨香格里拉大酒店|距我791米", "如家快捷酒店(哈尔滨火车站店)|距我1809米", "太阳岛宾馆|距我2487米");
		// 1 km keeps the three hotels at 0, 297 and 791 m and drops the one at 1809 m.
		pick(n, R.id.where_nearby, "1公里");
		assertRows(list, NAME, "马迭尔宾馆", "汉庭酒店(中央大街店)", "哈尔滨香格里拉大酒店");
		// "距离不限" also brings in the three hotels beyond 4 km, still ordered nearest first.
		pick(n, R.id.where_nearby, "距离不限");
		assertRows(list, NAME, "马迭尔宾馆", "汉庭酒店(中央大街店)", "哈尔滨香格里拉大酒店", "如家快捷酒店(哈尔滨火车站店)",
				"太阳岛宾馆", "哈尔滨万达嘉华酒店", "如家快捷酒店(牡丹江火车站店)", "镜泊湖山庄");
	}

	@Test
	public void hotelRoomsPhotosMapAndReserveCallQueued() throws Exception {
		HotelDetailsActivity d = Robolectric.buildActivity(HotelDetailsActivity.class,
				new Intent().putExtra("HOTEL_ID", "701").putExtra("from", 0)).setup().get();
		ListView rooms = (ListView) d.findViewById(R.id.hotel_listView);
		// 默认明天入住、后天离店：一晚
		assertRows(rooms, new int[] { R.id.room_name, R.id.room_price, R.id.tv_house_can },
				"豪华江景房|980|含双早", "高级客房|880|含单早");
		assertEquals("哈尔滨香格里拉大酒店", ((TextView) d.findViewById(R.id.educate_txt)).getText().toString());
		assertEquals("0451-84858888", ((TextView) d.findViewById(R.id.house_phone)).getText().toString());
		// The image frame becomes visible only once the hotel's images have loaded.
		await(() -> d.findViewById(R.id.imgFrame).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgFrame).getVisibility());

		d.findViewById(R.id.moreimg).performClick();
		Intent album = shadowOf(d).getNextStartedActivity();
		assertEquals(ImagesPlayersActivity.class.getName(), album.getComponent().getClassName());
		// The album page receives the hotel's three images as a list in advertisSchemas.
		assertEquals(3, ((List<?>) album.getSerializableExtra("advertisSchemas")).size());
		d.findViewById(R.id.view_map).performClick();
		assertEquals(RouteActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:045184858888"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "Dialer";
		// Registering a resolver for the dial intent lets Robolectric resolve it, so the booking
		// click can start it.
		shadowOf(d.getPackageManager()).addResolveInfoForIntent(dial, dialer);
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.room_yuding).performClick();
		// The booking dial uses the hotel phone with the dash removed: 0451-84858888 becomes
		// tel:045184858888.
		assertEquals(dial.getData(), shadowOf(d).getNextStartedActivity().getData());
		// A new CodeManager reads back the record that the booking click queued; onDestroy runs
		// before the asserts, and the record's foreign id and type identify the hotel.
		CodeManager codes = Robolectric.buildService(CodeManager.class).create().get();
		SendBean sent = codes.getReciveMessageData();
		codes.onDestroy();
		assertEquals("701", sent.getForeignId());
		assertEquals("3", sent.getForeignType());
	}

	@Test
	public void unknownHotelShowsNothingFound() throws Exception {
		HotelDetailsActivity d = Robolectric.buildActivity(HotelDetailsActivity.class,
				new Intent().putExtra("HOTEL_ID", "999")).setup().get();
		// An unknown id hides the house_details view and shows a "nothing found" toast.
		await(() -> d.findViewById(R.id.house_details).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.house_details).getVisibility());
		assertTrue(ShadowToast.showedToast("没有找到相关内容"));
	}

	@Test
	public void checkOutMustFollowCheckIn() throws Exception {
		HotelChooseTimeActivity t = Robolectric.buildActivity(HotelChooseTimeActivity.class,
				new Intent().putExtra("HOTEL_START_TIME", ymd(day(1))).putExtra("HOTEL_END_TIME", ymd(day(2)))).setup().get();
		// On the first tab this sets check-in to day(2), the same as check-out, so submitting is
		// refused with a toast and the page stays open.
		tapDay(t, day(2));
		t.findViewById(R.id.goto_submit).performClick();
		assertEquals("请查看日期先后顺序", ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		((RadioButton) t.findViewById(R.id.rb_search_title2)).performClick();
		// Moving check-out to day(3) on the second tab makes the order valid; the result keeps the
		// day(2) check-in from the earlier tap.
		tapDay(t, day(3));
		t.findViewById(R.id.goto_submit).performClick();
		assertTrue(t.isFinishing());
		assertEquals(ymd(day(2)), shadowOf(t).getResultIntent().getStringExtra("HOTEL_START_TIME"));
		assertEquals(ymd(day(3)), shadowOf(t).getResultIntent().getStringExtra("HOTEL_END_TIME"));
	}
}

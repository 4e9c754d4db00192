/*
 * Drives the travel-assistant menu page from start to finish under Robolectric. Each test opens
 * TourContentActivity with menu id 40006 and fills the search form by running the pickers it
 * starts and handing their results back. It then builds whichever result page the search started
 * and reads its list rows. The helpers chain in that order: open creates the page, pick serves a
 * for-result picker, start turns the last started intent into a live activity, list waits for the
 * result adapter, and rows renders each row to read one field. Loading is asynchronous, so await
 * alternates short sleeps with main-looper idling until a condition holds.
 */
package com.cylalix.phtour.travel;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.home.card.TextHtmlActivity;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.home.news.ChooseOneTravelActivity;
import com.cylalix.phtour.home.news.ChooseTimeActivity;
import com.cylalix.phtour.user.KeyValueActivity;
import com.cylalix.phtour.user.bean.PhoneBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendRule;

/**
 * 出行助手（首页磁贴 40006）：查航班、查火车（站站、车次）、查客运、叫出租，结果来自后台替身的时刻表
 */
@RunWith(RobolectricTestRunner.class)
public class TourTravelFragmentTest {
	/**
	 * The backend rule is applied around every test; the schedules, stations and city lists
	 * asserted below come from its data.
	 */
	@Rule public BackendRule backend = new BackendRule();

	/** 哈尔滨到北京、下一个周二、经济舱：只列出当天飞的两班（HU7192 只飞一三五），点一班看详情 */
	@Test
	public void flightsBetweenTwoCitiesOnTheChosenDay() {
		TourContentActivity a = open();
		a.findViewById(R.id.trstartcity).performClick();
		pick(a, ChooseOneTravelActivity.class, c -> city(c, "哈尔滨"));
		a.findViewById(R.id.trendcity).performClick();
		pick(a, ChooseOneTravelActivity.class, c -> city(c, "北京"));
		// Starts from today and always steps at least one day forward. Run on a Tuesday, it picks
		// the Tuesday a week later; run on a Saturday, it adds three days.
		Calendar tuesday = Calendar.getInstance();
		do {
			tuesday.add(Calendar.DAY_OF_MONTH, 1);
		} while (tuesday.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY);
		a.findViewById(R.id.trtime).performClick();
		pick(a, ChooseTimeActivity.class, c -> day(c, tuesday));
		a.findViewById(R.id.trtype).performClick();
		pick(a, KeyValueActivity.class, c -> key(c, "经济舱"));
		// The date field must show the picked day as yyyy-MM-dd, and the same string is expected
		// in every result row's date column.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(tuesday.getTime());
		assertEquals(date, text(a, R.id.trtime));
		a.findViewById(R.id.trsearch).performClick();

		// The search click started the flight list; start reads that intent and builds the named
		// class with the same extras.
		FlightViewAcivity f = start(a);
		ListView list = list(f);
		// Number, date and time columns are read row by row, so positions line up across the three
		// lists.
		assertEquals(Arrays.asList("CA1602", "CZ6204"), rows(list, R.id.HBH_tv));
		assertEquals(Arrays.asList(date, date), rows(list, R.id.QFRQ_tv));
		assertEquals(Arrays.asList("08:00", "13:30"), rows(list, R.id.QFSJ_tv));
		// Clicking row 0 must start a detail page whose text carries that row's flight number.
		list.performItemClick(null, 0, 0);
		TextHtmlActivity detail = start(f);
		assertTrue(text(detail, R.id.content_Text).contains("航班号：CA1602"));
	}

	/** 车次 k7034：列出它经过的四站 */
	@Test
	public void trainByNumberListsItsStops() {
		TourContentActivity a = open();
		// The second tab switches the form to train search, where the number field and the
		// station-to-station fields live.
		a.findViewById(R.id.rb_search_title2).performClick();
		((TextView) a.findViewById(R.id.ccnumber)).setText("k7034");
		// The number was entered in lowercase while the first row is expected to show K7034, so
		// letter case must not matter to the lookup.
		a.findViewById(R.id.ccsearch).performClick();
		ListView list = list(start(a));
		assertEquals(Arrays.asList("哈尔滨", "尚志", "亚布力", "牡丹江"), rows(list, R.id.to_station_name_tv));
		assertEquals("K7034", rows(list, R.id.Train_code_tv).get(0));
	}

	/** 哈尔滨到北京：始发的 K266 和过路的 T18，按开车时刻；点一趟打开它的车次查询 */
	@Test
	public void trainsBetweenTwoStations() {
		TourContentActivity a = open();
		a.findViewById(R.id.rb_search_title2).performClick();
		((TextView) a.findViewById(R.id.zzstart)).setText("哈尔滨");
		((TextView) a.findViewById(R.id.zzend)).setText("北京");
		a.findViewById(R.id.zzsearch).performClick();
		TrainZZViewAcivity z = start(a);
		ListView list = list(z);
		assertEquals(Arrays.asList("K266", "T18"), rows(list, R.id.Train_code_tv));
		assertEquals(Arrays.asList("16:00", "18:20"), rows(list, R.id.start_time_tv));
		// Position 1 is T18, after K266 at 0; the click must start the by-number lookup with the
		// code in the tno extra.
		list.performItemClick(null, 1, 1);
		assertEquals("T18", shadowOf(z).getNextStartedActivity().getStringExtra("tno"));
	}

	/** 客运：哈尔滨公路客运站到牡丹江西客运站，城市和车站都从后台的列表里选，只列出这两站间的班次 */
	@Test
	public void coachesFromAStartStationToAnEndStation() {
		TourContentActivity a = open();
		a.findViewById(R.id.rb_search_title3).performClick();
		a.findViewById(R.id.pstartcity).performClick();
		pick(a, KeyValueActivity.class, c -> key(c, "哈尔滨"));
		a.findViewById(R.id.pstartstation).performClick();
		pick(a, KeyValueActivity.class, c -> key(c, "公路客运站"));
		a.findViewById(R.id.pendcity).performClick();
		pick(a, KeyValueActivity.class, c -> key(c, "牡丹江"));
		a.findViewById(R.id.pendstation).performClick();
		pick(a, KeyValueActivity.class, c -> key(c, "牡丹江西客运站"));
		a.findViewById(R.id.kysearch).performClick();
		ListView list = list(start(a));
		assertEquals(Arrays.asList("08:00"), rows(list, R.id.startTime_tv));
		assertEquals(Arrays.asList("牡丹江西客运站"), rows(list, R.id.endZhan_tv));
	}

	/** 用右箭头走到叫出租，点叫车电话即拨号 */
	@Test
	public void taxiNumberDials() {
		TourContentActivity a = open();
		// Three presses of the right arrow reach the taxi page, where the arrow is hidden because
		// there is no further page.
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.RightBtn).performClick();
		}
		assertEquals(View.GONE, a.findViewById(R.id.RightBtn).getVisibility());
		// A resolver is registered for this exact dial intent, so code that looks for a handler
		// before dialing finds one under Robolectric.
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12580"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "dialer";
		dialer.activityInfo.name = "Dialer";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(dial, dialer);
		a.findViewById(R.id.t1).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:12580", started.getDataString());
	}

	/** 时刻表里没有的：航班、站站、车次、客运各自提示没有结果 */
	@Test
	public void noMatchShowsNoResult() {
		// Result pages are built directly with the extras the form would send, skipping the form;
		// each set names a route, train or coach with no schedule entry.
		build(FlightViewAcivity.class, new Intent().putExtra("sn", "PEK").putExtra("en", "HEK")
				.putExtra("st", "2030-01-01").putExtra("fs", "1"));
		// Each wait matches the exact text, so the previous page's toast cannot satisfy the next
		// check.
		awaitToast("没有查找到对应航班");
		build(TrainZZViewAcivity.class, new Intent().putExtra("sn", "北京").putExtra("en", "哈尔滨"));
		awaitToast("没有站站对应信息");
		build(TrainCCViewAcivity.class, new Intent().putExtra("tno", "Z999"));
		awaitToast("没有车次对应信息");
		build(PassengerViewAcivity.class, new Intent().putExtra("sn", "大庆").putExtra("en", "牡丹江")
				.putExtra("ss", "").putExtra("es", ""));
		awaitToast("没有查找到对应客运");
	}

	/** 没选全就查：航班提示填完整，客运的车站要先选城市 */
	@Test
	public void searchNeedsItsChoices() {
		TourContentActivity a = open();
		// The toast is read with no await, so the click must show it synchronously when nothing
		// has been chosen.
		a.findViewById(R.id.trsearch).performClick();
		assertEquals("请填写完整的参数！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rb_search_title3).performClick();
		a.findViewById(R.id.pstartstation).performClick();
		assertEquals("请先选择出发城市", ShadowToast.getTextOfLatestToast());
		// Neither click may open a page: the station picker needs a start city first.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	private static TourContentActivity open() {
		// Menu id 40006 selects the travel-assistant content inside TourContentActivity.
		return build(TourContentActivity.class, new Intent().putExtra("r_meun_id", 40006));
	}

	private static <A extends Activity> A build(Class<A> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is on
		// screen and its views accept clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** host 刚为结果打开的选择页：等它打开，在上面操作，把结果交回 host */
	@SuppressWarnings("unchecked")
	private static <A extends Activity> void pick(Activity host, Class<A> cls, Consumer<A> choose) {
		// The picker may be launched after an asynchronous step, so this waits until a for-result
		// start is queued before taking it.
		await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		// The picker is built from the host's own request intent, so the extras the host passed
		// reach it.
		A picker = (A) Robolectric.buildActivity(cls, asked.intent).setup().get();
		choose.accept(picker);
		ShadowActivity sp = shadowOf(picker);
		// Returns the picker's result code and intent to the host under the original request code,
		// as the framework does when a for-result activity finishes.
		shadowOf(host).callOnActivityResult(asked.requestCode, sp.getResultCode(), sp.getResultIntent());
	}

	private static void city(ChooseOneTravelActivity c, String name) {
		ListView list = (ListView) c.findViewById(R.id.cityList);
		// The city list fills after loading; clicking before the adapter is set would find no
		// rows.
		await(() -> list.getAdapter() != null);
		// There is no break after a match, so every row whose city equals name is clicked.
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((TeamTravelCity) list.getItemAtPosition(i)).getCity())) {
				list.performItemClick(null, i, i);
			}
		}
	}

	private static void key(KeyValueActivity c, String name) {
		// Unlike city, this does not wait: the list is read right after setup, so its rows must
		// already be present.
		ListView list = (ListView) c.findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((PhoneBean) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		// Pressed after the row click; the tests rely on this button to deliver the selection to
		// the host.
		c.findViewById(R.id.phonecall).performClick();
	}

	/** 日历里点那一天的格子，再点确定 */
	private static void day(ChooseTimeActivity c, Calendar day) {
		ListView months = (ListView) c.findViewById(R.id.calendar_view);
		for (int m = 0; m < months.getCount(); m++) {
			// Each month-list item is a Calendar, and only the month matching the target's month
			// is rendered and searched.
			if (((Calendar) months.getItemAtPosition(m)).get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
				// Renders the month through the adapter with no recycled view, so its cells can be
				// clicked without scrolling the list.
				ViewGroup month = (ViewGroup) months.getAdapter().getView(m, null, months);
				// Children from index 2 on are treated as week rows of seven day cells; the first
				// two are skipped.
				for (int w = 2; w < month.getChildCount(); w++) {
					ViewGroup week = (ViewGroup) month.getChildAt(w);
					for (int d = 0; d < 7; d++) {
						TextView cell = (TextView) week.getChildAt(d);
						// Cells hold the day number as plain text, so day 5 is matched by the
						// string 5.
						if (cell.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
							cell.performClick();
						}
					}
				}
			}
		}
		// Pressed after the cell click to commit the chosen day.
		c.findViewById(R.id.go_ahead_btn2).performClick();
	}

	@SuppressWarnings("unchecked")
	private static <A extends Activity> A start(Activity from) {
		// Takes the most recent started intent off the shadow's queue; if nothing was started,
		// next is null and the line below throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// The class comes from the intent's component name, and the same intent is passed on
			// so the built page sees the caller's extras.
			return build((Class<A>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			// A component that names no loadable class fails the test instead of being skipped.
			throw new AssertionError(e);
		}
	}

	/** 等结果列表装上 */
	private static ListView list(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.tour_listView);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/** 每一行里 id 那个字段显示的字 */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Each row is rendered fresh through the adapter, so every row is read, not only the ones
		// the ListView laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitToast(String text) {
		// Waits for the exact text, then asserts it, so a timeout fails with both the expected and
		// the actual text shown.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** 空转主线程直到条件成立，最多 10 秒 */
	private static void await(BooleanSupplier done) {
		// At most 200 rounds of a 50 ms sleep, about 10 seconds. Each round idles the main looper
		// so posted callbacks run before the condition is checked again.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try { Thread.sleep(50); } catch (InterruptedException e) { }
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs anything the last callback posted, even when the condition held from
		// the start.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

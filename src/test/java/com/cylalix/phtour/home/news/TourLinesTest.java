/*
 * Opens the route list from the home tile for section 40002 and waits for its first page of 20
 * lines. Its tests then filter by destination and days, filter to an empty result, scroll to load
 * the last page, and open a line's detail and photo viewer. The public waitFor and names helpers
 * are also used by other tests in the package. waitFor is what lets asynchronous answers reach the
 * main thread before anything is asserted.
 */
package com.cylalix.phtour.home.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.home.main.TourMeun;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.views.AutoLoadListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * 旅游线路：首页磁贴进线路列表，按目的地和天数筛选，翻到最后一页，打开一条线路的详情和图片
 */
@RunWith(RobolectricTestRunner.class)
public class TourLinesTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** 等后台的回答回到主线程 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times at 50 ms, so about ten seconds. Each round idles the main looper
		// so posted callbacks can run.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so a timeout fails the test instead
		// of returning quietly.
		assertTrue(done.getAsBoolean());
	}

	/** 列表里各行的名称 */
	public static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		// A null adapter gives an empty list, which lets waitFor poll before the list is set up.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			// Items of any other type are skipped, so the count covers route lines only.
			if (o instanceof ToursLineBean) {
				out.add(((ToursLineBean) o).getName());
			}
		}
		return out;
	}

	/** 首页“旅游线路”磁贴（introduce8_#40002）打开的线路列表，等第一页到来 */
	private TourContentActivity openFromHomeTile() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain activity serves as the launching context. TourMeun starts section 40002 from it,
		// and the started intent is then built into the list.
		TourMeun.getInstance().startActivityByID(home, 40002);
		TourContentActivity a = Robolectric.buildActivity(TourContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitFor(() -> names(a.findViewById(R.id.tour_listView)).size() == 20);
		return a;
	}

	/** 点目的地，城市选择页答回 city；再在天数弹框里选第 dayItem 项 */
	private void filter(TourContentActivity a, String city, int dayItem) {
		a.findViewById(R.id.title_btn2).performClick();
		// The destination button starts the city chooser for a result. The result is delivered by
		// hand with code 2001 and the chosen cityName.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2001, new Intent().putExtra("cityName", city));
		a.findViewById(R.id.title_btn3).performClick();
		// The days button opens a popup window, and the latest popup's grid is clicked by
		// position, with the id passed as 0.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((AdapterView<?>) pop.findViewById(R.id.gridView1)).performItemClick(null, dayItem, 0);
	}

	@Test
	public void homeTileListsLinesFilteredByDestinationAndDays() throws Exception {
		TourContentActivity a = openFromHomeTile();
		ListView list = a.findViewById(R.id.tour_listView);
		// Day item 2 labels the button 2日. Combined with 牡丹江 it leaves two lines.
		filter(a, "牡丹江", 2);
		waitFor(() -> names(list).size() == 2);
		assertEquals(Arrays.asList("中国雪乡二日游", "亚布力滑雪二日游"), names(list));
		assertEquals("牡丹江", ((TextView) a.findViewById(R.id.title_btn2)).getText().toString());
		assertEquals("2日", ((TextView) a.findViewById(R.id.title_btn3)).getText().toString());
	}

	@Test
	public void filterWithoutLinesEmptiesTheListAndSaysSo() throws Exception {
		TourContentActivity a = openFromHomeTile();
		ListView list = a.findViewById(R.id.tour_listView);
		filter(a, "伊春", 1);
		// An empty result still replaces the rows, and the app shows the connect_nodata toast.
		waitFor(() -> names(list).isEmpty());
		assertEquals(a.getString(R.string.connect_nodata), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingToTheEndLoadsTheLastPage() throws Exception {
		TourContentActivity a = openFromHomeTile();
		AutoLoadListView list = a.findViewById(R.id.tour_listView);
		// The selection moves to the last row, and the idle lays the list out there. The
		// scroll-idle call is what AutoLoadListView reacts to by asking for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 21 rows means the last page added one line. Row 0 stays the same, so the new page is
		// appended to the list rather than replacing it.
		waitFor(() -> names(list).size() == 21);
		assertEquals("牡丹江—绥芬河—海参崴六日游", names(list).get(20));
		assertEquals("哈尔滨冰雪大世界一日游", names(list).get(0));
	}

	@Test
	public void lineDetailShowsItsPhotos() throws Exception {
		TourContentActivity a = openFromHomeTile();
		((ListView) a.findViewById(R.id.tour_listView)).performItemClick(null, 0, 0);
		// Tapping row 0 starts the line detail activity, which is built from that intent.
		Activity d = Robolectric.buildActivity(TourDetailTAbMainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> d.findViewById(R.id.imgFrame).getVisibility() == View.VISIBLE);
		assertEquals("哈尔滨冰雪大世界一日游", ((TextView) d.findViewById(R.id.tv_layout1)).getText().toString());
		assertEquals("￥280", ((TextView) d.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("0451-8888-1001", ((TextView) d.findViewById(R.id.tv_layout2)).getText().toString());
		// The more-images button passes the photo list as a serializable List under
		// advertisSchemas. The list is unpacked below.
		d.findViewById(R.id.moreimg).performClick();
		Intent photos = shadowOf(d).getNextStartedActivity();
		assertEquals(ImagesPlayersActivity.class.getName(), photos.getComponent().getClassName());
		List<String> got = new ArrayList<String>();
		for (Object o : (List<?>) photos.getSerializableExtra("advertisSchemas")) {
			got.add(((AdvertisSchema) o).getTextName());
		}
		assertEquals(Arrays.asList("冰雪大世界", "太阳岛雪博会", "中央大街夜景"), got);
	}
}

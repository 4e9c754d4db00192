/*
 * Tests keyword search and the city picker. The search page is opened from the IntentForResult
 * that MainActivity recorded, and back hands its result to MainActivity and returns the key. The
 * test then checks the URL the home WebView last loaded. The page's list is read as the visible,
 * non-empty TextViews under R.id.layout in tree order, so the assertions compare plain string
 * lists. The cache test reopens the search page after the backend double is stopped and expects
 * the same hot words.
 */
package com.evvatia.ui;

import static com.evvatia.ui.Shell.loaded;
import static com.evvatia.ui.Shell.start;
import static com.evvatia.ui.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.evvatia.config.Config;
import com.evvatia.db.MemDB;

import backend.BackendRule;
import backend.BackendServer;

/**
 * 关键字搜索：热门词、输入的词、搜索历史，结果在首页外壳里打开；后台不回答时用上次的热门词。选城市
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void hotWordTypedWordAndHistoryOpenSearchPage() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.btheadsearch).performClick();
		// btheadsearch must start KeyResearchActivity for a result. This recorded request is
		// reused to open and answer every later search page.
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(KeyResearchActivity.class.getName(), asked.intent.getComponent().getClassName());

		// 点最多的景区在前，三个一行
		KeyResearchActivity search = open(asked);
		// The list shows six hot words, then the history header. With no history yet, nothing
		// follows the header.
		assertEquals("[中央大街, 中国雪乡, 镜泊湖, 太阳岛风景区, 圣索菲亚教堂, 黑龙江省博物馆, 搜索历史]", texts(search).toString());
		EditText box = search.findViewById(R.id.btheadsearch);
		box.setText("雪");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("雪", back(main, asked, search));
		// The typed keyword appears unencoded in the URL, while the title parameter is
		// percent-encoded and the first city value is empty.
		assertTrue(loaded(main).startsWith(Config.s_SearchKey + "&city=&searchkey=雪&title=%E6%90%9C%E7%B4%A2&city="));
		assertEquals("搜索", ((TextView) Shell.shown(main, R.id.head_title)).getText().toString());

		// 再来时搜过的词在历史里，点它；清除后只剩标题
		search = open(asked);
		// subList(6, 9) takes entries 6 to 8: the header, the single stored word and the clear
		// entry that follow the six hot words.
		assertEquals("[搜索历史, 雪, 清除搜索记录]", texts(search).subList(6, 9).toString());
		click(search, "雪");
		assertEquals("雪", back(main, asked, search));
		search = open(asked);
		// A tapped hot word comes back as the key just as a typed word does.
		click(search, "中国雪乡");
		assertEquals("中国雪乡", back(main, asked, search));
		search = open(asked);
		click(search, "清除搜索记录");
		assertEquals("搜索历史", texts(search).get(6));
		// After clearing, only the six hot words and the header remain, which makes seven texts.
		assertEquals(7, texts(search).size());
	}

	@Test
	public void hotWordsComeFromCacheWhenBackendDoesNotAnswer() throws Exception {
		KeyResearchActivity search = open(null);
		// The port is read before the backend double is stopped, and the proxy host and port are
		// set again afterwards. The reopened page therefore still calls that local address, where
		// nothing answers now.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		BackendServer.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		search.finish();
		// The hot words on the reopened page are expected to come from what the first page cached.
		search = open(null);
		assertEquals("[中央大街, 中国雪乡, 镜泊湖, 太阳岛风景区, 圣索菲亚教堂, 黑龙江省博物馆, 搜索历史]", texts(search).toString());
	}

	/** 选城市（程序里没有入口）：按拼音首字母或汉字找，选中的记为当前城市和历史，首页按它重新打开 */
	@Test
	public void pickedCityBecomesCurrentAndReloadsHome() throws Exception {
		Intent intent = new Intent().putExtra("city",
				"{\"person\":[{\"name\":\"哈尔滨\",\"pinYinName\":\"haerbin\"},{\"name\":\"牡丹江\",\"pinYinName\":\"mudanjiang\"}]}");
		CityResearchActivity pick = Robolectric.buildActivity(CityResearchActivity.class, intent).setup().get();
		LinearLayout list = pick.findViewById(R.id.layout);
		assertEquals("历史访问城市", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
		((EditText) pick.findViewById(R.id.btheadsearch)).setText("mdj");
		// "mdj" matches 牡丹江 by the first letters of its pinyin syllables and leaves a single row.
		// The history header row is filtered out too.
		assertEquals(1, list.getChildCount());
		assertEquals("牡丹江", ((TextView) list.getChildAt(0).findViewById(R.id.itemTv)).getText().toString());
		((EditText) pick.findViewById(R.id.btheadsearch)).setText("哈");
		assertEquals("哈尔滨", ((TextView) list.getChildAt(0).findViewById(R.id.itemTv)).getText().toString());
		list.getChildAt(0).findViewById(R.id.sub).performClick();
		assertTrue(pick.isFinishing());
		// With one pick, the stored history string is just that city's name.
		assertEquals("哈尔滨", MemDB.getCityHistoryList(RuntimeEnvironment.getApplication()));

		// 首页外壳收到选中的城市；启动时它把当前城市清空，所以这里再记一次
		MainActivity main = start();
		MemDB.saveCurCity(main, "哈尔滨");
		// The picker's result is replayed into MainActivity.onActivityResult with request code 0.
		// The home shell must then show the city and reload SPAGE1 with it.
		shadowOf(main).callOnActivityResult(0, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		Shell.idle();
		assertEquals("哈尔滨", ((TextView) main.findViewById(R.id.left_city)).getText().toString());
		assertTrue(loaded(main).startsWith(Config.s_SPAGE1 + "?city=哈尔滨&"));
	}

	private static KeyResearchActivity open(ShadowActivity.IntentForResult asked) throws Exception {
		// With a null argument the page starts with no intent. The wait ends once the history
		// header has been drawn, so the hot-word rows before it are in place.
		KeyResearchActivity search = Robolectric.buildActivity(KeyResearchActivity.class, asked == null ? null : asked.intent)
				.setup().get();
		waitFor(() -> texts(search).contains("搜索历史"));
		return search;
	}

	/** 搜索页交回的词，交给首页外壳 */
	private static String back(MainActivity main, ShadowActivity.IntentForResult asked, Activity search) {
		// The page must have set RESULT_OK. receiveResult is matched to the original request
		// through asked.intent, and idle lets the home shell act on the result before the key is
		// returned.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		Shell.idle();
		return shadowOf(search).getResultIntent().getStringExtra("key");
	}

	private static void click(Activity a, String text) {
		// The first TextView with that text is used. A text that is not shown gives index -1 and
		// get throws.
		View v = views(a).get(texts(a).indexOf(text));
		while (!v.hasOnClickListeners()) {
			// The loop climbs to the nearest ancestor with a click listener. If none exists, it
			// fails with an exception once it leaves the view tree.
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		for (TextView v : views(a)) {
			out.add(v.getText().toString());
		}
		return out;
	}

	/** 列表里看得见的字 */
	private static List<TextView> views(Activity a) {
		List<TextView> out = new ArrayList<TextView>();
		collect(a.findViewById(R.id.layout), out);
		return out;
	}

	private static void collect(View v, List<TextView> out) {
		// Only the TextView's own visibility is checked, so a VISIBLE TextView inside a hidden
		// parent is still collected. Empty texts are skipped.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			out.add((TextView) v);
		}
		// The walk is depth-first in child order, which for these linear lists follows
		// top-to-bottom order on screen.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}

/*
 * Robolectric helpers for driving the home shell. loaded returns the last URL the WebView was told
 * to load. link fetches a page from the backend double over a real URL connection and extracts the
 * href of an anchor by its text. tap hands that href to the app's WebViewClient and then runs the
 * main looper. waitFor polls a condition with idle between tries and fails with an assertion if
 * the condition never holds.
 */
package com.evvatia.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cylalix.phtour.R;
import com.evvatia.pullwebview.PullToRefreshWebView;

/**
 * 测试用：第二个程序的网页外壳 MainActivity。Robolectric 的 WebView 不加载网页，所以从后台替身取回网页，
 * 把用户点的链接像 WebView 一样交给程序的 shouldOverrideUrlLoading，再看程序让 WebView 打开了什么。
 */
class Shell {

	/** 打开首页外壳，等它的版本检查问完后台（测试结束停掉后台后就不会再有请求） */
	static MainActivity start() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// Joins every thread whose class is named UpdateThread, waiting up to 5 s for each. A
		// thread still running after that is left behind.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("UpdateThread")) {
				t.join(5000);
			}
		}
		idle();
		return main;
	}

	static WebView web(MainActivity main) {
		return ((PullToRefreshWebView) main.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
	}

	static String loaded(MainActivity main) {
		return shadowOf(web(main)).getLastLoadedUrl();
	}

	/** 点网页里的链接 */
	static void tap(MainActivity main, String url) {
		shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), url);
		idle();
	}

	/** 后台替身回答的网页 */
	static String page(String url) throws Exception {
		// HTTP errors surface as IOException from openStream.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** 后台替身回答的网页 page 里写着 text 的链接 */
	static String link(String page, String text) throws Exception {
		// The pattern only matches an anchor written exactly as <a href="...">text</a>, with
		// double quotes and no other attributes or spaces. The text is quoted so its characters
		// match literally, and the first match wins.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page(page));
		assertTrue(text + " 不在 " + page, m.find());
		return m.group(1);
	}

	/** 当前网页里写着 text 的链接 */
	static String link(MainActivity main, String text) throws Exception {
		return link(loaded(main), text);
	}

	/** 用户看得见的 view：没显示在屏幕上就不能点、不能读 */
	static View shown(MainActivity main, int id) {
		View v = main.findViewById(id);
		assertTrue(v.isShown());
		return v;
	}

	static void idle() {
		// Moves the paused main looper on by 100 ms and runs the tasks due in that window. Later
		// delayed tasks stay queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 tries 50 ms apart, which is about 5 s of wall time plus the looper time
		// advanced on each try.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** 程序或替身不给外人看的状态（地图替身上的标记、合成器在读的文本） */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		// The search starts at the runtime class and goes up, so a subclass field hides a
		// superclass field of the same name. A name found nowhere fails with its name as the
		// message.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// 在父类里
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}
}

/*
 * 宿主：在 Robolectric 里启动程序（README 的启动命令），只做宿主的那一份。
 * 起后台替身，由 Robolectric 建 Application 和启动页，按程序自己发出的 startActivity 一屏一屏往下走，
 * 最后打印到达的界面和上面看得见的文字，并把截图存到 target/start-<界面>.png。
 *   mvn -B -q test -Dtest=host.Start -Dstart.activity=<启动页的完整类名> [-Dstart.seconds=8] [-Dstart.click=出发]
 * start.click：像用户一样依次点击写着这些字的视图（逗号分隔；没看见时先往后翻 ViewPager 的页），每点一次再往下走。
 * 到达的界面上的 WebView 打印它最后打开的网址。
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		BackendServer.startForApp();
		try {
			// 这台设备有存储卡
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			// 系统替绑定者把服务的 Binder 交过去（Robolectric 不会自己建服务）
			android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
			com.cylalix.phtour.voice.n.VoiceServicen voice = Robolectric.buildService(com.cylalix.phtour.voice.n.VoiceServicen.class).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(com.cylalix.phtour.voice.n.VoiceServicen.getIntent(),
					new android.content.ComponentName(app, com.cylalix.phtour.voice.n.VoiceServicen.class), voice.onBind(null));
			Activity activity = follow(run(Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class), null));
			for (String text : System.getProperty("start.click", "").split(",")) {
				View v = text.isEmpty() ? null : find(activity.getWindow().getDecorView(), text);
				// 没看见这些字时像用户一样往后翻页（ViewPager）再找
				for (ViewPager pager = pager(activity.getWindow().getDecorView()); v == null && pager != null
						&& pager.getCurrentItem() + 1 < pager.getAdapter().getCount();) {
					pager.setCurrentItem(pager.getCurrentItem() + 1, false);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					v = find(activity.getWindow().getDecorView(), text);
				}
				if (v != null) {
					System.out.println("点击: " + text);
					// 点在字上，由接得住点击的那一层来接：列表的一行，或可点的视图
					View row = v;
					while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
						row = (View) row.getParent();
					}
					if (row.getParent() instanceof android.widget.AdapterView) {
						android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
						int position = list.getPositionForView(row);
						list.performItemClick(row, position, list.getItemIdAtPosition(position));
					} else {
						while (!v.isClickable() && v.getParent() instanceof View) {
							v = (View) v.getParent();
						}
						v.performClick();
					}
					activity = follow(activity);
				}
			}
			report(activity);
		} finally {
			BackendServer.stop();
		}
	}

	/** 按程序发出的 startActivity 往下走 start.seconds 秒 */
	private static Activity follow(Activity activity) throws Exception {
		int seconds = Integer.getInteger("start.seconds", 8);
		for (int i = 0; i < seconds * 4; i++) {
			Thread.sleep(250);
			ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = shadowOf(activity).getNextStartedActivity();
			android.content.pm.ResolveInfo target = next == null ? null : activity.getPackageManager().resolveActivity(next, 0);
			if (target != null && activity.getPackageName().equals(target.activityInfo.packageName)) {
				activity = run(Class.forName(target.activityInfo.name).asSubclass(Activity.class), next);
			}
		}
		return activity;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ViewPager pager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ViewPager found = pager(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Activity run(Class<? extends Activity> c, Intent intent) {
		System.out.println("界面: " + c.getName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 打印看得见的文字，存截图 */
	private static void report(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View root = activity.getWindow().getDecorView();
		System.out.println("到达: " + activity.getClass().getName());
		texts(root);
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: " + file.getAbsolutePath());
	}

	private static void texts(View v) {
		// Robolectric 的 WebView 不加载网页：打印它要打开的网址，以及后台替身回答的网页标题
		if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
			String url = shadowOf((WebView) v).getLastLoadedUrl(), title;
			try {
				title = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8)
						.replaceFirst("(?s).*<title>(.*?)</title>.*", "《$1》");
			} catch (IOException e) {
				title = e.toString();
			}
			System.out.println("  网页: " + url + " " + title);
		}
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

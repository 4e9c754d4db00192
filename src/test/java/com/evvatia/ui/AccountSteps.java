/*
 * Collects the steps shared by the second app's account and dynamic tests: open screens, type and
 * click, wait for backend replies on the main looper, and pass a finished screen's result back to
 * its opener. Screens opened with startActivityForResult are found with peek in next and consumed
 * in back, so each hand-off uses the intent that started it. loggedIn chains these steps into
 * registering and then logging in from the main screen.
 */
package com.evvatia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.evvatia.xc.TestPicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 第二个程序的账号与动态测试共用：开界面、填写点击、等后台替身的回答回到主线程、把结果交回上一屏
 */
final class AccountSteps {

	/** 空转主线程（时钟随之走）直到条件成立，最多 10 秒 */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms give a 10-second limit; the sleep lets background threads run,
		// and idleFor advances the looper clock.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 上一屏用 startActivityForResult 开出的下一屏 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// peek leaves the intent queued, so back can later take that same intent and deliver the
		// result with the request code it was started with.
		Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
		return open(cls, i);
	}

	/** 等 to 关掉，把它的结果交回 from */
	static void back(Activity from, Activity to) throws InterruptedException {
		// Waiting until the screen is finishing ensures its result code and intent are final
		// before they are read.
		await(to::isFinishing);
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 在登录屏注册一个新账号，注册屏交回的账号填进登录框 */
	static void register(LoginActivity login, String email, String pwd, String phone) throws InterruptedException {
		click(login, R.id.reg);
		// The registration screen was opened for a result, so back later hands the new account to
		// the login screen's fields.
		RegAcitivity reg = next(login, RegAcitivity.class);
		type(reg, R.id.register_loginname, email);
		type(reg, R.id.register_loginpassword, pwd);
		type(reg, R.id.registerloginpasswordok, pwd);
		type(reg, R.id.etphonenum, phone);
		click(reg, R.id.register_button);
		back(login, reg);
	}

	/** 从“我的”登录：注册后用密码登录，登录屏的结果交回主屏 */
	static MainActivity loggedIn(String email, String pwd) throws InterruptedException {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.lay_tab5);
		click(main, R.id.relayoutall);
		LoginActivity login = next(main, LoginActivity.class);
		// The same phone number is used for every registration.
		register(login, email, pwd, "13912345678");
		type(login, R.id.password, pwd);
		click(login, R.id.logintext);
		back(main, login);
		return main;
	}

	/** 手机相册（系统的图片库）里存进这几张照片 */
	static void album(String... names) throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : names) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
			// insert returns the new row's URI, and querying it gives the file path the provider
			// chose in DATA. Writing that file makes the photo exist on disk as well as in the
			// index.
			Cursor c = cr.query(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v), null, null, null, null);
			c.moveToFirst();
			File f = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
			c.close();
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), ("photo " + name).getBytes());
		}
	}

	/** from 开出的相册里点开第一个相册，选前 n 张，点完成，结果交回 from */
	static void pick(Activity from, int n) throws InterruptedException {
		TestPicActivity pic = next(from, TestPicActivity.class);
		GridView grid = (GridView) pic.findViewById(R.id.gridview);
		// The first tap opens the first album in the same grid, after which positions 0 to n-1 are
		// photos; n of 2 selects the first two.
		grid.performItemClick(null, 0, 0);
		for (int i = 0; i < n; i++) {
			grid.performItemClick(null, i, i);
		}
		click(pic, R.id.bt);
		back(from, pic);
	}
}

/*
 * Gives the account tests shared steps: building on Robolectric's main looper, click runs pending
 * work so immediate effects are visible, and await polls for replies that arrive from background
 * threads. prefs and user read the stored login state and the saved user object.
 */
package com.cylalix.phtour.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 账号测试共用：等后台替身的回答回到主线程，填输入框，读提示和存下的登录状态
 */
final class Ui {

	/** 空转主线程（时钟随之走）直到条件成立，最多 10 秒 */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms add up to the 10-second limit. The real sleep lets background
		// threads run, and idleFor moves the looper clock so delayed posts fire. A timeout does
		// not throw; the caller's assert reports it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// A final idle runs anything posted during the last round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到出现这条提示 */
	static String awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static PreferenceUtils prefs() {
		return PreferenceUtils.getInstance();
	}

	static User user() {
		// The cast assumes whatever was saved under "tour_user" is a User.
		return (User) CommonApplication.getInstance().readObject("tour_user");
	}
}

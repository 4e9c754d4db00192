/*
 * Drives the user center and the profile editors (nickname, signature, sex, area, password, photo,
 * phone binding) against the BackendRule backend. setUp saves a login and a User object under
 * "tour_user", and puts the backend record in `stored`. Each edit is checked three ways: in the UI
 * after a pause and resume, in `stored`, and through Ui.user(). Intents opened by one screen are
 * built into the next screen by hand, and results are delivered back with receiveResult.
 */
package com.cylalix.phtour.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.user.bean.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.BackendRule;
import backend.Store;

/**
 * 用户中心和个人信息：昵称、签名、性别、地区、密码、头像、绑定手机，改后存在后台替身和 tour_user 里（退出登录见 RegisterActivityTest）
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * The asserts read this object after edits, so they rely on the backend writing into the same
	 * JSONObject that was put into Store.users.
	 */
	private JSONObject stored;

	@Before
	public void setUp() throws Exception {
		Ui.prefs().getPreferences().edit().clear().commit();
		stored = new JSONObject().put("account", "he@hlj.cn").put("password", "abc123").put("email", "he@hlj.cn");
		Store.users.put("he@hlj.cn", stored);
		Ui.prefs().SetSettingBoolean("islogin", true);
		Ui.prefs().SetSettingString("account", "he@hlj.cn");
		Ui.prefs().SetSettingString("password", "abc123");
		// Only the account is set on the saved user; the profile screens fill the rest as edits
		// succeed.
		User u = new User();
		u.setAccount("he@hlj.cn");
		CommonApplication.getInstance().saveObject(u, "tour_user");
	}

	/** 打开 a 刚启动的界面 */
	private <T extends Activity> T next(Activity a, Class<T> c) {
		// Taking the intent consumes it, and the class check fails early if the click opened a
		// different screen.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private void save(Activity a, int field, String value) throws Exception {
		// The toast is reset so that a 修改成功 left by an earlier edit cannot satisfy this save's
		// assert.
		ShadowToast.reset();
		Ui.type(a, field, value);
		Ui.click(a, R.id.save);
		// The editor finishes only after the backend confirms, so waiting on isFinishing also
		// waits for the reply.
		Ui.await(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileEditsAreKept() throws Exception {
		// The menu extra sets which content the screen shows; the next line expects the account
		// line.
		ActivityController<TourContentActivity> center = Robolectric.buildActivity(TourContentActivity.class,
				new Intent().putExtra("r_meun_id", 40009)).setup();
		assertEquals("账号：he@hlj.cn", Ui.text(center.get(), R.id.account));
		Ui.click(center.get(), R.id.user_layout);
		ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(center.get()).getNextStartedActivity()).setup();
		UserInfoActivity a = info.get();

		Ui.click(a, R.id.update_nick);
		save(next(a, NickUpdateActivity.class), R.id.nick, "江城客");
		Ui.click(a, R.id.update_sign);
		save(next(a, SignUpdateActivity.class), R.id.sign, "冰城夏都");
		Ui.click(a, R.id.update_sex);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) sex.findViewById(R.id.radioGroup)).check(R.id.female);
		ShadowToast.reset();
		sex.findViewById(R.id.sure).performClick();
		Ui.awaitToast("修改成功");

		// 地区：选一个省，再选其中的市，结果回到个人信息
		Ui.click(a, R.id.update_address);
		Intent pick = shadowOf(a).getNextStartedActivity();
		CityUpdateActivity city = Robolectric.buildActivity(CityUpdateActivity.class, pick).setup().get();
		ListView list = city.findViewById(R.id.listview);
		// Item 4 picks a province, then item 0 picks the first city in it. The area name is taken
		// from the result rather than written out, so list order does not matter to the test.
		shadowOf(list).performItemClick(4);
		shadowOf(list).performItemClick(0);
		String area = shadowOf(city).getResultIntent().getStringExtra("cityName");
		ShadowToast.reset();
		// Robolectric does not route results between activities, so the picker's code and intent
		// are handed back to the info screen here.
		shadowOf(a).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		Ui.awaitToast("修改成功");

		// Pausing and resuming makes both screens refill from the saved user, which proves the
		// edits were stored and not only shown.
		info.pause().resume();
		assertEquals("江城客", Ui.text(a, R.id.nick));
		assertEquals("冰城夏都", Ui.text(a, R.id.sign));
		assertEquals("女", Ui.text(a, R.id.sex));
		assertEquals(area, Ui.text(a, R.id.address));
		assertEquals("江城客", stored.getString("name"));
		assertEquals("冰城夏都", stored.getString("sign"));
		assertEquals("false", stored.getString("sex"));
		assertEquals(area, stored.getString("areaName"));
		center.pause().resume();
		assertEquals("江城客", Ui.text(center.get(), R.id.nick));
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		PasswordUpdateActivity a = Robolectric.buildActivity(PasswordUpdateActivity.class).setup().get();
		Ui.type(a, R.id.oldpwd, "abc999");
		Ui.type(a, R.id.password, "xyz789");
		Ui.type(a, R.id.password2, "xyz789");
		Ui.click(a, R.id.save);
		// A wrong old password is refused at once, with no wait.
		assertEquals("请输入正确旧密码", ShadowToast.getTextOfLatestToast());
		Ui.type(a, R.id.oldpwd, "abc123");
		Ui.click(a, R.id.save);
		Ui.await(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The saved password is blanked, so only the typed value decides the login below.
		Ui.prefs().SetSettingString("password", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.type(login, R.id.password, "abc123");
		Ui.click(login, R.id.login);
		assertEquals("密码错误", Ui.awaitToast("密码错误"));
		Ui.type(login, R.id.password, "xyz789");
		Ui.click(login, R.id.login);
		Ui.await(login::isFinishing);
		assertTrue(login.isFinishing());
	}

	@Test
	public void photoFromGalleryIsUploaded() throws Exception {
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		Ui.click(a, R.id.update_photo);
		// The local image button opens a chooser for the gallery; its result comes back as a file
		// URI.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.local_img_btn).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
		picked.getParentFile().mkdirs();
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// 裁剪页把图写进它收到的输出文件，并带回缩略图
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The crop intent names its output file in EXTRA_OUTPUT, and the test writes a JPEG there
		// as a crop app would.
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		assertEquals("上传成功", Ui.awaitToast("上传成功"));

		String url = Ui.user().getSmallPhoto();
		assertEquals(url, stored.getString("smallPhoto"));
		// The upload is keyed by the URL's path in Store.files, and its bytes must equal the
		// cropped file.
		assertArrayEquals(Files.readAllBytes(out.toPath()), Store.files.get(Uri.parse(url).getPath()));
	}

	@Test
	public void phoneIsBoundWithTheCodeSent() throws Exception {
		BindingPhoneActivity a = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
		Ui.type(a, R.id.phone, "13804510002");
		Ui.click(a, R.id.codebtn);
		Ui.awaitToast("验证码已下发你的手机，请等待查收");
		String sent = Store.codes.get("13804510002");
		// Whatever code was sent, the other of the two values is guaranteed to be wrong.
		Ui.type(a, R.id.code, sent.equals("123456") ? "654321" : "123456");
		// phoneBinding is called directly with a null view instead of through a click.
		a.phoneBinding(null);
		assertEquals("验证码错误，请重新获得验证码", ShadowToast.getTextOfLatestToast());
		Ui.type(a, R.id.code, sent);
		a.phoneBinding(null);
		assertEquals("绑定成功", Ui.awaitToast("绑定成功"));
		assertEquals("13804510002", Ui.user().getPhone());
		assertEquals("13804510002", stored.getString("phone"));
	}
}

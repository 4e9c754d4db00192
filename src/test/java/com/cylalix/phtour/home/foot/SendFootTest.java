/*
 * Drives note publishing through the UI: compose() follows the channel's left-top button through
 * the choice dialog into the photo or text composer, and pickSpot() and addPhoto() fill it in.
 * Submitting posts to the backend rule, and the tests read the requests back from Store.posts and
 * the uploaded bytes from Store.files. Activities do not start one another here, so each step
 * builds the next activity from the last started intent and passes results back with
 * receiveResult. Shared helpers come from TourFootTest and RegisterActivityTest. setUp clears the
 * preference singleton so settings saved by an earlier test do not carry over.
 */
package com.cylalix.phtour.home.foot;

import static com.cylalix.phtour.home.foot.TourFootTest.assertRows;
import static com.cylalix.phtour.home.foot.TourFootTest.await;
import static com.cylalix.phtour.home.foot.TourFootTest.click;
import static com.cylalix.phtour.home.foot.TourFootTest.login;
import static com.cylalix.phtour.home.foot.TourFootTest.text;
import static com.cylalix.phtour.home.foot.TourFootTest.toast;
import static com.cylalix.phtour.user.RegisterActivityTest.codeFromConsole;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.MyFootCenterActivity;
import com.cylalix.phtour.user.RegisterActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendRule;
import backend.Store;

/**
 * 发游记：游记频道左上键选图片或文字，搜景点，图片一张张经 iblog!pub 上传（第一张得 blogId）后 iblog!sub 提交，文字经 iblog!pub；
 * 发的游记在“我的游记”里待审核；没提交的图片游记存成草稿，从“我的游记”接着写
 */
@RunWith(RobolectricTestRunner.class)
public class SendFootTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		PreferenceUtils.getInstance().getPreferences().edit().clear().commit();
	}

	private static void loginAs(String name) {
		// Logs in with the account, then replaces the cached "tour_user" object with one carrying
		// the given name, which is the nikeName sent with the note.
		login("li@hlj.cn");
		User u = new User();
		u.setName(name);
		CommonApplication.getInstance().saveObject(u, "tour_user");
	}

	/** 游记频道左上键，在选择框里点 choice，打开频道接着启动的发游记页 */
	private static <T extends Activity> T compose(int choice, Class<T> cls) {
		// Menu id 40015 opens the travel-note channel.
		Activity home = Robolectric.buildActivity(TourContentActivity.class, new Intent().putExtra("r_meun_id", 40015)).setup().get();
		click(home, R.id.go_ahead_btn1);
		Intent ask = shadowOf(home).getNextStartedActivity();
		Activity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
		click(dialog, choice);
		// Once the dialog's result is delivered, the channel starts the composer, and the test
		// checks that it is the expected class.
		shadowOf(home).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** 搜 keyword，选第一个景点 */
	private static void pickSpot(Activity a, String keyword) throws Exception {
		((TextView) a.findViewById(R.id.searchEt)).setText(keyword);
		click(a, R.id.searchBtn);
		// getLatestDialog() must already exist here, or the wait throws. Once the search dialog
		// closes, the results sit in the latest popup window, and row 0 is picked.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView spots = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.search_pop_win_listview);
		spots.performItemClick(null, 0, 0);
	}

	/** 点图片格的“加”，在选图页从相册或相机取 image，写上 caption 上传，把结果交回发游记页 */
	private static void addPhoto(Activity send, boolean camera, byte[] image, String caption) throws Exception {
		GridView grid = (GridView) send.findViewById(R.id.gv_picture_news);
		// The last grid cell is the "add" cell, so its position is count − 1.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		IntentForResult choose = shadowOf(send).getNextStartedActivityForResult();
		Activity c = Robolectric.buildActivity(PhotoChooseActivity.class, choose.intent).setup().get();
		click(c, R.id.choosePhoto);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(camera ? R.id.camera_btn : R.id.local_img_btn).performClick();
		IntentForResult source = shadowOf(c).getNextStartedActivityForResult();
		if (camera) {
			// Camera path: the image bytes are written to the file whose URI the chooser passed as
			// EXTRA_OUTPUT, and an empty OK result is returned. Gallery path: a cache file's URI
			// comes back as the result data.
			Files.write(new File(((Uri) source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), image);
			shadowOf(c).receiveResult(source.intent, Activity.RESULT_OK, new Intent());
		} else {
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
			Files.write(picked.toPath(), image);
			shadowOf(c).receiveResult(source.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		((TextView) c.findViewById(R.id.content)).setText(caption);
		// foot_leftbtn uploads the photo with its caption, and the chooser finishes once the
		// upload is done.
		click(c, R.id.foot_leftbtn);
		await(c::isFinishing);
		shadowOf(send).receiveResult(choose.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** 我的游记里发表的游记：标题和审核状态 */
	private static void assertMine(String rows) throws Exception {
		Activity center = Robolectric.buildActivity(MyFootCenterActivity.class).setup().get();
		click(center, R.id.hashsend);
		Activity mine = Robolectric.buildActivity(TourMyFootActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		// Rows read "title state" and are joined with "|". The test below expects the later text
		// note before the photo note.
		assertRows(mine, R.id.state_tv, rows);
	}

	@Test
	public void photoNoteAndTextNoteShowInMyNotes() throws Exception {
		loginAs("小李");
		SendTPhotoActivity photo = compose(R.id.footimg, SendTPhotoActivity.class);
		pickSpot(photo, "太阳岛");
		assertEquals("太阳岛风景区", text(photo, R.id.view_spot_name_tv));
		((TextView) photo.findViewById(R.id.titleEdit)).setText("冰雪节");
		byte[] snow = { 1, 2, 3 }, ice = { 4, 5, 6, 7 };
		addPhoto(photo, false, snow, "雪雕");
		// After the first photo the title can no longer be edited.
		assertFalse(photo.findViewById(R.id.titleEdit).isEnabled());
		addPhoto(photo, true, ice, "冰灯");
		// Two photos plus the "add" cell make 3.
		assertEquals(3, ((GridView) photo.findViewById(R.id.gv_picture_news)).getAdapter().getCount());
		// camera_btn is the submit button on both composers.
		click(photo, R.id.camera_btn);
		assertEquals("上传成功，等待管理员审核", toast("上传成功，等待管理员审核"));
		assertTrue(photo.isFinishing());

		SendTextActivity text = compose(R.id.foottext, SendTextActivity.class);
		pickSpot(text, "镜泊湖");
		((TextView) text.findViewById(R.id.titleEdit)).setText("湖边一日");
		((TextView) text.findViewById(R.id.content)).setText("早上看瀑布");
		click(text, R.id.camera_btn);
		assertEquals("提交成功，等待管理员审核", toast("提交成功，等待管理员审核"));

		assertMine("湖边一日 未审核|冰雪节 未审核");
		// The second-to-last post is the photo note's submission and the last is the text note.
		JSONObject sent = Store.posts.get(Store.posts.size() - 2);
		// scenicId 101 is the spot picked for 太阳岛, and blogType 2 marks a photo note.
		assertEquals("小李|101|2", sent.getString("nikeName") + "|" + sent.getString("scenicId") + "|" + sent.getString("blogType"));
		assertEquals("雪雕", sent.getJSONArray("childs").getJSONObject(0).getString("note"));
		// The second child's URL path maps to the bytes stored for the camera image.
		assertArrayEquals(ice, Store.files.get(Uri.parse(sent.getJSONArray("childs").getJSONObject(1).getString("url")).getPath()));
		assertEquals("201", Store.posts.get(Store.posts.size() - 1).getString("scenicId"));
	}

	/** 图片游记存成草稿，从我的游记接着写并提交，提交后草稿没了 */
	@Test
	public void draftIsKeptAndRestored() throws Exception {
		loginAs("小李");
		SendTPhotoActivity photo = compose(R.id.footimg, SendTPhotoActivity.class);
		pickSpot(photo, "雪乡");
		((TextView) photo.findViewById(R.id.titleEdit)).setText("雪乡");
		addPhoto(photo, false, new byte[] { 9 }, "雪蘑菇");
		// save_btn keeps the note as a draft and closes the composer.
		click(photo, R.id.save_btn);
		await(photo::isFinishing);

		Activity center = Robolectric.buildActivity(MyFootCenterActivity.class).setup().get();
		click(center, R.id.hashsave);
		SendTPhotoActivity again = Robolectric.buildActivity(SendTPhotoActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		assertEquals("雪乡", text(again, R.id.titleEdit));
		// The restored draft holds its one photo plus the "add" cell.
		assertEquals(2, ((GridView) again.findViewById(R.id.gv_picture_news)).getAdapter().getCount());
		click(again, R.id.camera_btn);
		toast("上传成功，等待管理员审核");
		// Once the draft has been submitted, the saved-notes button finds nothing to reopen.
		click(center, R.id.hashsave);
		assertEquals("没有未编辑完的游记", ShadowToast.getTextOfLatestToast());
		assertMine("雪乡 未审核");
	}

	/** 没登录时提交先问：以游客身份提交的记在游客君名下，选注册的注册后以新账号提交，选登录去登录；空标题、空内容、没选景点、没有图片时不提交 */
	@Test
	public void guestOrLoginAndIncompleteNotesAreNotSent() throws Exception {
		SendTextActivity text = compose(R.id.foottext, SendTextActivity.class);
		// Checks run in order: spot first, then title, then content, each stopping the submit with
		// its own toast.
		click(text, R.id.camera_btn);
		assertEquals("请先搜索并选择景点", ShadowToast.getTextOfLatestToast());
		pickSpot(text, "中央大街");
		click(text, R.id.camera_btn);
		assertEquals("请先填写标题", ShadowToast.getTextOfLatestToast());
		((TextView) text.findViewById(R.id.titleEdit)).setText("逛街");
		click(text, R.id.camera_btn);
		assertEquals("请填写游记内容", ShadowToast.getTextOfLatestToast());
		((TextView) text.findViewById(R.id.content)).setText("面包石路");
		// The post count is recorded so the guest and registered posts can be found by index.
		int posts = Store.posts.size();
		click(text, R.id.camera_btn);
		IntentForResult ask = shadowOf(text).getNextStartedActivityForResult();
		Activity submit = Robolectric.buildActivity(SubmitDialogActivity.class, ask.intent).setup().get();
		click(submit, R.id.submit_radio_guest);
		shadowOf(text).receiveResult(ask.intent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
		toast("提交成功，等待管理员审核");
		assertEquals(posts + 1, Store.posts.size());
		// The guest choice submits under the fixed author name 游客君.
		assertEquals("游客君", Store.posts.get(posts).getString("author"));

		SendTPhotoActivity photo = compose(R.id.footimg, SendTPhotoActivity.class);
		// When not logged in, the photo composer asks at once, before any input.
		IntentForResult asked = shadowOf(photo).getNextStartedActivityForResult();
		Activity login = Robolectric.buildActivity(SubmitDialogActivity.class, asked.intent).setup().get();
		click(login, R.id.submit_radio_login);
		shadowOf(photo).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The login choice only opens LoginActivity; the test does not log in, so the composer
		// stays guest-side.
		assertEquals(LoginActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
		pickSpot(photo, "中央大街");
		((TextView) photo.findViewById(R.id.titleEdit)).setText("逛街");
		click(photo, R.id.camera_btn);
		// A photo note with a spot and a title but no photos is not sent.
		assertEquals("请先添加图片", ShadowToast.getTextOfLatestToast());

		// 选注册，注册成功后再提交：新用户还没有昵称
		text = compose(R.id.foottext, SendTextActivity.class);
		pickSpot(text, "太阳岛");
		((TextView) text.findViewById(R.id.titleEdit)).setText("赏雪");
		((TextView) text.findViewById(R.id.content)).setText("雪博会");
		click(text, R.id.camera_btn);
		ask = shadowOf(text).getNextStartedActivityForResult();
		submit = Robolectric.buildActivity(SubmitDialogActivity.class, ask.intent).setup().get();
		click(submit, R.id.submit_radio_register);
		shadowOf(text).receiveResult(ask.intent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
		// The register choice starts RegisterActivity, and the code is read back with
		// codeFromConsole.
		Activity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(text).getNextStartedActivity()).setup().get();
		((TextView) register.findViewById(R.id.account)).setText("zhou@hlj.cn");
		((TextView) register.findViewById(R.id.secureCode)).setText(codeFromConsole(register, "zhou@hlj.cn", "验证码发送成功，前往邮箱查收"));
		((TextView) register.findViewById(R.id.pwd)).setText("pass66");
		((TextView) register.findViewById(R.id.pwd2)).setText("pass66");
		click(register, R.id.register);
		toast("注册成功");
		// After registering, a second submit posts without asking again, and the author is the new
		// account because it has no nickname yet.
		click(text, R.id.camera_btn);
		toast("提交成功，等待管理员审核");
		assertEquals("zhou@hlj.cn|赏雪", Store.posts.get(posts + 1).getString("author") + "|"
				+ Store.posts.get(posts + 1).getString("title"));
	}
}

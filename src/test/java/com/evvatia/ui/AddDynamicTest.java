/*
 * Tests posting a dynamic in the second app: the user logs in, types text, adds album and camera
 * photos, and sends. The test then checks the toast, the result sent back to the main screen, and
 * the post recorded in Store.dynamics. The location used for the post comes from system properties
 * set before each test and cleared after it.
 */
package com.evvatia.ui;

import static com.evvatia.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.cylalix.phtour.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendRule;
import backend.Store;

/**
 * 第二个程序的“发布动态”：文字、相册和相机里的照片、所在位置，上传后后台存下
 */
@RunWith(RobolectricTestRunner.class)
public class AddDynamicTest {
	@Rule public BackendRule backend = new BackendRule();

	@Before
	public void fix() {
		// These values are the place and coordinates the posted dynamic is expected to carry; the
		// address becomes place and the longitude becomes x.
		System.setProperty("location.latitude", "45.77");
		System.setProperty("location.longitude", "126.65");
		System.setProperty("location.address", "哈尔滨市道里区中央大街");
	}

	@After
	public void noFix() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.address");
	}

	/** 从“动态”发一条带两张相册照片、一张现拍照片和位置的动态；后台存下文字、三张图和地点，“动态”页随之刷新 */
	@Test
	public void postWithPhotosAndPlace() throws Exception {
		album("a.jpg", "b.jpg");
		MainActivity main = loggedIn("li@example.com", "abc123");
		click(main, R.id.lay_tab4);
		click(main, R.id.relayoutfb);
		AddDynamicActivity add = next(main, AddDynamicActivity.class);
		type(add, R.id.dycontent, "中央大街的冰灯");
		// Before any photo is added, the only tile is the add tile, and tapping it shows the album
		// and camera buttons.
		tiles(add).getChildAt(0).performClick();
		click(add, R.id.btxc);
		pick(add, 2);
		click(add, R.id.btphoto);
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		// The camera intent names its output file; the test writes to it and returns RESULT_OK
		// with no data, as a camera app would.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(shot.toPath(), "photo".getBytes());
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// Two album photos plus one camera shot plus the trailing add tile gives 4.
		assertEquals(4, tiles(add).getChildCount());

		// This header control sends the post, and the screen finishes after the backend replies.
		click(add, R.id.head_userinfo);
		back(main, add);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The result's type "fresh" tells the main screen to refresh its list.
		assertEquals("fresh", shadowOf(add).getResultIntent().getStringExtra("type"));
		JSONObject post = Store.dynamics.get(0);
		assertEquals("中央大街的冰灯", post.getString("info"));
		assertEquals(3, post.getJSONArray("pics").length());
		assertEquals("哈尔滨市道里区中央大街", post.getString("place"));
		assertEquals("126.65", post.getString("x"));
	}

	/** 没写文字时不发；关掉位置后发出的动态不带地点 */
	@Test
	public void noTextIsRefusedAndPlaceCanBeLeftOut() throws Exception {
		MainActivity main = loggedIn("li@example.com", "abc123");
		click(main, R.id.lay_tab4);
		click(main, R.id.relayoutfb);
		AddDynamicActivity add = next(main, AddDynamicActivity.class);
		// Sending with no text is refused at once with a toast and nothing is stored.
		click(add, R.id.head_userinfo);
		assertEquals("请填写动态内容！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.dycontent, "冷");
		// This check turns location off, so the post is stored with an empty place.
		click(add, R.id.check);
		click(add, R.id.head_userinfo);
		await(add::isFinishing);
		assertEquals("", Store.dynamics.get(0).getString("place"));
		assertEquals(0, Store.dynamics.get(0).getJSONArray("pics").length());
	}

	/** 图片格子（最后一格是“添加”） */
	private static ViewGroup tiles(Activity add) {
		// The tiles sit in the first child of linepic, not in linepic itself.
		return (ViewGroup) ((ViewGroup) add.findViewById(R.id.linepic)).getChildAt(0);
	}
}

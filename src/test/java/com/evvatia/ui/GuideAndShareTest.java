/*
 * Drives the spot detail page inside the main activity to check the spoken guide and sharing. The
 * guide test taps the guide link and reads the synthesizer's text and flags by reflection through
 * Shell.field. It then steps the main looper in one-second slices until playback ends, and taps a
 * rewritten link to check the fallback text and voice. The share test opens the share pane three
 * times. Before each button it sets Platform.nextResult or SsoHandler.nextResult, so the share
 * call gets a scripted answer.
 */
package com.evvatia.ui;

import static com.evvatia.ui.Shell.field;
import static com.evvatia.ui.Shell.idle;
import static com.evvatia.ui.Shell.link;
import static com.evvatia.ui.Shell.start;
import static com.evvatia.ui.Shell.tap;
import static com.evvatia.ui.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;

import com.cylalix.phtour.R;
import com.evvatia.config.Config;
import com.iflytek.cloud.SpeechSynthesizer;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import backend.BackendRule;

/**
 * 景区详情页的语音讲解（讯飞合成，悬浮的播放条）和分享（微博、微信）
 */
@RunWith(RobolectricTestRunner.class)
public class GuideAndShareTest {

	/**
	 * JUnit wraps every test method in this rule, so each test below runs under it.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void soundLinkReadsSpotGuideUnderPlayPauseStopBar() throws Exception {
		MainActivity main = start();
		tap(main, link(main, "太阳岛风景区"));
		String sound = link(main, "语音讲解");
		tap(main, sound);
		View bar = field(main, "myFV");
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		SpeechSynthesizer tts = field(main, "mTts");
		// The expected text is fetched from the sound-text endpoint for spot 101 and compared with
		// what the synthesizer received, so the long guide text is never written out here.
		String words = new JSONObject(Shell.page(Config.s_SoundTxt + "?sightsid=101")).getJSONObject("data").getString("voicetxt");
		assertTrue(words.startsWith("欢迎来到太阳岛风景区"));
		assertEquals(words, field(tts, "mText"));
		View play = bar.findViewById(R.id.playbtn), pause = bar.findViewById(R.id.pausebtn);
		// While speech is running only pause is shown, and play stays GONE.
		assertEquals(View.GONE, play.getVisibility());

		pause.performClick();
		// idle() runs the work queued by the click before mPaused is read.
		idle();
		assertTrue(field(tts, "mPaused"));
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertEquals(View.VISIBLE, pause.getVisibility());
		// 读完：进度条到头，又可以播放
		for (int i = 0; i < 100 && play.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(100, ((ProgressBar) bar.findViewById(R.id.progressBar)).getProgress());
		assertEquals(View.VISIBLE, play.getVisibility());
		bar.findViewById(R.id.stopbtn).performClick();
		assertEquals(View.GONE, bar.getVisibility());

		// 后台没有这个景区：用默认的欢迎词和发音人
		tap(main, sound.replace("101%7Cxiaoyan", "999%7Cxiaoqi"));
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals("欢迎使用黑龙江旅游", field(tts, "mText"));
		assertEquals("xiaoyan", tts.getParameter("voice_name"));
	}

	@Test
	public void shareLinkOffersWechatAndWeibo() throws Exception {
		MainActivity main = start();
		tap(main, link(main, "太阳岛风景区"));
		String share = link(main, "分享");
		ViewGroup pane = main.findViewById(R.id.info);
		tap(main, share);
		waitFor(() -> pane.getVisibility() == View.VISIBLE);
		// With an empty map as the next platform result, btn2's share ends in the success toast
		// and the pane closes.
		Platform.nextResult = new HashMap<String, Object>();
		pane.findViewById(R.id.btn2).performClick();
		idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pane.getVisibility());
		// Reads the share helper's params by reflection to check that the title and detail-page
		// url are those of spot 101.
		Platform.ShareParams sent = field(field(main, "share"), "shareParams");
		assertEquals("太阳岛风景区", sent.title);
		assertTrue(sent.url.endsWith("/business/jsp/yblj/detail.jsp?sights_id=101"));

		tap(main, share);
		waitFor(() -> pane.getVisibility() == View.VISIBLE);
		// No result is set before btn3, and this share ends in the cancel toast.
		pane.findViewById(R.id.btn3).performClick();
		idle();
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

		// 微博：没有令牌时先授权，再发
		tap(main, share);
		waitFor(() -> pane.getVisibility() == View.VISIBLE);
		Bundle token = new Bundle();
		token.putString("access_token", "t1");
		token.putString("expires_in", "3600");
		token.putString("uid", "5001");
		// The SSO handler hands back this token bundle when btn1 asks for authorization. waitFor
		// is needed because the success toast comes only after authorizing and then posting.
		SsoHandler.nextResult = token;
		pane.findViewById(R.id.btn1).performClick();
		waitFor(() -> "微博分享成功!".equals(ShadowToast.getTextOfLatestToast()));
	}
}

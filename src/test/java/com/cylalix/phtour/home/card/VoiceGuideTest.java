/*
 * Drives the voice guide of a spot's detail page under Robolectric, with the test acting as the
 * Android host. setUp makes every bindService to VoiceServicen return one real service instance,
 * and run() delivers the app's floating-window startService intents to a FloatingWindowService the
 * test builds itself. Time moves only through run() and waitFor(): background threads get short
 * real sleeps, and the main looper's fake clock advances in 100 ms steps. Assertions read the
 * service's play state, the highlighted line of the two-line text bar, the floating window and,
 * through reflection, the synthesizer's parameters.
 */
package com.cylalix.phtour.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.flt.FloatingWindowService;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.user.KeyValueActivity;
import com.cylalix.phtour.user.VoiceChooseActivity;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.voice.n.VoiceServicen;
import com.iflytek.cloud.speech.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendRule;

/**
 * 景点详情里的语音导游：经讯飞替身朗读、导游词随读随亮、暂停/上一段/下一段/列表，播放时的浮窗，
 * 选发音人和背景音乐；来电暂停，没有导游词的景点
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuideTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Built fresh in setUp for each test; voice.get() is the same service the pages bind to, so
	 * its state is what the buttons change.
	 */
	private ServiceController<VoiceServicen> voice;
	/**
	 * Stays null until run() sees the first SERVICE_FLOATWINDOW start command, then is reused for
	 * every later command in the same test.
	 */
	private ServiceController<FloatingWindowService> floating;

	@Before
	public void setUp() {
		// 新用户：没有设置过（PreferenceUtils 是进程里的单例，前一个测试的设置还在）
		PreferenceUtils.getInstance().getPreferences().edit().clear().commit();
		// 宿主的一份：系统建服务，绑定时交出它的 Binder
		voice = Robolectric.buildService(VoiceServicen.class).create();
		// Registering this binder means the detail page, the list page and the floating window all
		// control this one instance; without it their bindService calls would get no service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), VoiceServicen.class),
				voice.get().onBind(null));
	}

	@Test
	public void guidePlaysWithTextHighlightedAndMovesThroughList() throws Exception {
		CardDetailActivity a = open("101").get();
		TextView name = (TextView) a.findViewById(R.id.voicename);
		assertEquals("太阳岛概览", name.getText().toString());
		// Before anything plays, the bar shows the first segment with its first line highlighted.
		assertEquals("欢迎来到太阳岛风景区，这里是松花江北岸的", highlighted(a));

		// 下一段：三句的导游词，读到哪句亮哪句，暂停时停在那句，读到最后一句
		a.findViewById(R.id.imageButton4).performClick();
		// 2500 ms is 25 steps of run(), enough for the next segment to start and reach its second
		// line.
		run(2500);
		assertEquals("太阳岛·雪博会", name.getText().toString());
		assertEquals(VoiceServicen.PLAY_STATE.PLAYING, voice.get().getState());
		assertEquals("座雪雕由各地的艺术家创作，白天看雪塑的线", highlighted(a));
		// imageButton3 toggles: this click pauses, and the highlighted line must stay the same
		// across the 3 seconds that follow.
		a.findViewById(R.id.imageButton3).performClick();
		run(3000);
		assertEquals(VoiceServicen.PLAY_STATE.PAUSED, voice.get().getState());
		assertEquals("座雪雕由各地的艺术家创作，白天看雪塑的线", highlighted(a));
		// The second click resumes; 8 seconds lets the three-line segment finish, so the state is
		// END and the last line stays highlighted.
		a.findViewById(R.id.imageButton3).performClick();
		run(8000);
		assertEquals(VoiceServicen.PLAY_STATE.END, voice.get().getState());
		assertEquals("条，夜晚看灯光下的冰雪。", highlighted(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageButton3).getVisibility());

		// imageButton2 steps back from the second segment to the first and starts playing it.
		a.findViewById(R.id.imageButton2).performClick();
		run(1000);
		assertEquals("太阳岛概览", name.getText().toString());
		assertEquals(VoiceServicen.PLAY_STATE.PLAYING, voice.get().getState());

		// 更多：导游词列表，点哪段播哪段
		a.findViewById(R.id.voicemore).performClick();
		// The list page is built from the intent the detail page started, since Robolectric does
		// not launch it by itself.
		TourVocieListAcivity list = Robolectric.buildActivity(TourVocieListAcivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.tour_listView);
		// The adapter is set only after the guide list arrives, so the test polls for it.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(2);
		run(2000);
		assertEquals("太阳岛·俄罗斯风情小镇", ((TextView) list.findViewById(R.id.voicename)).getText().toString());
		assertEquals(VoiceServicen.PLAY_STATE.PLAYING, voice.get().getState());
		TextView row = (TextView) lv.getChildAt(2).findViewById(R.id.title_tv);
		assertEquals("太阳岛·俄罗斯风情小镇", row.getText().toString());
		// The row now playing is drawn in the same colour highlighted() treats as the highlight.
		assertEquals(0xff0098d8, row.getCurrentTextColor());
	}

	@Test
	public void miniPlayerShowsWhileGuidePlaysAndHidesOnReturn() throws Exception {
		// 主页面打开时做的：起浮窗服务，浮窗里的语音条连上语音服务
		FloatingWindowServiceManager m = FloatingWindowServiceManager.getFloatingWindowServiceManager(RuntimeEnvironment.getApplication());
		// The start intent only reaches the service when run(), called inside waitFor, drains the
		// started services; the service then adds the window that floatingWindow() finds.
		m.startService();
		waitFor(() -> floatingWindow() != null);
		// With an activity in the foreground the window stays hidden, as the GONE check confirms.
		m.onResumeActivity();
		View window = floatingWindow();
		run(500);
		assertEquals(View.GONE, window.getVisibility());

		ActivityController<CardDetailActivity> c = open("101");
		c.get().findViewById(R.id.imageButton3).performClick();
		run(2000);
		// Pausing the detail page while the guide plays makes the floating window appear with the
		// current segment's name. Resuming the page hides it again.
		c.pause();
		waitFor(() -> window.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals("太阳岛概览", ((TextView) window.findViewById(R.id.voicename)).getText().toString());
		assertEquals(VoiceServicen.PLAY_STATE.PLAYING, voice.get().getState());
		c.resume();
		waitFor(() -> window.getVisibility() == View.GONE);
		assertEquals(View.GONE, window.getVisibility());

		// 博物馆的展厅：浮窗上的详情按钮打开博物馆页
		ToursItemBean museum = new ToursItemBean();
		// Tab 2 with id 104 is the museum hall opened through CardDetailBWGActivity.
		museum.setId("104");
		museum.setTab(2);
		ActivityController<CardDetailBWGActivity> b = Robolectric.buildActivity(CardDetailBWGActivity.class,
				new Intent().putExtra("bean", museum)).setup();
		waitFor(() -> b.get().findViewById(R.id.voicemore).getVisibility() == View.VISIBLE);
		b.get().findViewById(R.id.imageButton3).performClick();
		run(2000);
		b.pause();
		waitFor(() -> window.getVisibility() == View.VISIBLE);
		View detail = window.findViewById(R.id.imageButton1);
		assertTrue(detail.isShown());
		// The detail button starts the activity from the application context, so the intent is
		// read from the application's shadow, not from an activity's.
		detail.performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CardDetailBWGActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("104", ((ToursItemBean) opened.getSerializableExtra("bean")).getId());
	}

	@Test
	public void chosenVoiceIsKeptUsedAndReloadsGuideList() throws Exception {
		CardDetailActivity a = open("101").get();
		Button lang = (Button) a.findViewById(R.id.imageButton5);
		assertEquals("中文", lang.getText().toString());
		lang.performClick();
		VoiceChooseActivity choose = Robolectric.buildActivity(VoiceChooseActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		run(500);
		// relat opens KeyValueActivity; row 2 then the phonecall button returns the chosen
		// PhoneBean as the result.
		choose.findViewById(R.id.relat).performClick();
		Intent kv = shadowOf(choose).getNextStartedActivity();
		KeyValueActivity list = Robolectric.buildActivity(KeyValueActivity.class, new Intent(kv)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		shadowOf(lv).performItemClick(2);
		list.findViewById(R.id.phonecall).performClick();
		assertEquals("英语女声", ((PhoneBean) shadowOf(list).getResultIntent().getSerializableExtra("bean")).getKey());
		// Results are not routed between activities here, so the picker's result intent is handed
		// to the chooser by hand.
		shadowOf(choose).receiveResult(kv, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		run(500);
		assertEquals("英语女声", ((TextView) choose.findViewById(R.id.tv)).getText().toString());
		assertEquals("发音人切换为英语女声", ShadowToast.getTextOfLatestToast());
		// The choice reaches the engine in the shared service, read through engine().
		assertEquals("catherine", engine().getParameter("voice_name"));
		// 试听读英文样句
		Button btn = (Button) choose.findViewById(R.id.btn);
		btn.performClick();
		run(500);
		assertEquals("停止（播放中...11%）", btn.getText().toString());

		// 语音条换成英文，导游词换成英文的
		assertEquals("English", lang.getText().toString());
		assertEquals("Sun Island", ((TextView) a.findViewById(R.id.voicename)).getText().toString());
		// 背景音乐：默认有，勾掉就没有
		assertEquals("1", engine().getParameter("background_sound"));
		((CheckBox) choose.findViewById(R.id.isMusic)).performClick();
		assertEquals("0", engine().getParameter("background_sound"));
		// 再打开还是英语女声
		VoiceChooseActivity again = Robolectric.buildActivity(VoiceChooseActivity.class).setup().get();
		assertEquals("英语女声", ((TextView) again.findViewById(R.id.tv)).getText().toString());
	}

	@Test
	public void incomingCallPausesGuide() throws Exception {
		CardDetailActivity a = open("101").get();
		a.findViewById(R.id.imageButton3).performClick();
		run(2000);
		// 来电：系统发 PHONE_STATE，电话响铃
		Application app = RuntimeEnvironment.getApplication();
		// The call is signalled two ways: the PHONE_STATE broadcast and then the call state on the
		// shadow TelephonyManager.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		run(100);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		run(500);
		// Progress is captured after the pause and must not move during the next 3 seconds.
		int progress = ((SeekBar) a.findViewById(R.id.seekBar1)).getProgress();
		run(3000);
		assertEquals(VoiceServicen.PLAY_STATE.PAUSED, voice.get().getState());
		assertEquals(progress, ((SeekBar) a.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void spotWithoutGuideSaysSo() throws Exception {
		// Spot 103 has no guide text; open() still waits for the "more" button before returning.
		CardDetailActivity a = open("103").get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.notourWord).getVisibility());
		a.findViewById(R.id.imageButton3).performClick();
		assertEquals("暂无音频", ShadowToast.getTextOfLatestToast());
	}

	private SpeechSynthesizer engine() throws Exception {
		// Reads the private field mSynthesizerPlayer, so renaming that field makes this throw
		// NoSuchFieldException.
		Field f = VoiceServicen.class.getDeclaredField("mSynthesizerPlayer");
		f.setAccessible(true);
		return (SpeechSynthesizer) f.get(voice.get());
	}

	/** 语音条上读到的那一行（高亮色） */
	private static String highlighted(CardDetailActivity a) {
		TextView l1 = (TextView) a.findViewById(R.id.View_text1), l2 = (TextView) a.findViewById(R.id.View_text2);
		// If the first line does not have the highlight colour, the second line's text is
		// returned, even when neither is highlighted.
		return (l1.getCurrentTextColor() == 0xff0098D8 ? l1 : l2).getText().toString();
	}

	private ActivityController<CardDetailActivity> open(String id) throws Exception {
		ToursItemBean bean = new ToursItemBean();
		bean.setId(id);
		bean.setName("景点");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class).putExtra("bean", bean);
		// setup() runs create, start and resume, so the page is in the foreground when returned.
		ActivityController<CardDetailActivity> c = Robolectric.buildActivity(CardDetailActivity.class, i).setup();
		// 导游词到了，语音条亮出“更多”
		waitFor(() -> c.get().findViewById(R.id.voicemore).getVisibility() == View.VISIBLE);
		return c;
	}

	/** 系统窗口里的浮窗 */
	private static View floatingWindow() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Returns the first added window containing mVoiceInPageView, or null before the service
		// has added it.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.findViewById(R.id.mVoiceInPageView) != null) {
				return v;
			}
		}
		return null;
	}

	/** 等到 done 成立，最多约 10 秒 */
	private void waitFor(BooleanSupplier done) throws Exception {
		// Each pass sleeps 20 ms and runs 100 ms, so 400 passes cover about 10 real seconds and 40
		// seconds of main-looper time. On timeout it returns without failing, and the caller's
		// next assertion reports the failure.
		for (int n = 0; n < 400 && !done.getAsBoolean(); n++) {
			Thread.sleep(20);
			run(100);
		}
	}

	/** 走 ms 毫秒：后台线程真的跑，主线程按假时钟往前 */
	private void run(long ms) throws Exception {
		// Works in 100 ms steps, so a value that is not a multiple of 100 rounds up, for example
		// run(250) advances 300 ms. Zero or negative does nothing.
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// 宿主的一份：把程序 startService 的命令交给服务
			Intent i;
			// Drains every start command queued on the application; only floating-window intents
			// are delivered and all others are dropped.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				i = new Intent(i);
				if (FloatingWindowService.SERVICE_FLOATWINDOW.equals(i.getAction())) {
					if (floating == null) {
						// The service is created once, from the first intent, and later intents
						// reach the same instance through startCommand.
						floating = Robolectric.buildService(FloatingWindowService.class, i).create();
					}
					floating.withIntent(i).startCommand(0, 0);
				}
			}
		}
	}
}

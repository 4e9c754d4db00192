/*
 * End-to-end Robolectric tests of the friends screens against the fake backend from BackendRule.
 * They cover finding users by nickname, location fix, phone contacts or public-account search;
 * requests, acceptance, decline and deletion; chat, greetings, announcements, merchant following,
 * muting, the unread badge and the logged-out path. A test logs in by writing islogin and account
 * into PreferenceUtils. It opens screens through start or next, which record their controllers in
 * open, and closeAll tears them down between roles. Backend replies come from other threads, so
 * await polls a condition while advancing the main looper.
 */
package com.cylalix.phtour.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.manager.FriendSet;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.main.TourContentActivity;
import com.cylalix.phtour.home.main.TourMeun;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.PreferenceUtils;

import backend.BackendRule;
import backend.Store;

/**
 * 聊友：好友列表（聊友主界面）、申请与接受、聊天、打招呼、微公告、商家公众号与关注、未读角标；找朋友：附近的人、通讯录、昵称、公众账号
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Phone numbers that double as account ids; setUp seeds A and B, and tests that need C add him
	 * themselves.
	 */
	static final String A = "13900000001", B = "13900000002", C = "13900000003";
	/**
	 * Controllers of every activity opened through start; closeAll destroys them and empties the
	 * list.
	 */
	List<ActivityController<?>> open = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		// Clears login and other stored settings, so each test starts logged out.
		PreferenceUtils.getInstance().getPreferences().edit().clear().commit();
		Store.users.put(A, new JSONObject().put("account", A).put("phone", A).put("name", "小明"));
		Store.users.put(B, new JSONObject().put("account", B).put("phone", B).put("name", "小红").put("sign", "爱旅游"));
		// init is called first so that the getInstance(null) call on the next line finds the
		// database already created.
		MessageHistoryDatabase.init(RuntimeEnvironment.getApplication()).deleteMessageList(A);
		MessageHistoryDatabase.getInstance(null).deleteMessageList(B);
		// 两个本地库在整个测试进程里只建一次：清掉别的测试留下的
		FriendSet muted = new FriendSet();
		// The A-to-B FriendSet is the pair that mutedFriendIsLeftOutOfTheBadge switches off, so
		// removing it stops that setting from carrying over.
		muted.setPhone(A);
		muted.setFriendphone(B);
		MessageSetDatabase.init(RuntimeEnvironment.getApplication()).deleteFriendSet(muted);
	}

	@After
	public void tearDown() {
		closeAll();
		// Clears the fix set by fix() and the coordinates cached on CommonApplication, so a later
		// test does not start with a position.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		CommonApplication.currentLatitude = CommonApplication.currentLongitude = 0;
	}

	@Test
	public void twoUsersBecomeFriendsAndChat() throws Exception {
		// 小明在聊友里按昵称找到小红，申请加为好友
		as(A);
		// hub(1) waits for two rows: the announcement entry plus the extra row at index 0 (see
		// hub).
		Activity hub = hub(1);
		click(hub, R.id.add_friend);
		Activity add = next(hub, FriendsAddMainActivity.class);
		click(add, R.id.add_nickname_layout);
		Activity nick = next(add, FriendNickNameActvity.class);
		type(nick, R.id.chaxun_input, "小红");
		click(nick, R.id.chaxun_btn);
		ListView found = (ListView) nick.findViewById(R.id.listview);
		await(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		Activity profile = next(nick, FriendNewDetailActivity.class);
		View addBtn = profile.findViewById(R.id.addbtn);
		await(() -> addBtn.getVisibility() == View.VISIBLE);
		addBtn.performClick();
		confirm("我是小明");
		// Waits until the backend holds the request before switching to the other account.
		await(() -> !Store.friends.isEmpty());
		closeAll();

		// 小红在新的朋友里看到申请并接受
		as(B);
		hub = hub(1);
		click(hub, R.id.new_friend);
		Activity requests = next(hub, FriendNewListActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Row text is the requester's name, the reason typed into confirm, and the accept button's
		// label.
		assertEquals("小明 我是小明 接受", texts(row(list, 0)));
		list.performItemClick(null, 0, 0);
		Activity from = next(requests, FriendNewDetailActivity.class);
		click(from, R.id.acceptbtn);
		assertEquals("添加好友成功", awaitToast("添加好友成功"));
		closeAll();

		// 小红的好友列表里有了小明，打开聊天发一条
		hub = hub(2);
		((ListView) hub.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		// Index 2 is the new friend's row, after row 0 and the announcement entry that hub(2)
		// counts.
		Activity chat = next(hub, FriendsDetailActivity.class);
		assertEquals("小明", ((TextView) chat.findViewById(R.id.educate_txt)).getText().toString());
		send(chat, "明天去太阳岛吗？");
		closeAll();

		// 小明：消息心跳后景点列表上的角标为 1，状态栏有通知；点聊友，小红那一行有 1 条，聊天里看到她的消息并回复
		as(A);
		// A bare Activity only hosts the menu; menu id 40000 leads to TourContentActivity, the
		// screen that carries the unread badge.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new TourMeun(home).startActivityByID(home, 40000);
		Activity spots = next(home, TourContentActivity.class);
		// Starting FriendsMessageService once runs the message poll whose result the badge and the
		// status-bar notification show.
		Robolectric.buildService(FriendsMessageService.class).create().startCommand(0, 1);
		TextView badge = (TextView) spots.findViewById(R.id.newnessage_count);
		await(() -> badge.getText().length() > 0);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		NotificationManager nm = (NotificationManager) spots.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("发来1条新消息", shadowOf(nm).getNotification(0).tickerText);
		click(spots, R.id.friends);
		hub = next(spots, FriendsListActivity.class);
		ListView mine = (ListView) hub.findViewById(R.id.listview);
		await(() -> mine.getAdapter() != null && mine.getCount() == 3);
		// B's row now ends with her unread count of 1.
		assertEquals("X 小红 1", texts(row(mine, 2)));
		mine.performItemClick(null, 2, 0);
		Activity chatA = next(hub, FriendsDetailActivity.class);
		await(() -> messages(chatA).size() == 1);
		send(chatA, "去！");
		closeAll();

		// 双方的聊天里都按先后有这两条（小明这边先取出本地记下的那条，再取它以后的）
		as(B);
		MyFriendsBean a = new MyFriendsBean();
		a.setPhone(A);
		a.setName("小明");
		// Opens the chat directly with a FriendBean extra instead of going through the list.
		Activity chatB = start(FriendsDetailActivity.class, new Intent().putExtra("FriendBean", a));
		await(() -> messages(chatB).size() == 2);
		assertEquals("[明天去太阳岛吗？, 去！]", messages(chatB).toString());
		closeAll();
		as(A);
		hub = hub(2);
		((ListView) hub.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		Activity chatA2 = next(hub, FriendsDetailActivity.class);
		await(() -> messages(chatA2).size() == 2);
		assertEquals("[明天去太阳岛吗？, 去！]", messages(chatA2).toString());
	}

	@Test
	public void greetingShowsUnderStrangerNews() throws Exception {
		as(A);
		Activity profile = start(FriendNewDetailActivity.class, new Intent().putExtra("FriendBean", bean(B, "小红")));
		View hello = profile.findViewById(R.id.sayhellobtn);
		await(() -> hello.getVisibility() == View.VISIBLE);
		hello.performClick();
		Activity say = next(profile, FriendSayHelloActivity.class);
		type(say, R.id.input_content, "你好，一起去镜泊湖吗");
		click(say, R.id.sayhellobtn);
		assertEquals("发送成功", awaitToast("发送成功"));
		// Sending a greeting successfully closes the greeting screen.
		assertTrue(say.isFinishing());
		closeAll();

		as(B);
		Activity hub = hub(1);
		TextView count = (TextView) hub.findViewById(R.id.stranger_count);
		await(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("1", count.getText().toString());
		click(hub, R.id.stranger_news);
		Activity strangers = next(hub, FriendNewListActivity.class);
		ListView list = (ListView) strangers.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// startsWith is used because the row carries further text after the greeting.
		assertTrue(texts(row(list, 0)).startsWith("小明 你好，一起去镜泊湖吗 "));
		// 只打了招呼的陌生人：可以加为好友或回个招呼
		list.performItemClick(null, 0, 0);
		Activity detail = next(strangers, FriendNewDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.addbtn).getVisibility());
		// A greeting alone leaves no request to accept, so only the add button shows.
		assertEquals(View.GONE, detail.findViewById(R.id.acceptbtn).getVisibility());
	}

	@Test
	public void followingAMerchantFromPublicAccountSearch() throws Exception {
		as(A);
		Activity hub = hub(1);
		click(hub, R.id.add_friend);
		Activity add = next(hub, FriendsAddMainActivity.class);
		click(add, R.id.bussiness_layout);
		Activity pub = next(add, PublicAccountActivity.class);
		ListView list = (ListView) pub.findViewById(R.id.listview);
		// The backend lists three public accounts at first; the keyword search narrows them to
		// one.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		type(pub, R.id.chaxun_input, "博物馆");
		click(pub, R.id.chaxun_btn);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("黑龙江省博物馆", texts(row(list, 0)));
		// 搜过的词记在搜索历史里
		click(pub, R.id.chaxun_input);
		ListView history = (ListView) pub.findViewById(R.id.listview_history);
		assertEquals("博物馆", ((TextView) row(history, 0)).getText().toString());
		assertEquals("清除搜索历史", ((TextView) row(history, 1)).getText().toString());

		list.performItemClick(null, 0, 0);
		Activity merchant = next(pub, FriendNewDetailActivity.class);
		View follow = merchant.findViewById(R.id.attentionbtn);
		await(() -> follow.getVisibility() == View.VISIBLE);
		follow.performClick();
		assertEquals("关注成功", awaitToast("关注成功"));
		assertEquals(View.VISIBLE, merchant.findViewById(R.id.cancelattentionbtn).getVisibility());
		closeAll();
		hub = hub(2);
		// Once followed, the merchant appears in the friends list like a friend, at index 2.
		assertEquals("黑龙江省博物馆", texts(row((ListView) hub.findViewById(R.id.listview), 2).findViewById(R.id.friend_name)));
	}

	@Test
	public void nearbyUsersOfTheFix() throws Exception {
		// C has an account and a name but no phone field, unlike A and B.
		Store.users.put(C, new JSONObject().put("account", C).put("name", "老王"));
		// 小红在中央大街，附近还没有别人
		as(B);
		// B is the first to report a position, so there is no one else nearby.
		fix("45.7726", "126.6177");
		start(FriendNearbyActivity.class, null);
		assertEquals("没有发现对应信息", awaitToast("没有发现对应信息"));
		closeAll();
		// 老王在镜泊湖，离小红很远
		as(C);
		// C's fix is far from B's, so he finds no one either.
		fix("43.9046", "128.9557");
		start(FriendNearbyActivity.class, null);
		assertEquals("没有发现对应信息", awaitToast("没有发现对应信息"));
		closeAll();
		// 小明在圣索菲亚教堂，附近只有小红
		as(A);
		fix("45.7664", "126.6248");
		Activity near = start(FriendNearbyActivity.class, null);
		ListView list = (ListView) near.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The row shows B's name, the sign seeded in setUp, her distance in metres from A's fix,
		// and a time label.
		assertEquals("小红 爱旅游 距我882.0米以内 1小时前", texts(row(list, 0)));
		list.performItemClick(null, 0, 0);
		next(near, FriendNewDetailActivity.class);
	}

	@Test
	public void contactsCheckedAgainstUsers() throws Exception {
		Store.users.put(C, new JSONObject().put("account", C).put("name", "老王"));
		// C is already A's friend, so his contact row offers a message instead of an add.
		Store.friends.add(new JSONObject().put("from", C).put("to", A).put("state", "friend"));
		// 名字是查不到拼音的字：照样列出
		Store.users.put("13900000005", new JSONObject().put("account", "13900000005").put("name", "乄"));
		Store.friends.add(new JSONObject().put("from", "13900000005").put("to", A).put("state", "friend"));
		// Registered user whose contact name differs from the account name; the keyword filter
		// later matches the contact name.
		Store.users.put("13900000004", new JSONObject().put("account", "13900000004").put("name", "陈姐"));
		// Numbers with dashes, spaces or +86 must appear as the plain 11 digits, as rows 0 and 1
		// assert.
		Contacts.rows = new String[][] { { "小红", "139-0000-0002" }, { "王师傅", "+86 139 0000 0003" }, { "李姐", "13900000009" },
				{ "陈阿姨", "13900000004" } };
		// Registers the fake Contacts provider under the contacts authority, so the screen's
		// contact queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		as(A);
		// hub(3): A starts with two friends, C and 13900000005, plus the announcement entry.
		Activity hub = hub(3);
		click(hub, R.id.add_friend);
		Activity add = next(hub, FriendsAddMainActivity.class);
		click(add, R.id.addressbook_layout);
		Activity book = next(add, FriendFromContactsActivity.class);
		ListView list = (ListView) book.findViewById(R.id.listview);
		// Waits until the check against registered users has labelled row 0 as addable.
		await(() -> "+添加".equals(texts(row(list, 0).findViewById(R.id.isfriend))));
		assertEquals("小红 13900000002 +添加", texts(row(list, 0)));
		assertEquals("王师傅 13900000003 发消息", texts(row(list, 1)));
		assertEquals("李姐 13900000009 邀请", texts(row(list, 2)));
		// 没注册的请她注册：短信
		list.performItemClick(null, 2, 2);
		Intent sms = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000009", sms.getDataString());
		assertEquals("申请成功", awaitToast("申请成功"));
		// 已注册的申请加为好友
		ShadowToast.reset();
		list.performItemClick(null, 0, 0);
		confirm("");
		assertEquals("申请成功", awaitToast("申请成功"));
		// 按名字筛出来的那一行，申请发给这一行的人
		ShadowToast.reset();
		// After filtering by contact name, row 0 is 13900000004; the final assertion checks that
		// the request went to that number and not to the unfiltered row 0.
		type(book, R.id.keyword, "陈");
		assertEquals("陈阿姨 13900000004 +添加", texts(row(list, 0)));
		list.performItemClick(null, 0, 0);
		confirm("");
		assertEquals("申请成功", awaitToast("申请成功"));
		assertTrue(Store.friends.stream().anyMatch(o -> o.optString("from").equals(A)
				&& o.optString("to").equals("13900000004") && o.optString("state").equals("apply")));
	}

	@Test
	public void noFriendsYetShowsOnlyTheAnnouncements() throws Exception {
		as(A);
		Activity hub = hub(1);
		ListView list = (ListView) hub.findViewById(R.id.listview);
		// With no greetings, the stranger counter stays hidden.
		assertEquals(View.GONE, hub.findViewById(R.id.stranger_count).getVisibility());
		assertEquals("H 微公告", texts(row(list, 1)));
		list.performItemClick(null, 1, 0);
		Activity notices = next(hub, FriendsDetailActivity.class);
		// The fake backend supplies three announcements, shown in this order.
		await(() -> messages(notices).size() == 3);
		assertEquals("[欢迎关注黑龙江旅游微公告, 中国·哈尔滨国际冰雪节, 中国·哈尔滨国际啤酒节]", messages(notices).toString());
		click(hub, R.id.new_friend);
		next(hub, FriendNewListActivity.class);
		// An empty new-friends list produces this toast.
		assertEquals("没有发现对应信息", awaitToast("没有发现对应信息"));
	}

	@Test
	public void declinedRequestAndDeletedFriend() throws Exception {
		// 小红拒绝了小明的申请：小明的新的朋友里她不再是“等待验证”，详细资料里可以重新申请或打招呼
		Store.friends.add(new JSONObject().put("from", A).put("to", B).put("state", "declined").put("reason", "我是小明"));
		as(A);
		Activity requests = start(FriendNewListActivity.class, new Intent().putExtra("LIST_TYPE", "newfriend"));
		ListView list = (ListView) requests.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("小红 我是小明", texts(row(list, 0)));
		list.performItemClick(null, 0, 0);
		Activity profile = next(requests, FriendNewDetailActivity.class);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.addbtn).getVisibility());
		// Because they are not friends, the profile offers no send-message button.
		assertEquals(View.GONE, profile.findViewById(R.id.sendmesgbtn).getVisibility());
		closeAll();

		// 小明和老王是好友，老王删了他：小明再发消息时被告知已经不是好友
		Store.users.put(C, new JSONObject().put("account", C).put("name", "老王"));
		Store.friends.add(new JSONObject().put("from", A).put("to", C).put("state", "friend"));
		as(C);
		Activity friend = start(FriendNewDetailActivity.class, new Intent().putExtra("FriendBean", bean(A, "小明")));
		View delete = friend.findViewById(R.id.deletebtn);
		await(() -> delete.getVisibility() == View.VISIBLE);
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog's positive button ends the A-C friendship on the backend.
		assertEquals("删除好友成功", awaitToast("删除好友成功"));
		closeAll();
		as(A);
		// The third argument is the toast expected in place of 发送成功.
		send(start(FriendsDetailActivity.class, new Intent().putExtra("FriendBean", bean(C, "老王"))), "在吗", "已经不是好友");
	}

	@Test
	public void mutedFriendIsLeftOutOfTheBadge() throws Exception {
		// A one-way friend record is enough for B to message A.
		Store.friends.add(new JSONObject().put("from", A).put("to", B).put("state", "friend"));
		as(B);
		send(start(FriendsDetailActivity.class, new Intent().putExtra("FriendBean", bean(A, "小明"))), "在吗");
		closeAll();
		// 小明在小红的资料里关掉“接收消息”，消息心跳不再算她的未读
		as(A);
		Activity profile = start(FriendNewDetailActivity.class, new Intent().putExtra("FriendBean", bean(B, "小红")));
		ToggleButton receive = (ToggleButton) profile.findViewById(R.id.receivebtn);
		await(receive::isShown);
		// Switching receive off for B; setUp deletes this A-to-B setting before each test.
		receive.performClick();
		Robolectric.buildService(FriendsMessageService.class).create().startCommand(0, 1);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		await(() -> !sent.isEmpty());
		// NewCount 0 in the service's broadcast shows that B's unread message was left out.
		assertEquals(0, sent.get(0).getIntExtra("NewCount", -1));
	}

	@Test
	public void notLoggedIn() throws Exception {
		// Logged out, the list shows a single row.
		Activity hub = start(FriendsListActivity.class, null);
		ListView list = (ListView) hub.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		// 新的朋友要先登录，登录回来接着打开
		click(hub, R.id.new_friend);
		Intent login = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		as(A);
		// Delivering the login result back to the list makes it open the new-friends screen it was
		// asked for.
		shadowOf(hub).receiveResult(login, 4113, null);
		next(hub, FriendNewListActivity.class);
		// 没登录时直接打开新的朋友：提示先登录并关掉
		PreferenceUtils.getInstance().getPreferences().edit().clear().commit();
		// Only create() is run, because the screen toasts and finishes inside onCreate.
		Activity requests = Robolectric.buildActivity(FriendNewListActivity.class, new Intent().putExtra("LIST_TYPE", "newfriend")).create().get();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isFinishing());
	}

	// —— 工具 ——

	Activity hub(int items) throws InterruptedException {
		// Opens the friends list and waits for items + 1 rows: for example, hub(1) with only the
		// announcement entry gives two rows.
		Activity hub = start(FriendsListActivity.class, null);
		ListView l = (ListView) hub.findViewById(R.id.listview);
		await(() -> l.getAdapter() != null && l.getCount() == items + 1);
		assertEquals(items + 1, l.getCount());
		return hub;
	}

	/**
	 * A minimal friend bean: the detail and chat screens are given just a phone and a name.
	 */
	static MyFriendsBean bean(String phone, String name) {
		MyFriendsBean b = new MyFriendsBean();
		b.setPhone(phone);
		b.setName(name);
		return b;
	}

	/**
	 * Types into the latest dialog's input field (the request reason) and presses its positive
	 * button.
	 */
	static void confirm(String text) {
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.input_content)).setText(text);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Publishes the coordinates as system properties and restarts the application's location
	 * client; idling lets the fix it reports be handled.
	 */
	static void fix(String lat, String lng) {
		System.setProperty("location.latitude", lat);
		System.setProperty("location.longitude", lng);
		((CommonApplication) RuntimeEnvironment.getApplication()).mLocationClient.start();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in without the login screen by writing the two preferences the tests rely on.
	 */
	void as(String account) {
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
		PreferenceUtils.getInstance().SetSettingString("account", account);
	}

	<T extends Activity> T start(Class<T> c, Intent i) {
		// setClass points the intent at c, and a null intent is passed through unchanged; each
		// controller is kept in open so that closeAll can destroy it.
		ActivityController<T> ctl = Robolectric.buildActivity(c, i == null ? null : i.setClass(RuntimeEnvironment.getApplication(), c)).setup();
		open.add(ctl);
		return ctl.get();
	}

	Activity next(Activity from, Class<? extends Activity> c) {
		// Idles first so that a startActivity posted to the looper has happened; Robolectric only
		// records the intent, so it is checked to resolve to c and then launched here.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), from.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return start(c, i);
	}

	void closeAll() {
		for (ActivityController<?> c : open) {
			// pause, stop and destroy follow lifecycle order; the toast reset keeps one role's
			// toasts from satisfying the next role's awaitToast.
			c.pause().stop().destroy();
		}
		open.clear();
		ShadowToast.reset();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds, each of a 50 ms sleep plus 50 ms of looper time, so roughly 15
		// seconds. A timeout returns silently and leaves the failure to the following assertion.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Flushes whatever the last satisfied step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Returns the actual latest toast, so the caller's assertEquals reports the real text on a
		// timeout.
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles so that anything the click posts, such as a started activity or a dialog, is in
		// place before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	void send(Activity chat, String text) throws InterruptedException {
		// Most sends expect the 发送成功 toast.
		send(chat, text, "发送成功");
	}

	void send(Activity chat, String text, String toast) throws InterruptedException {
		type(chat, R.id.sendcontent, text);
		click(chat, R.id.sendcontentbtn);
		assertEquals(toast, awaitToast(toast));
	}

	static View row(ListView l, int i) {
		// Builds the row from the adapter with no recycled view, instead of reading the ListView's
		// children.
		return l.getAdapter().getView(i, null, l);
	}

	/** 聊天里各条消息的正文 */
	static List<String> messages(Activity chat) {
		ListView l = (ListView) chat.findViewById(R.id.listview);
		List<String> out = new ArrayList<String>();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View v = row(l, i);
			// Any of these views that the row's layout contains adds its text, so one pass
			// collects both sides' messages and the announcement rows in list order.
			for (int id : new int[] { R.id.friend_content, R.id.my_content, R.id.foreign_name }) {
				if (v.findViewById(id) != null) {
					out.add(((TextView) v.findViewById(id)).getText().toString());
				}
			}
		}
		return out;
	}

	/** 可见的文字，空格分隔 */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString().trim();
	}

	private static void collect(View v, StringBuilder b) {
		// A hidden view and all its children are skipped.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, so a row reads as, for example, "X 小红 1" with single
		// spaces; texts trims the trailing one.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** 手机通讯录：姓名、号码 */
	public static class Contacts extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; each entry is a contact name and a
		 * raw number.
		 */
		static String[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns come from the caller's projection and values are placed by position; row 1
			// becomes {"王师傅", "+86 139 0000 0003", 0, 2, 2}.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < rows.length; i++) {
				c.addRow(new Object[] { rows[i][0], rows[i][1], 0, i + 1, i + 1 });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The write methods do nothing; the screens only query this provider.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

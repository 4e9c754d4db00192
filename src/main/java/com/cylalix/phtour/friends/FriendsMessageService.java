/*
 * Each start reads the logged-in account, loads the friend list, then loads the stranger-greeting
 * count. Only after both answers arrive does it compute and broadcast the total. A cancel or error
 * on either request stops the service for that start id. lastCount is static, so the comparison
 * carries over between starts within the process.
 */
package com.cylalix.phtour.friends;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylalix.phtour.friends.manager.FriendsBean;
import com.cylalix.phtour.friends.manager.FriendsCountManager;
import com.cylalix.phtour.friends.manager.FriendsManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 好友消息心跳，由 FriendsMessageGetUtils 的闹钟每 BEAT_TIME 启动一次：取好友列表里各好友的未读数
 * （不接收消息的好友不算）和陌生人打招呼数，以 FRIEND_NEW_MESSAGE 的 NewCount 广播总数；
 * 总数比上一拍多、且开着"isnotify"时发通知，然后自行停止。
 */
public class FriendsMessageService extends Service {
	/** 心跳间隔，毫秒 */
	public static long BEAT_TIME = 60 * 1000;
	/** 设置项：最后一条好友消息通知的好友号码 */
	public static String NOTICE_FRIENDPHONE = "NOTICE_FRIENDPHONE";
	private String MyFriendsListUrl = "http://203.0.113.10:18080/travelapp/task/friends!getOwnUsers.action";
	private String HelloMessageCountUrl = "http://203.0.113.10:18080/travelapp/task/friends!getHelloMessageCount.action";
	/** 上一拍的未读总数 */
	private static int lastCount;
	private String userid;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// An empty account means no one is logged in, so the service stops at once with no request
		// and no broadcast.
		userid = PreferenceUtils.getInstance().getSettingStr("account", "");
		if (userid.equals("")) {
			// stopSelf(startId) stops the service only if no later start has arrived, so
			// overlapping beats don't cut each other off.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Must run before showCount calls getInstance, which throws if the database was never
		// initialised.
		MessageSetDatabase.init(this);
		FriendsManager manager = new FriendsManager(this, MyFriendsListUrl);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<List<MyFriendsBean>>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnCancel() {
				stopSelf(startId);
			}

			@Override
			public void OnError(String res) {
				stopSelf(startId);
			}

			@Override
			public void OnPaserComplete(List<MyFriendsBean> friends) {
				// The greeting count is fetched only after the friend list arrives, so both are in
				// hand when the total is computed.
				loadHelloMessageCount(friends, startId);
			}
		});
		// Asks for up to 500 friends on page 1, together with userId. Friends beyond that page are
		// not counted.
		manager.startManager(getJson("pagesize", "500", "currpage", "1"));
		return START_NOT_STICKY;
	}

	private void loadHelloMessageCount(final List<MyFriendsBean> friends, final int startId) {
		FriendsCountManager manager = new FriendsCountManager(this, HelloMessageCountUrl);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<FriendsBean>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnCancel() {
				stopSelf(startId);
			}

			@Override
			public void OnError(String res) {
				stopSelf(startId);
			}

			@Override
			public void OnPaserComplete(FriendsBean hello) {
				showCount(friends, hello);
				// Stops only after counting, broadcasting and notifying are done.
				stopSelf(startId);
			}
		});
		manager.startManager(getJson());
	}

	private void showCount(List<MyFriendsBean> friends, FriendsBean hello) {
		int count = 0;
		MyFriendsBean first = null;
		if (friends != null) {
			for (MyFriendsBean bean : friends) {
				// A friend with unread messages counts unless a (user, friend) row in the
				// message-set database blocks them. The first such friend is kept for the
				// notification.
				if (bean.getCount() > 0 && !MessageSetDatabase.getInstance(this)
						.isFriendSetExist(userid, bean.getPhone())) {
					count += bean.getCount();
					if (first == null) {
						first = bean;
					}
				}
			}
		}
		// A null answer counts as zero greetings.
		int helloCount = hello == null ? 0 : hello.getCount();
		Intent mIntent = new Intent("FRIEND_NEW_MESSAGE");
		mIntent.putExtra("NewCount", count + helloCount);
		sendBroadcast(mIntent);
		// Example: the last beat was 2, and now 3 friend messages plus 1 greeting make 4 > 2, so
		// it notifies. A later drop to 1 does not notify, and lastCount becomes 1, so the next
		// rise notifies again.
		if (count + helloCount > lastCount
				&& PreferenceUtils.getInstance().getSettingBool("isnotify", true)) {
			Notifier notifier = new Notifier(this);
			if (first != null) {
				// 好友没有昵称时 name 为空，Notifier 改用号码
				notifier.notify(first.getName() == null ? "" : first.getName(), "发来" + first.getCount() + "条新消息",
						first.getIcon(), first.getPhone(), 0, 0);
				PreferenceUtils.getInstance().SetSettingString(NOTICE_FRIENDPHONE, first.getPhone());
			} else {
				// Reached when no friend was counted, so the rise came from greetings alone.
				notifier.notify("陌生人", "有" + helloCount + "条打招呼消息", hello.getIcon(),
						hello.getFriend_phone(), 1, -1);
			}
		}
		// Saved even when no notification is sent, so only a later rise triggers the next one.
		lastCount = count + helloCount;
	}

	/** userId 加上成对的参数名和值 */
	private HttpEntity getJson(String... pairs) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));
		// Arguments must come in name/value pairs. getJson("pagesize","500","currpage","1") yields
		// userId, pagesize=500 and currpage=1.
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		try {
			return new UrlEncodedFormEntity(params, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

// 替身：ShareSDK 的平台（分享、第三方登录，cn.sharesdk.framework.Platform）。
// 不连任何平台：操作在主线程上回调调用方设的 PlatformActionListener。
// 没有设结果时一律按“取消”回答（onCancel），不会有登录的用户。
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_FOLLOWING_USER = 3;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 4;
	public static final int ACTION_TIMELINE = 5;
	public static final int ACTION_USER_INFOR = 6;
	public static final int ACTION_SHARE = 7;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_MUSIC = 5;
	public static final int SHARE_VIDEO = 6;

	/**
	 * 仅供测试：下一次操作（showUser、share）的结果，用过即清。null 按取消回答；
	 * HashMap&lt;String, Object&gt; 按完成回答（showUser 时用户资料取其中 userId、userIcon、userName）；
	 * Throwable 按出错回答。
	 */
	public static Object nextResult;

	/** 仅供测试：最近一次 share 交给平台的内容（平台名见 sharedTo） */
	public static ShareParams shared;
	public static String sharedTo;

	private PlatformActionListener mListener;
	private final PlatformDb mDb = new PlatformDb();

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** 替身既没有客户端授权也没有网页授权，开关不起作用 */
	public void SSOSetting(boolean disabled) {
	}

	public PlatformDb getDb() {
		return mDb;
	}

	/**
	 * The account argument is ignored. Unlike ShareSDK, which asks the platform for that account's
	 * profile, this stub answers only from nextResult.
	 */
	public void showUser(String account) {
		answer(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		shared = params;
		sharedTo = getName();
		answer(ACTION_SHARE);
	}

	@SuppressWarnings("unchecked")
	private void answer(final int action) {
		final Object result = nextResult;
		final PlatformActionListener listener = mListener;
		nextResult = null;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (result instanceof HashMap) {
					if (action == ACTION_USER_INFOR) {
						mDb.mUser = (HashMap<String, Object>) result;
					}
					listener.onComplete(Platform.this, action, (HashMap<String, Object>) result);
				} else if (result instanceof Throwable) {
					listener.onError(Platform.this, action, (Throwable) result);
				} else {
					listener.onCancel(Platform.this, action);
				}
			}
		});
	}

	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String imagePath;
		public String imageUrl;
		public String musicUrl;
		public String filePath;
		public String extInfo;
		public int shareType;
	}
}

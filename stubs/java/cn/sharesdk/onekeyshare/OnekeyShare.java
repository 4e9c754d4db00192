// 替身：ShareSDK 一键分享（cn.sharesdk.onekeyshare.OnekeyShare）。
// 没有编辑界面：show 把标题、正文、链接、图片、文件交给选定的平台（先经改内容的回调）去分享，
// 平台的回答（成功、取消、失败）用 setNotification 给的图标和标题发到通知栏；
// 只给编辑界面和社区邀请用的内容不保留。没有选定平台时替身没有平台列表可选，什么也不分享。
package cn.sharesdk.onekeyshare;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private ShareContentCustomizeCallback mCallback;
	private int mIcon;
	private String mNotifyTitle;

	public void setTitle(String title) {
		mParams.title = title;
	}

	public void setText(String text) {
		mParams.text = text;
	}

	public void setUrl(String url) {
		mParams.url = url;
	}

	public void setImagePath(String imagePath) {
		mParams.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		mParams.imageUrl = imageUrl;
	}

	public void setFilePath(String filePath) {
		mParams.filePath = filePath;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCallback = callback;
	}

	public void setNotification(int icon, String title) {
		mIcon = icon;
		mNotifyTitle = title;
	}

	public void setAddress(String address) {
	}

	/**
	 * Dropped here, although ShareSDK passes titleUrl to QQ and QZone as the title's link.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setComment(String comment) {
	}

	/**
	 * The site name and site link are dropped too, while ShareSDK gives them to QZone.
	 */
	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	/**
	 * The location is dropped, while ShareSDK sends it along with shares to platforms that take
	 * one, such as Sina Weibo.
	 */
	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void show(final Context context) {
		Platform platform = ShareSDK.getPlatform(context, mPlatform);
		if (platform == null) {
			return;
		}
		if (mCallback != null) {
			mCallback.onShare(platform, mParams);
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				report(context, "分享成功");
			}

			public void onError(Platform platform, int action, Throwable t) {
				report(context, "分享失败");
			}

			public void onCancel(Platform platform, int action) {
				report(context, "分享已取消");
			}
		});
		platform.share(mParams);
	}

	private void report(Context context, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(mIcon, new Notification.Builder(context).setSmallIcon(mIcon).setContentTitle(mNotifyTitle)
				.setContentText(text).build());
	}
}

// 替身：ShareSDK 一键分享（cn.sharesdk.onekeyshare.OnekeyShare）。
// 没有编辑界面和通知：show 把标题、正文、链接、图片、文件交给选定的平台（先经改内容的回调）去分享；
// 只给编辑界面、通知和社区邀请用的内容不保留。没有选定平台时替身没有平台列表可选，什么也不分享。
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private ShareContentCustomizeCallback mCallback;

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
	}

	public void setAddress(String address) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void show(Context context) {
		Platform platform = ShareSDK.getPlatform(context, mPlatform);
		if (platform == null) {
			return;
		}
		if (mCallback != null) {
			mCallback.onShare(platform, mParams);
		}
		platform.share(mParams);
	}
}

package com.evvatia.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 通过ShareSDK分享到指定平台，结果交给设置的PlatformActionListener
 */
public class SharePopupWindow {
	// 平台顺序：0微信好友 1新浪微博 2QQ空间 3微信朋友圈
	private static final String[] PLATFORMS = { Wechat.NAME, SinaWeibo.NAME, QZone.NAME, WechatMoments.NAME };

	private Context mContext;
	private PlatformActionListener platformActionListener;
	private Platform.ShareParams shareParams;

	public SharePopupWindow(Context context) {
		mContext = context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		platformActionListener = listener;
	}

	public void initShareParams(ShareModel model) {
		shareParams = new Platform.ShareParams();
		shareParams.shareType = Platform.SHARE_WEBPAGE;
		shareParams.title = model.getTitle();
		shareParams.text = model.getText();
		shareParams.imageUrl = model.getImageUrl();
		shareParams.url = model.getUrl();
	}

	public void share(int position) {
		Platform platform = ShareSDK.getPlatform(mContext, PLATFORMS[position]);
		platform.setPlatformActionListener(platformActionListener);
		platform.share(shareParams);
	}
}

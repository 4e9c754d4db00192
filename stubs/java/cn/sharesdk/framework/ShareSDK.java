// 替身：ShareSDK 入口（cn.sharesdk.framework.ShareSDK）。不连服务器；按平台名给出替身平台，不认识的名字给 null。
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	/** 替身没有要初始化的东西 */
	public static void initSDK(Context context) {
	}

	/**
	 * Empty here, while ShareSDK's stopSDK shuts the SDK down.
	 */
	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		Platform[] all = { new Wechat(), new WechatMoments(), new SinaWeibo(), new QZone(), new Renren() };
		for (Platform platform : all) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}

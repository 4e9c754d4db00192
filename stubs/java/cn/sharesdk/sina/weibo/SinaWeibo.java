// 替身：ShareSDK 的 SinaWeibo 平台（只有名字；行为见 Platform）。
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public String getName() {
		return NAME;
	}
}

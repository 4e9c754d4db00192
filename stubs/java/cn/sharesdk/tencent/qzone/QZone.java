// 替身：ShareSDK 的 QZone 平台（只有名字；行为见 Platform）。
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public String getName() {
		return NAME;
	}
}

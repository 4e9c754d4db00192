// 替身：ShareSDK 的 Renren 平台（只有名字；行为见 Platform）。
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static final String NAME = "Renren";

	public String getName() {
		return NAME;
	}
}

// 替身：ShareSDK 平台保存的用户资料（cn.sharesdk.framework.PlatformDb）。
// 资料来自上一次成功的 showUser（见 Platform.nextResult），没有时为 null。
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	HashMap<String, Object> mUser = new HashMap<String, Object>();

	public String getUserId() {
		return get("userId");
	}

	public String getUserIcon() {
		return get("userIcon");
	}

	public String getUserName() {
		return get("userName");
	}

	private String get(String key) {
		Object value = mUser.get(key);
		return value == null ? null : value.toString();
	}
}

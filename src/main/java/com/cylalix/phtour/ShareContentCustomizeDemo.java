/*
 * Share callback whose onShare leaves the share parameters unchanged for every platform.
 */
package com.cylalix.phtour;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 快捷分享自定义回调.
 * 
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}

}

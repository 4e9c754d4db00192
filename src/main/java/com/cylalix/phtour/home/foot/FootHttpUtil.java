/*
 * Static helper that passes parameter encoding straight to
 * BaseCommenActivity.encodeParametersbase, with no change to input or output.
 */
package com.cylalix.phtour.home.foot;

import com.cylalix.phtour.home.BaseCommenActivity;

import java.util.Map;

public class FootHttpUtil {

	/**
	 * 参数编码成 k=v&k=v（UTF-8），接在 URL 的 ? 后面
	 */
	public static String encodeParameters(Map<String, String> params) {
		return BaseCommenActivity.encodeParametersbase(params);
	}
}

package com.cylalix.phtour.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/**
 * 登录后保存的账号设置，在新实例里仍能读到（自动登录依赖这一点）
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

	@Test
	public void settingsAreKeptAcrossInstances() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtils.init(context);
		PreferenceUtils.getInstance().SetSettingBoolean("islogin", true);
		PreferenceUtils.getInstance().SetSettingString("account", "a&amp;b");

		PreferenceUtils other = new PreferenceUtils(context);
		assertTrue(other.getSettingBool("islogin", false));
		assertEquals("a&b", other.getSettingXmlStr("account", ""));
	}
}

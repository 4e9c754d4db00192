/*
 * Checks the startup version check against the backend rule: the test sets the newest version,
 * starts a ClientBeanManager on the clientInterface URL and waits for the listener to deliver the
 * parsed ClientBean.
 */
package com.cylalix.phtour.home.card.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.ClientBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import backend.BackendRule;
import backend.ClientInterface;

/**
 * 启动时的版本检查：ClientBeanManager 经 FinalHttp 和 JVM 代理设置请求后台替身，解析出更新的版本、强制更新和启动图
 */
@RunWith(RobolectricTestRunner.class)
public class ClientBeanManagerTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Set by the listener callback on the main looper and polled by the test loop.
	 */
	ClientBean result;

	@Test
	public void newerVersionIsParsed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceUtils.init(context);
		// Version 2 with a forced update, which the assertions below expect back.
		ClientInterface.setNewest(2, true);
		ClientBeanManager manager = new ClientBeanManager(context,
				"http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!getNewestClientInfo.action?phone_type=0");
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<ClientBean>() {
			public void OnStart() {
			}

			public void OnCancel() {
			}

			public void OnPaserComplete(ClientBean bean) {
				result = bean;
			}

			public void OnError(String error) {
				// Any load error fails the test at once instead of timing out.
				fail(error);
			}
		});
		manager.startManager();
		// Polls for at most 200 × 50 ms, about 10 seconds. Idling the main looper lets the
		// callback run. On timeout, result is still null and the first assertion throws
		// NullPointerException.
		for (int i = 0; i < 200 && result == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, result.getClientVer());
		assertTrue(result.isUpdate());
		assertTrue(result.getImgurl().endsWith("/img/splash.png"));
	}
}

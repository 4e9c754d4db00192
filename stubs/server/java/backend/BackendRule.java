/*
 * 应用自己后台的替身：JUnit 规则。测试前起服务（清空内存状态）并把 http.proxyHost/http.proxyPort 指向它，测试后停止并清除。
 *   @Rule public BackendRule backend = new BackendRule();
 */
package backend;

import org.junit.rules.ExternalResource;

public class BackendRule extends ExternalResource {

	@Override
	protected void before() throws Throwable {
		BackendServer.start();
	}

	@Override
	protected void after() {
		BackendServer.stop();
	}
}

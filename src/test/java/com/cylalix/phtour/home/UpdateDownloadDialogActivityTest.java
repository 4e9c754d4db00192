/*
 * Starts UpdateDownloadDialogActivity with a downloadUrl extra and waits until it starts another
 * activity. That intent must be an ACTION_VIEW for an APK named after the URL's last segment,
 * passed as a content URI with a read grant whose stream is as long as the file, and the download
 * activity must be finishing.
 */
package com.cylalix.phtour.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import backend.BackendRule;

/**
 * 升级：下载页从后台下载安装包，下完后关掉自己并交给安装程序打开
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadDialogActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void downloadsTheApkAndOpensIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDownloadDialogActivity.class);
		intent.putExtra("downloadUrl", "http://203.0.113.20:8080/hljmobiletravel/upload/apk/phtour.apk");
		UpdateDownloadDialogActivity activity = Robolectric.buildActivity(UpdateDownloadDialogActivity.class, intent).setup().get();
		// peek leaves the intent queued, so getNextStartedActivity on the next line still returns
		// it.
		LaunchActivityTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());
		// The last path segment of the content URI is taken as the file name, and the file must be
		// non-empty.
		File apk = new File(open.getData().getPath());
		assertEquals("phtour.apk", apk.getName());
		assertTrue(apk.length() > 0);
		// 安装程序在别的进程：拿到的是授了读权限的 content://，读得出整个安装包
		assertEquals("content", open.getData().getScheme());
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reads the whole stream through the resolver; an equal byte count shows the full package
		// is served.
		assertEquals(apk.length(), RuntimeEnvironment.getApplication().getContentResolver().openInputStream(open.getData()).readAllBytes().length);
		assertTrue(activity.isFinishing());
	}
}

/*
 * Shows a full-width, centered progress dialog that downloads an update package from the
 * "downloadUrl" intent extra. It first starts offline task 0 through OfflineDownloadManager. A
 * 20-second timer started in onCreate switches to a direct FinalHttp download if the progress bar
 * is still at zero; a tap on the retry view after an offline error makes the same switch. The
 * direct path arms its own 20-second watchdog, which stops the handler and closes the dialog if
 * progress is still zero. Both paths write to the same progress bar and labels, and each closes
 * the dialog once its reported percentage reaches 100.
 */
package com.cylalix.phtour.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.common.download.DownloadUtils;
import com.cylalix.phtour.offline.OfflineDownloadEvent;
import com.cylalix.phtour.offline.OfflineDownloadManager;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;
import com.cylalix.wicity.core.afinal.http.HttpHandler;

import java.io.File;

public class UpdateDownloadDialogActivity extends BaseCommenActivity implements android.view.View.OnClickListener {

	private ProgressBar mProgressBar;
	private TextView tvRate, tvNum;
	private final static int MAX_PROGRESS = 100;
	/**
	 * Read from the "isCheck" extra; when true, onClick shuts down the whole app instead of
	 * closing only this dialog.
	 */
	private boolean isCheck;
	private String downloadUrl;
	/**
	 * Assigned only by download(), so it stays null while only the offline task has run; every
	 * stop() call guards against that.
	 */
	HttpHandler<File> handler;
	private CountDownTimer fallbackTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_update_download);
		Window dialogWindow = getWindow();

		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// The dialog window takes the full display width.
		p.width = d.getWidth();
		dialogWindow.setGravity(android.view.Gravity.CENTER);
		dialogWindow.setAttributes(p);

		mProgressBar = (ProgressBar) findViewById(R.id.pb_download);
		mProgressBar.setMax(MAX_PROGRESS);

		tvRate = (TextView) findViewById(R.id.tv_percent_rate);
		tvNum = (TextView) findViewById(R.id.tv_percent_num);
		
		
		isCheck = getIntent().getBooleanExtra("isCheck", false);
		downloadUrl = getIntent().getStringExtra("downloadUrl");
		
		// The offline task starts before the timer below, so the 20 seconds count from the start
		// of the download.
		downApkBytour();
		// Fall back to the direct download if no progress after 20 seconds
		fallbackTimer = new CountDownTimer(20*1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Any progress from the offline path, even 1%, keeps it running; only a bar still
				// at zero triggers the switch.
				if(mProgressBar!=null&&mProgressBar.getProgress()==0){
					finishToFainlDown();
				}
			}
		}.start();

	}
	
	
	/**
	 * Cancels offline task 0 before the direct download reuses the same progress views, then arms
	 * the direct path's own watchdog.
	 */
	private void finishToFainlDown(){
		cancelDownload();
		download();
		downloadTask();
	}
	
	private void downApkBytour(){
		OfflineDownloadManager.getInstance(this).startDownloadTask(0, downloadUrl, new OfflineDownloadEvent() {

			@Override
			public void start(int busId) {
				tvNum.setVisibility(View.VISIBLE);
				tvNum.setText("安全下载模式");
				findViewById(R.id.ref_down).setVisibility(View.GONE);
			}

			@Override
			public void progress(int busId, int speed) {
				// The value is treated as a percentage; at 100 or more the dialog closes, because
				// complete() does nothing.
				if (speed >= MAX_PROGRESS) {
					finish();
				} else {
					mProgressBar.setProgress(speed);
					tvRate.setText(speed + "%");
				}
			}

			@Override
			public void error(int busId, int status) {
				tvNum.setText("下载失败");
				findViewById(R.id.ref_down).setVisibility(View.VISIBLE);
				// A retry after an offline failure moves to the direct download instead of
				// restarting the offline task.
				findViewById(R.id.ref_down).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finishToFainlDown();
						
					}
				});
			}

			@Override
			public void complete(int busId) {

			}

			@Override
			public void cancal(int busId) {

			}
		}, false);
	}
	
	private void downloadTask() {
		new CountDownTimer(20*1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// If onLoading never moves the bar within 20 s, the handler is stopped and the
				// dialog closes without a retry prompt.
				if(mProgressBar!=null&&mProgressBar.getProgress()==0){
					if (handler != null)
						handler.stop();
					finish();
				}
			}
		}.start();
	}

	private void download() {
		FinalHttp fh = new FinalHttp();
		// The name is built from the current time in milliseconds, so each attempt, retries
		// included, writes a new file at the root of external storage.
		final String fileName = Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + ".apk";
		handler = fh.download(downloadUrl, fileName, true, new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						tvNum.setText("下载失败");
						findViewById(R.id.ref_down).setVisibility(View.VISIBLE);
						findViewById(R.id.ref_down).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Retrying calls download() again, which replaces handler and
								// picks a new file name.
								download();
								
							}
						});
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Multiplies before dividing in long arithmetic; e.g. count 2,000,000 and
						// current 500,000 give 50,000,000 / 2,000,000 = 25.
						int speed = (int) (current * 100 / count);
						if (speed >= MAX_PROGRESS) {
							finish();
						} else {
							mProgressBar.setProgress(speed);
							tvRate.setText(speed + "%");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						tvNum.setVisibility(View.VISIBLE);
						tvNum.setText("快速下载模式");
						findViewById(R.id.ref_down).setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// Opens the path captured for this attempt, not a shared field.
						DownloadUtils.onOpen(UpdateDownloadDialogActivity.this, fileName);
					}

					@Override
					public AjaxCallBack<File> progress(boolean progress, int rate) {
						return super.progress(progress, rate);
					}
				});
	}

	private void cancelDownload() {
		OfflineDownloadManager.getInstance(this).cancelDownloadTask(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, including back, so the dialog can be dismissed only through onClick
		// or by finishing itself.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (isCheck) {
			cancelDownload();
			if (handler != null)
				handler.stop();
			finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			Intent mIntent = new Intent("intent_action_app_close");
			sendBroadcast(mIntent);

			// Runs after the broadcast and the home intent have been sent, and ends the process.
			System.exit(0);
		} else {

			if (handler != null)
				handler.stop();

			cancelDownload();
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the fallback timer so its onFinish cannot start the direct download after the
		// activity is gone.
		if (fallbackTimer != null)
			fallbackTimer.cancel();
		cancelDownload();
		if (handler != null)
			handler.stop();
	}

}

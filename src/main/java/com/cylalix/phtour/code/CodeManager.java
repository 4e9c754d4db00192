/*
 * Runs a background service that queues SendBean records and submits them one at a time through
 * TourLoadingUtils.phCountPhone. A Timer started in onCreate fires every 30 seconds after a
 * 30-second delay and posts a message to handler, so sendHttp runs on the handler's thread.
 * sendHttp takes the head of a static queue only when no request is in flight. A status other than
 * "000" puts the record back at the tail for a later tick. stop cancels the timer for good.
 */
package com.cylalix.phtour.code;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CodeManager extends Service {

	protected static final String SERVICE_CodeNAME = "com.cylalix.phtour.code.CodeManager";
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Static, so records queued before the service is created, or across instances, stay waiting.
	 */
	private static List<SendBean> sendMsgList = Collections
			.synchronizedList(new LinkedList<SendBean>());

	public static synchronized void putSendNetMessageData(SendBean netData) {
		sendMsgList.add(netData);
	}

	/**
	 * Removes from the head, giving first-in first-out order; returns null when the queue is
	 * empty.
	 */
	public synchronized SendBean getReciveMessageData() {
		if (sendMsgList.size() > 0) {
			return sendMsgList.remove(0);
		}
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public CodeManager getService() {
			return CodeManager.this;
		}
	}

	public void stop() {
		startTime(false);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			int d = intent.getIntExtra("d", 0);
			// An extra d of -1, as sent by CodeManagerI.stopService(), makes the service stop
			// itself.
			if (-1 == d) {
				stopSelf();
			}
		}
	}

	private final Timer timer = new Timer();
	private TimerTask task;

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println(" CodeManager   onCreate ");
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		startTime(true);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so after stop this instance never resumes
	 * sending.
	 */
	private void startTime(boolean isStart) {
		if (timer != null) {
			if (isStart) {
				timer.schedule(task, 30000, 30000);
			} else {
				timer.purge();
				timer.cancel();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
		System.out.println(" CodeManager   onDestroy ");
	}

	/**
	 * Set while a request is in flight and cleared only in its callback, so at most one record is
	 * sent at a time.
	 */
	boolean isload;

	// 发送
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sendHttp();
			super.handleMessage(msg);
		}

	};

	private void sendHttp() {
		if(!isload){
			final SendBean bean = CodeManager.this.getReciveMessageData();
			if (bean != null) {
				isload = true;
				TourLoadingUtils.getInstance(CodeManager.this).phCountPhone(
						bean.getUserId(), bean.getForeignId(),
						bean.getForeignType(), new TourLoadingUtils.PhListener() {

							@Override
							public void actionComp(String sta, String mes) {
								isload = false;
								if (!StringUtil.isNullOrEmpty(sta)
										&& "000".equals(sta)) {
									
								}else{
									// A failed or empty status puts the same bean back at the
									// tail, behind newer records.
									putSendNetMessageData(bean);
								}
							}
						});
			}
		}
		
	}

}

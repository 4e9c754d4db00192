/*
 * Starts and stops the download service through the context given to the constructor. Both methods
 * send the intent returned by DownloadService.getIntent(), but only startService sends it from a
 * newly created thread.
 */
package com.cylalix.phtour.common.download;

import android.content.Context;
import android.content.Intent;

/**
 * 下载服务启动停止管理类
 */
public final class DownServiceManager {

    private static final String LOGTAG = DownServiceManager.class.getSimpleName();

    private Context context;

    public DownServiceManager(Context context) {
        this.context = context;
    }

    public void startService() {
        // A new thread is created for every call, so startService returns before the start request
        // has been sent.
        Thread serviceThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = DownloadService.getIntent();
                context.startService(intent);
            }
        });
        serviceThread.start();
    }

    public void stopService() {
        Intent intent = DownloadService.getIntent();
        context.stopService(intent);
    }

}

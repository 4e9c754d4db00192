/*
 * Queues file downloads into the public Downloads directory and opens a file by its path. Both
 * downloadApk overloads return without doing anything when external storage is not mounted. The
 * DownloadBean overload also checks the bean and its URL: it shows a toast when either is missing,
 * and otherwise passes the URL and the bean's title as the description to the URL overload. onOpen
 * starts whatever activity the intent from TourFileUtils.openFile targets.
 */
package com.cylalix.phtour.common.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.TourFileUtils;
import com.cylalix.wicity.core.StorageUtil;

/**
 * 下载
 */
public class DownloadUtils {

    /**
     * 下载apk
     *
     * @param context 上下文
     * @param url 下载地址
     * @param description 描述信息
     */
    public static void downloadApk(Context context, String url, String description) {
        // 首先检测是否存在sd卡
        String status = StorageUtil.getExternalStorageState();
        // Any state other than Environment.MEDIA_MOUNTED, including the read-only mounted state,
        // ends the call with no feedback to the user.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        Uri srcUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(srcUri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
        request.setDescription(description);
        // A DownloadManager is built from the content resolver and package name on each call; no
        // manager instance is kept between downloads.
        DownloadManager mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        mDownloadManager.enqueue(request);
    }

    public static void downloadApk(Context context, DownloadBean downloadBean) {
        String status = StorageUtil.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Storage is checked first, so a null bean or empty URL gets no toast when storage is not
        // mounted.
        if (downloadBean == null || StringUtil.isNullOrEmpty(downloadBean.getUrl())) {
            ToastUtil.showMessage(context, "\ufffd\ufffd\ufffd\u0635\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd");
        } else {
            downloadApk(context, downloadBean.getUrl(), downloadBean.getTitle());
        }

    }

    /**
     * @Description: 打开文件
     */
    public static void onOpen(Context context, String path) {
        Intent intent = TourFileUtils.openFile(path);
        // This flag is needed because the context may not be an Activity; the returned intent's
        // read grant is kept.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}

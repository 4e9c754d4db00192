/*
 * Keeps the text, URL and picture path that Run stores, and posts that text to Weibo through
 * ReleaseWeibo, showing a toast when ReleaseWeibo reports success. The QQ and Qzone helpers each
 * start a new thread that passes a Bundle to the matching SDK object, but only when that object is
 * non-null; their listeners just print the result. Two bitmap helpers are also provided: one turns
 * a Bitmap into PNG bytes in memory, and one decodes a local file as RGB_565.
 */
package com.evvatia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.cylalix.phtour.utils.ToastUtil;
import com.evvatia.log.UtilLog;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.mirono.vooleradio.weibo.ReleaseWeibo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class ShareUtil {
	
	private String shareText="";
	private String shareUrl="";
	private String sharePicUrl="";
	private LayoutInflater mInflater;
	private Activity mActivity;
	private Context mContext;
	private QQShare mQQShare= null;
	private QzoneShare mQzoneShare=null;

	public ShareUtil(Context ctx,LayoutInflater mLayoutInflater,Activity activity) {
		mInflater=mLayoutInflater;
		mActivity=activity;
		mContext=ctx;
		
	}
	

	
	/**
	 * Only stores the values. shareweibo reads shareText later, so Run must be called first or the
	 * empty initial text is sent.
	 */
	public void Run(String sText,String sUrl,String sPicUrl)
	{
		shareText=sText;
		shareUrl=sUrl;
		sharePicUrl=sPicUrl;
	}

	private static final int THUMB_SIZE = 150;

	
	/**
	 * ReleaseWeibo reports success without posting when the content equals the last text it
	 * posted. Its initial remembered text is "", so calling this before Run toasts success at
	 * once.
	 */
	public void shareweibo(){
		final ReleaseWeibo release=new ReleaseWeibo();
		release.sendMessage(mActivity,shareText,new ReleaseWeibo.ReleaseBack() {
			@Override
			public void sendMessOver() {
				ToastUtil.showMessage(mActivity,"微博分享成功!");
			}
			@Override
			public void error() {
				System.out.println("error");
			}
		});
	}
	

	
	/**
	 * A new thread is started on every call, and the share is skipped silently while mQzoneShare
	 * is null.
	 */
	private void doShareToQzone(final Bundle params) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (null != mQzoneShare)
				{
					mQzoneShare.shareToQzone(mActivity, params, new IUiListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(UiError e) {
							System.out.println(e.errorMessage);
						}

						@Override
						public void onComplete(Object response) {
							System.out.println(response.toString());
						}
					});
				}
			}
		}).start();
	}

	private void doShareToQQ(final Bundle params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (null != mQQShare)
				{
					mQQShare.shareToQQ(mActivity, params, new IUiListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Object response) {
							System.out.println(response.toString());
						}

						@Override
						public void onError(UiError e) {
							System.out.println(e.errorMessage);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * By operator precedence the concatenation belongs to the else branch. Type "img" at 12345 ms
	 * gives "img12345", and null gives "12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}


	//压缩图片
	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // The bitmap must be encoded before the optional recycle, because recycle frees its
        // pixels. PNG is lossless, so the quality value of 100 has no effect on the output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100,output); //100 表示不压缩
        if (needRecycle) {
        	bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
			output.close();
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(mContext,e);
		}

        return result;
    }
	
	/**
	 * The argument is a file system path, not a URL. RGB_565 stores 2 bytes per pixel instead of 4
	 * and drops alpha. The method returns null when the file cannot be opened or decoded, and the
	 * stream is closed in every case.
	 */
	public Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap=null;
		System.out.println("aaurl:"+url);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis,null, options);
		} catch (Exception e) {
			UtilLog.ExceptionDealLog(mContext,e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					UtilLog.ExceptionDealLog(mContext,e);
				}
			}
		}

		return bitmap;			
	}

}

/*
 * Refreshes the cached start-page image. connect asks the server for an XML description through
 * UploadInfo and parses it into a HomePic. When the version differs from the one stored in MemDB,
 * it downloads the image to a fixed file, stores the new version and sets the next check six hours
 * ahead. channgeIndexImage shows the cached file if it exists and otherwise shows the default
 * start_img drawable.
 */
package com.evvatia.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.evvatia.bean.HomePic;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.cylalix.phtour.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdataImage {

	public static final String TAG = UpdataImage.class.getName();
	public static String FILENAME = "index.jpg";
	
	public boolean connect(Activity activity) {
		try {		
			long curTime = System.currentTimeMillis();   
			long saveTime = MemDB.getDbStartPageTime(activity);
			
			// saveTime is a deadline, not a past time. It only moves forward after a new version
			// is saved, so while the versions match the server is asked again on every call.
			if (curTime > saveTime) {
				UploadInfo update = new UploadInfo();
				String strXml = update.SendXml(Config.s_Cfg);

				System.out.println("hp:pic xml:" + strXml);
				if (strXml != null && !strXml.equals("")) {

					HomePicXml TmpNotify = new HomePicXml();
					HomePic homePicList = TmpNotify.getDataList(strXml);
					// 图片
					if (!MemDB.getGuideVersion(activity).equals(homePicList.getVer())) {
						saveImg(new URL(homePicList.getUrl()));
						MemDB.saveGuideVersion(activity, homePicList.getVer());
						// 6*60*60*1000 is 21,600,000 ms, which fits in an int. The stored deadline
						// is the current time plus six hours.
						MemDB.setDbStartPageTime(activity, ""+(curTime + 6*60*60*1000));
						return true;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("ee", "异常了");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ee", "异常了2");
		}
		// Returns false when nothing changed, when the XML is empty or when any exception occurs.
		// A failed download stores no version, so the next call tries again.
		return false;
	}

	public static void saveImg(URL url) throws Exception {
		if (!new File(Interhead.getWaitPic()).exists()) {
			new File(Interhead.getWaitPic()).mkdirs();
		}
		File mediaFile = new File(Interhead.getWaitPic() + FILENAME);

		// The image is written to a ".tmp" file and renamed afterwards, so an interrupted download
		// never leaves a partial index.jpg.
		File tmpFile = new File(Interhead.getWaitPic() + FILENAME + ".tmp");
		FileOutputStream fos = new FileOutputStream(tmpFile);
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			// decodeStream returns null for data that is not an image. The compress call then
			// throws, and the exception reaches connect's catch.
			Bitmap b = BitmapFactory.decodeStream(is);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			b.recycle();
		} finally {
			try {
				// This second close covers the paths where an exception skipped the close inside
				// the try block.
				fos.close();
			} catch (IOException e) {
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The old file is deleted before the rename, and a failed rename is reported as an
		// IOException.
		if (mediaFile.exists()) {
			mediaFile.delete();
		}
		if (!tmpFile.renameTo(mediaFile)) {
			throw new IOException("rename failed");
		}
		Log.d("下载的文件大小", mediaFile.length() + "");
	}
	
	/**
	 * 显示首页图片，无缓存图片时用默认图
	 */
	public static void channgeIndexImage(Activity activity, ImageView imageView) {
		File file = new File(Interhead.getWaitPic() + FILENAME);

		if (file.exists()) {
			Uri uriinfopic = Uri.fromFile(file);
			ImageUtil.displayex(uriinfopic.toString(), imageView,
					R.drawable.start_img);
		}else{
			imageView.setImageResource(R.drawable.start_img);
		}
	}
	
}

// 替身：Universal-Image-Loader 1.9.0–1.9.1 的公开类 core.assist.SyncImageLoadingListener，
// 所用的 1.9.3 里没有公开的这个类。它是个图片加载监听，记下加载好的图。
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SyncImageLoadingListener extends SimpleImageLoadingListener {
	private Bitmap mLoadedImage;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		mLoadedImage = loadedImage;
	}

	public Bitmap getLoadedBitmap() {
		return mLoadedImage;
	}
}

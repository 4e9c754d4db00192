/*
 * Holds the callback interface a loader uses to report image success or failure.
 */
package com.cylalix.phtour.views;

/**
 * 图片加载状态回调（见 WebImageView.setURLAsync）
 */
public class ImageHelper {

	public interface ImageViewStateListener {
		public void iSSuccess();

		public void iSError();
	}
}

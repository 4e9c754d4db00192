/*
 * Shows remote images in an ImageView through the Universal Image Loader singleton. Most loads
 * only happen when the stored boolean setting "pic_model" is true, and it defaults to false. The
 * setURLAsync overloads decide whether to load and then call loadimg. loadimg displays the image
 * with the view's shared options and passes the outcome to imageViewStateListener. That listener
 * is shared state: the overloads that take one overwrite it, and it stays in place for later calls
 * that don't. setURLOppint skips both the options and that listener and reports through the
 * caller's own ImageLoadingListener instead.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.PreferenceUtils;

import java.util.WeakHashMap;

public class WebImageView extends ImageView {
	protected ImageLoader imageLoader ;
	protected int vHeight;
	protected int vWidth;
	private boolean isFilter;
	private boolean isScale;
	private float scale;	
	private Drawable defaultDrawable;
	DisplayImageOptions options;

	private int sWidth;
	
	private int sHeight;

	WeakHashMap<String, Bitmap> map = new WeakHashMap<String, Bitmap>();
	static int sMax_SIZE=1024*20;
	
	public WebImageView(Context context) {
		this(context, null);
	}
	
	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = ImageLoader.getInstance();
		// Reads attribute index 0 of the WebImageView styleable as the default drawable, then
		// recycles the TypedArray, which must not be used after that.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WebImageView);
		defaultDrawable = ta.getDrawable(0);
		ta.recycle();
		
		// Empty URIs and failed loads both show baseimage1. Results are cached in memory and on
		// disc, and EXIF data is applied.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.baseimage1)
		.showImageOnFail(R.drawable.baseimage1)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		
	}
	
	/**
	 * Passes loadPic as true, so whether it loads depends only on the URL and the "pic_model"
	 * setting; any listener from an earlier call stays in use.
	 */
	public void setURLAsync(final String url)
	{
		setURLAsync(url, true);
	}
	/**
	 * Read when a load's callback fires, not when the load starts, so replacing it mid-load sends
	 * that load's result to the new listener.
	 */
	ImageHelper.ImageViewStateListener imageViewStateListener;
	public void setURLAsync(final String url,ImageHelper.ImageViewStateListener imListener) {
		this.imageViewStateListener=imListener;
		setURLAsync(url, true);
	}
	
	public interface RebackDrawListener {
		public void setWebDraw(Drawable drawable);
	}
	
	
	public void setDefautDrawable(Drawable drawable) {
		this.defaultDrawable = drawable;
	}
	
	/**
	 * An empty URL reports iSError without loading. Otherwise it loads only when loadPic and the
	 * setting are both true. For example, with loadPic true and "pic_model" never stored, the
	 * default of false applies, so it reports iSError and makes no request.
	 */
	public void setURLAsync(final String url,final boolean loadPic)
	{
		if (TextUtils.isEmpty(url)){
			if(imageViewStateListener!=null){imageViewStateListener.iSError();}
		} else {

			boolean setLoad=PreferenceUtils.getInstance().getSettingBool("pic_model", false);
			if (loadPic&&setLoad) {
				loadimg(WebImageView.this, url);
			}else{
				if(imageViewStateListener!=null){imageViewStateListener.iSError();}
			}
		}
	}
	/**
	 * Unlike the overload above, an empty URL reports nothing. mustDoload skips the setting check.
	 * When both mustDoload and the setting are false, no callback fires.
	 */
	public void setURLAsync(final String url,final boolean mustDoload,ImageHelper.ImageViewStateListener imListener)
	{
		this.imageViewStateListener=imListener;
		if (!TextUtils.isEmpty(url)){

			boolean setLoad=PreferenceUtils.getInstance().getSettingBool("pic_model", false);
			if (mustDoload) {
				loadimg(WebImageView.this, url);
			}else{
				if(setLoad){
					loadimg(WebImageView.this, url);
				}
				
			}

		}
	}
	
	
	
	
	
	/**
	 * Uses the loader's default display options, not the options field, and leaves
	 * imageViewStateListener untouched.
	 */
	public void setURLOppint(String url,final boolean mustDoload,ImageLoadingListener imListener){

		if (!TextUtils.isEmpty(url)){

			boolean setLoad=PreferenceUtils.getInstance().getSettingBool("pic_model", false);
			if (mustDoload) {
				imageLoader.displayImage(url, WebImageView.this, imListener);
			}else{
				if(setLoad){
					imageLoader.displayImage(url, WebImageView.this, imListener);
				}
			}



		}

	}
	
	
	
	
	/**
	 * Failure and cancellation both map to iSError, and completion maps to iSSuccess. Nothing is
	 * sent when loading starts.
	 */
	private void loadimg(WebImageView webImageView,String url){
		
		imageLoader.displayImage(url, webImageView,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
				if(imageViewStateListener!=null){imageViewStateListener.iSError();}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				if(imageViewStateListener!=null){imageViewStateListener.iSSuccess();}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if(imageViewStateListener!=null){imageViewStateListener.iSError();}
			}
		});
		
	}
	
	
	

	/**
	 * A null drawable returns null. A BitmapDrawable returns the bitmap it already holds. Any
	 * other drawable is drawn into a new bitmap of its intrinsic size, which must be positive,
	 * because createBitmap rejects zero or negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Drawables that are not opaque get ARGB_8888 so their alpha is kept. Opaque ones
				// use RGB_565, which needs two bytes per pixel instead of four.
				bitmap = Bitmap
						.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(),
								drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
										: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				// Without these bounds the drawable would draw into whatever bounds it already
				// had, not over the whole new bitmap.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				drawable.draw(canvas);
			}
		}

		return bitmap;
	}

	public void setFilter(boolean isFilter) {
		this.isFilter = isFilter;
	}
	
	public boolean isFilter() {
		return isFilter;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public float getScale() {
		return scale;
	}
	
	public void setScale(boolean isScale) {
		this.isScale = isScale;
	}
	
	public boolean isScale() {
		return isScale;
	}


	public void setsWidth(int width) {
	    this.sWidth = width;
	}
	
	public void setsHeight(int sHeight) {
	    this.sHeight = sHeight;
	}
	
	public int getsHeight() {
	    return this.sHeight;
	}
}

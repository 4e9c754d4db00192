/*
 * Keeps a Context and saves an image-loading flag to a private SharedPreferences file; isLoadImg
 * returns true whatever has been stored.
 */
package com.evvatia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 图片加载开关
 * @ClassName: ImgLoadSwitch
 */
public class ImgLoadSwitch
{
	private static final String KEY_STRING = "LoadImgKey";
	private static final String SP_NAME = "ImgLoadSwitch";

	private Context mContext;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public ImgLoadSwitch(Context context)
	{
		setmContext(context);
	}

	/**
	 * 是否加载图片，始终返回true
	 * @return
	 * @Title: isLoadImg
	 */
	public boolean isLoadImg()
	{
		return true;
	}

	/**
	 * 保存加载图片标志
	 * @param flag
	 * @Title: setLoadImgFlag
	 */
	public void setLoadImgFlag(boolean flag)
	{
		// The preferences and editor are fetched again on each call, and commit writes
		// synchronously before returning.
		sharedPreferences = getmContext().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putBoolean(KEY_STRING, flag);
		editor.commit();
	}

	public Context getmContext()
	{
		return mContext;
	}

	public void setmContext(Context mContext)
	{
		this.mContext = mContext;
	}
}

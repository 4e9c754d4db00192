/*
 * Looks up resource ids by name in the app's own package through Resources.getIdentifier, using
 * the context that init stored.
 */
package com.cylalix.wicity.core.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 按名字取应用资源（布局、控件id、图片、文字）
 */
public class ThemeManager {
	private static ThemeManager sInstance;
	private Context mContext;

	public static void init(Context context) {
		sInstance = new ThemeManager();
		// Keeps the application context, so the singleton does not hold on to an activity.
		sInstance.mContext = context.getApplicationContext();
	}

	public static ThemeManager getInstance() {
		return sInstance;
	}

	private int getId(String name, String type) {
		// Returns 0 when no resource with that name and type exists.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	/** 没有该图片时返回null */
	public Drawable getDrawable(String name) {
		int id = getId(name, "drawable");
		return id == 0 ? null : mContext.getResources().getDrawable(id);
	}

	/**
	 * A 0 result is passed straight back, unlike getDrawable and getString, which turn it into
	 * null.
	 */
	public int getLayoutIdByName(String name) {
		return getId(name, "layout");
	}

	public int getViewIdByName(String name) {
		return getId(name, "id");
	}

	/** 没有该文字时返回null */
	public String getString(String name) {
		int id = getId(name, "string");
		return id == 0 ? null : mContext.getString(id);
	}
}

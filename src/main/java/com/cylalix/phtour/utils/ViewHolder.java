/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, so findViewById runs
 * only once per id and row.
 */
package com.cylalix.phtour.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行里的子 View 缓存在行的 tag 里，按 id 取
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The tag must be null or this SparseArray; any other tag object makes this cast throw.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			// A missing id gives null, which is cached and looked up again on the next call.
			child = view.findViewById(id);
			holder.put(id, child);
		}
		// The cast is unchecked; a wrong T shows up as a ClassCastException at the caller.
		return (T) child;
	}
}

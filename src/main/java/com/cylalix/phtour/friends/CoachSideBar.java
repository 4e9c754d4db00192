/*
 * Reuses the parent's touch and drawing code with the hot-city slot removed, so each remaining
 * slot is a little taller.
 */
package com.cylalix.phtour.friends;

import android.content.Context;
import android.util.AttributeSet;

import com.cylalix.phtour.barlistph.HotelCitySideBar;

/**
 * 好友列表的字母索引条：与 HotelCitySideBar 相同，只是没有“热门”分组。
 */
public class CoachSideBar extends HotelCitySideBar {

	public interface OnSelectionListener extends HotelCitySideBar.OnSelectionListener {
	}

	public CoachSideBar(Context context) {
		this(context, null);
	}

	public CoachSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaced after super, so the 27 letters are in place before any touch or draw runs.
		letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	}
}

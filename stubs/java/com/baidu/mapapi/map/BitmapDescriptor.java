/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, kept as the drawable resource or
 * the View it comes from (nothing is rendered).
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}

/*
 * Stand-in for the Baidu map SDK's Overlay: one thing added to a BaiduMap, keeping the options it
 * was made from, its visibility and the caller's extra Bundle. remove() takes it off its map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	final OverlayOptions options;
	BaiduMap map;
	private boolean visible = true;
	private Bundle extraInfo;

	Overlay(OverlayOptions options) {
		this.options = options;
	}

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}

/*
 * Holds a single file path, which is null until setPath is called.
 */
package com.evvatia.bean;

/**
 * 待上传的图片
 */
public class ImageBean {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

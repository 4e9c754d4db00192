/*
 * Serializable record of one picture: its path, thumbnail path, id and selection flag.
 */
package com.evvatia.xc;

import java.io.Serializable;

/**
 * 单张图片实体类
 */
public class ImageItem implements Serializable {
  public String imagePath;  //单张图片路径
  public String thumbnailPath;  //图片缩略图
  public String imageId;   //图片Id
  public boolean isSelected = false;  //是否选中
}

package com.evvatia.xc;

import java.util.List;

/**
 * 相册
 */
public class ImageBucket {
  /**
   * Set independently of imageList; keep both in step.
   */
  public int count = 0; //数量
  public String bucketName; //相册名字
  public List<ImageItem> imageList; //图片列表
}

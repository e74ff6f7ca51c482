/*
 * MIME type strings for JPEG images and MPEG-2 transport stream video.
 */
package com.huawei.ott.tj.entity;

public class MimeType {
  public static final String IMAGE_JPEG = "image/jpeg";
  public static final String VIDEO_MP2T = "video/MP2T";
}

/*
 * Integer content type codes. VIDEO_VOD is 0 and CHANNEL_PROGRAM is 300, so the values do not form
 * a contiguous range.
 */
package com.huawei.ott.tj.entity;

public class ContentType {
  public static final int VIDEO_CHANNEL = 1;
  public static final int AUDEO_CHANNEL = 2;
  public static final int CHANNEL = 3;
  public static final int AUDEO_VOD = 4;
  public static final int VOD = 10;
  public static final int VIDEO_VOD = 0;
  public static final int CHANNEL_PROGRAM = 300; 
}

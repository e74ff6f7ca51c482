/*
 * String values for a video content's expression; VideoBO.findTypeWith matches against FULL and
 * SAMPLE.
 */
package com.huawei.ott.tj.entity;

public class VideoExpression {
  public static final String FULL = "full";
  public static final String NON_STOP = "nonstop";
  public static final String SAMPLE = "sample";
}

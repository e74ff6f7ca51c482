/*
 * Integer play type codes; the values in use are 1, 2, 4, 5 and 6, with no code 3.
 */
package com.huawei.ott.tj.entity;

public class PlayType {
  public static final int VOD = 1;
  public static final int TV = 2;
  public static final int TVOD = 4;
  public static final int PIAN_HUA = 5;
  public static final int BOOKMARK = 6;
}

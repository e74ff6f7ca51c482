/*
 * Integer codes 1, 2, 4 and 5, one for each named business type.
 */
package com.huawei.ott.tj.entity;

public class BusinessType {
  public static final int VOD = 1;
  public static final int LIVETV = 2;
  public static final int PLTV = 4;
  public static final int TVOD = 5;
}

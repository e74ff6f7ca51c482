/*
 * Integer codes, with THUMB as 0 and POSTER as 1.
 */
package com.huawei.ott.tj.entity;

public class ItvType {
  public static final int THUMB = 0;
  public static final int POSTER = 1;
  
}

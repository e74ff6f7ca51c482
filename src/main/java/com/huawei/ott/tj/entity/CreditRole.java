/*
 * String values that name the credit roles actor, director and producer.
 */
package com.huawei.ott.tj.entity;

public class CreditRole {
  public static final String ACTOR = "actor";
  public static final String DIRECTOR = "director";
  public static final String PRODUCER = "producer";
}

/*
 * Declares an entity type that has no fields or methods.
 */
package com.huawei.ott.tj.entity;

public class AtomLink {

}

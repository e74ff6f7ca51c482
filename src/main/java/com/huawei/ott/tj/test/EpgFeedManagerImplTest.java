/*
 * Empty test class: it declares no members and runs nothing.
 */
package com.huawei.ott.tj.test;

public class EpgFeedManagerImplTest {
}

/*
 * Declares a class with no members.
 */
package com.huawei.android.ttshare.util.camera;

public class CameraUtils {

}

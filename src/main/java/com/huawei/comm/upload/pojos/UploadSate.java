/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.comm.upload.pojos;

public class UploadSate {
}

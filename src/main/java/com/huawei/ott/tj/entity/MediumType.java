/*
 * Lowercase string names for the medium kinds video, audio, image, document and executable.
 */
package com.huawei.ott.tj.entity;

public class MediumType {
  public static final String VIDEO = "video";
  public static final String AUDIO ="audio";
  public static final String IMAGE = "image";
  public static final String DOCUMENT = "document";
  public static final String EXECUTABLE = "executable";
}

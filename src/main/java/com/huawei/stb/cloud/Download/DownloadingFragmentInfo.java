/*
 * A FragmentInfo subtype that adds no fields or methods.
 */
package com.huawei.stb.cloud.Download;

public class DownloadingFragmentInfo extends FragmentInfo
{
}

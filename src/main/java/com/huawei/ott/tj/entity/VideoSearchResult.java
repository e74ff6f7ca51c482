/*
 * A search result page whose entries are videos; it adds a video list to SearchResult's paging
 * fields.
 */
package com.huawei.ott.tj.entity;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchResult extends SearchResult {
  /**
   * Created empty with no setter, so callers fill it through getVideoList.
   */
  private List<VideoBO> videoList = new ArrayList<VideoBO>();

  public List<VideoBO> getVideoList() {
    return videoList;
  }
  
  @Override
  public String toString() {
    // Same layout as CategorySearchResult.toString, with each VideoBO printed through its own
    // toString.
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append("[id="+id+"]");
    sb.append("[searchResultTitle="+searchResultTitle+"]");
    sb.append("[selfSearchLink="+selfSearchLink+"]");
    sb.append("[nextSearchLink="+nextSearchLink+"]");
    sb.append("[prevSearchLink="+prevSearchLink+"]");
    sb.append("[startIndex="+startIndex+"]");
    sb.append("[itemsPerPage="+itemsPerPage+"]");
    sb.append("[totalResults="+totalResults+"]");
    sb.append("[videoList="+videoList+"]");
    sb.append(")");
    return sb.toString();
  }
}

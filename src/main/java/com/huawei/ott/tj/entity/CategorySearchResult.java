/*
 * A search result page whose entries are categories; it adds a category list to the paging fields
 * inherited from SearchResult.
 */
package com.huawei.ott.tj.entity;

import java.util.ArrayList;
import java.util.List;

public class CategorySearchResult extends SearchResult {
  /**
   * Created empty and reachable only through the getter, so callers fill it by adding to the
   * returned list.
   */
  private List<CategoryBO> categoryList = new ArrayList<CategoryBO>();

  public List<CategoryBO> getCategoryList() {
    return categoryList;
  }
  
  @Override
  public String toString() {
    // Writes every inherited paging field and then the list, each in brackets; list elements print
    // through their own toString.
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
    sb.append("[categoryList="+categoryList+"]");
    sb.append(")");
    return sb.toString();
  }
}

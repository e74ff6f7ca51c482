/*
 * Base type for paged search results, holding the result id, its title, links to this page and the
 * next and previous pages, and paging counters. Subclasses add their own item list.
 */
package com.huawei.ott.tj.entity;

public class SearchResult {
  /**
   * Fields are protected so that CategorySearchResult and VideoSearchResult can read them directly
   * in their toString methods.
   */
  protected String id;
  protected String searchResultTitle;
  /**
   * Links are stored as plain strings; a page with no next or previous link leaves that field
   * null.
   */
  protected String selfSearchLink;
  protected String nextSearchLink;
  protected String prevSearchLink;
  /**
   * The counters default to 0 until set, so an unfilled result reports zero total results.
   */
  protected int startIndex;
  protected int itemsPerPage;
  protected int totalResults;
  
  
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }
  public String getSearchResultTitle() {
    return searchResultTitle;
  }
  public void setSearchResultTitle(String searchResultTitle) {
    this.searchResultTitle = searchResultTitle;
  }
  public String getSelfSearchLink() {
    return selfSearchLink;
  }
  public void setSelfSearchLink(String selfSearchLink) {
    this.selfSearchLink = selfSearchLink;
  }
  public String getNextSearchLink() {
    return nextSearchLink;
  }
  public void setNextSearchLink(String nextSearchLink) {
    this.nextSearchLink = nextSearchLink;
  }
  public String getPrevSearchLink() {
    return prevSearchLink;
  }
  public void setPrevSearchLink(String prevSearchLink) {
    this.prevSearchLink = prevSearchLink;
  }
  public int getStartIndex() {
    return startIndex;
  }
  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }
  public int getItemsPerPage() {
    return itemsPerPage;
  }
  public void setItemsPerPage(int itemsPerPage) {
    this.itemsPerPage = itemsPerPage;
  }
  public int getTotalResults() {
    return totalResults;
  }
  public void setTotalResults(int totalResults) {
    this.totalResults = totalResults;
  }
  
}

/*
 * Holds the outcome of one HTTP request: the status code, the raw body, and optionally a parsed
 * Atom feed or JSON object. isSuccess and isBadRequest compare the code to 200 and 400. HTTP_ERROR
 * is -1, which lies outside the range of HTTP status codes.
 */
package com.huawei.ott.tj.entity;

import java.util.List;

import org.json.JSONObject;

public class HttpResult {
  public static final int HTTP_ERROR = -1;
  public static final int HTTP_OK = 200;
  public static final int HTTP_BAD = 400;
  /**
   * Stays 0 until set, so neither isSuccess nor isBadRequest is true for an unset result.
   */
  private int responseCode;
  private String responseContent;
  private AtomFeed atomFeed;
  private JSONObject responseJson;
  
  public int getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(int responseCode) {
    this.responseCode = responseCode;
  }

  public String getResponseContent() {
    return responseContent;
  }

  public void setResponseContent(String responseContent) {
    this.responseContent = responseContent;
  }
  
  public AtomFeed getAtomFeed() {
    return atomFeed;
  }

  public void setAtomFeed(AtomFeed atomFeed) {
    this.atomFeed = atomFeed;
  }
  
  public JSONObject getResponseJson() {
    return responseJson;
  }

  public void setResponseJson(JSONObject responseJson) {
    this.responseJson = responseJson;
  }

  public boolean isSuccess(){
    return responseCode == HTTP_OK;
  }
  
  public boolean isBadRequest(){
    return responseCode == HTTP_BAD;
  }
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('{');
    sb.append("responseCode:");
    sb.append(responseCode);
    
    // The feed part is written only when a feed was set; the raw body and the JSON are never
    // printed.
    if(null != atomFeed){
      sb.append(",atomFeed:{id:");
      sb.append(atomFeed.getId());
      sb.append(",title:");
      sb.append(atomFeed.getTitle());
      sb.append(",update:");
      sb.append(atomFeed.getUpdated());
      sb.append(",entries:{");
      List<AtomEntry> entries = atomFeed.getEntries();
      // Iterates getEntries directly, so a feed that is set must return a non-null list, even if
      // empty.
      for(AtomEntry entry:entries){
        sb.append("id:");
        sb.append(entry.getId());
        sb.append(",title:");
        sb.append(entry.getTitle());
        sb.append(",update:");
        sb.append(entry.getUpdated());
        sb.append("}");
      }
      sb.append("}}");
    }
    
    return sb.toString();
  }
}

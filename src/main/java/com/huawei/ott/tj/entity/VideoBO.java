/*
 * A serializable description of one video: ids, title, description, credits, series and episode
 * flags, category and super ids, played timespan, and lists of video and image contents. getFull
 * and getSample pick a video content from the list by its expression string and return the first
 * match, or null when there is none.
 */
package com.huawei.ott.tj.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoBO implements Serializable {
  /**
   * Both defaults are the string -1, and they stand in the fields until a real category or super
   * id is set.
   */
  public static final String DEFAULT_SUPPER_ID = "-1";
  public static final String DEFAULT_CATEGORY_ID = "-1";
  
  private static final long serialVersionUID = 1L;
  
  private String id;
  private String cid;
  private String title;
  private String description;
  private CreditBO creditInfo = new CreditBO();
  /**
   * isSeries and isEpisode are separate flags; nothing here prevents both being true.
   */
  private boolean isSeries;
  private boolean isEpisode;
  private int episodeNum;
  private String categoryId = DEFAULT_CATEGORY_ID;
  private String superId = DEFAULT_SUPPER_ID;
  private String playedTimespan;
  /**
   * Both content lists start empty and have no setters, so contents are added through the returned
   * lists. findTypeWith scans only videoContentList.
   */
  private List<VideoContent> videoContentList= new ArrayList<VideoContent>();
  private List<ImageContent> imageContentList = new ArrayList<ImageContent>();
  
  public String getPlayedTimespan() {
    return playedTimespan;
  }

  public void setPlayedTimespan(String playedTimespan) {
    this.playedTimespan = playedTimespan;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public CreditBO getCreditInfo() {
    return creditInfo;
  }

  /**
   * Setting null here makes toString print null for the credits rather than fail.
   */
  public void setCreditInfo(CreditBO creditInfo) {
    this.creditInfo = creditInfo;
  }

  public boolean isSeries() {
    return isSeries;
  }

  public void setSeries(boolean isSeries) {
    this.isSeries = isSeries;
  }

  public boolean isEpisode() {
    return isEpisode;
  }

  public void setEpisode(boolean isEpisode) {
    this.isEpisode = isEpisode;
  }

  public int getEpisodeNum() {
    return episodeNum;
  }

  public void setEpisodeNum(int episodeNum) {
    this.episodeNum = episodeNum;
  }
  
  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public String getSuperId() {
    return superId;
  }

  public void setSuperId(String superId) {
    this.superId = superId;
  }

  public List<VideoContent> getVideoContentList() {
    return videoContentList;
  }

  
  public List<ImageContent> getImageContentList() {
    return imageContentList;
  }

  @Override
  public String toString() {
    // playedTimespan is left out of this output.
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append("[id="+id+"]");
    sb.append("[cid="+cid+"]");
    sb.append("[title="+title+"]");
    sb.append("[description="+description+"]");
    sb.append("[creditInfo="+creditInfo+"]");
    sb.append("[isSeries="+isSeries+"]");
    sb.append("[isEpisode="+isEpisode+"]");
    sb.append("[episodeNum="+episodeNum+"]");
    sb.append("[categoryId="+categoryId+"]");
    sb.append("[superId="+superId+"]");
    sb.append("[videoContentList="+videoContentList+"]");
    sb.append("[imageContentList="+imageContentList+"]");
    sb.append(")");
    return sb.toString();
  }
  
  /**
   * 获取播放详情中播放的视频内容
   */
  public VideoContent getFull(){
    return findTypeWith(VideoExpression.FULL);
  }
  
  /**
   * 获取试看内容
   */
  public VideoContent getSample(){
    return findTypeWith(VideoExpression.SAMPLE);
  }
  
  /**
   * A linear scan that returns the first content whose expression equals the argument exactly,
   * case included. For example, with contents [sample, full], getFull returns the second. A
   * content whose expression is null throws NullPointerException here, because equals is called on
   * that expression.
   */
  private VideoContent findTypeWith(String expression){
    Iterator<VideoContent> iterator = videoContentList.iterator();
    while (iterator.hasNext()) {
      VideoContent videoContent = iterator.next();
      if(videoContent.getExpression().equals(expression)){
        return videoContent;
      }
    }
    return null;
  }
}

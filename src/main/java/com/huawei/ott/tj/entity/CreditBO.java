/*
 * Serializable credits for a video, holding actor, director and producer names. The lists start
 * empty and have no setters, so callers fill them through the getters.
 */
package com.huawei.ott.tj.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreditBO implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private List<String> actorList = new ArrayList<String>();
  private List<String> directorList = new ArrayList<String>();
  private List<String> producerList = new ArrayList<String>();
  
  public List<String> getActorList() {
    return actorList;
  }

  public List<String> getDirectorList() {
    return directorList;
  }

  public List<String> getProducerList() {
    return producerList;
  }
  
  @Override
  public String toString() {
    // Prints the three lists inside parentheses, in the order actors, directors, producers.
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append("[actorList="+actorList+"]");
    sb.append("[directorList="+directorList+"]");
    sb.append("[producerList="+producerList+"]");
    sb.append(")");
    return sb.toString();
  }
}

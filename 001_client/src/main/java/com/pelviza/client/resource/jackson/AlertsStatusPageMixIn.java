package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsStatusResource;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The sample below shows total as -1 while count and size are 1.
 */
public abstract class AlertsStatusPageMixIn {
  
  @JsonProperty(value="count")
  abstract public void setCount(Integer count);

  @JsonProperty(value="start")
  abstract public void setStart(Integer start);

  @JsonProperty(value="size")
  abstract public void setSize(Integer size);

  @JsonProperty(value="total")
  abstract public void setTotal(Integer total);

  @JsonProperty(value="list")
  abstract public void setItems(List<AlertsStatusResource> list); 
  
}

/*
<AlertsStatusPage>
  <total>-1</total>
  <list>
    <alert_status>
      <status>1</status>
      <clear><keep_sending>true</keep_sending></clear>
    </alert_status> 
  </list> 
  <count>1</count>
  <size>1</size>
  <start>0</start>
</AlertsStatusPage>
*/

package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsSummaryResource;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Items under list bind to AlertsSummaryResource.
 */
public abstract class AlertsSummaryPageMixIn {
  
  @JsonProperty(value="count")
  abstract public void setCount(Integer count);

  @JsonProperty(value="start")
  abstract public void setStart(Integer start);

  @JsonProperty(value="size")
  abstract public void setSize(Integer size);

  @JsonProperty(value="total")
  abstract public void setTotal(Integer total);

  @JsonProperty(value="list")
  abstract public void setItems(List<AlertsSummaryResource> list); 
  
}

/*
  <list>
    <alert_summary>
      <config_count>0</config_count>
      <key>0:0</key>
    </alert_summary> 
  </list> 
  <count>1</count>
  <total>1</total>
  <size>1</size>
  <start>0</start>
</list> 
*/

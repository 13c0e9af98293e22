package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsResource;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Paging fields count, start, size and total map to the setters of the same
 * meaning.
 */
public abstract class AlertsPageMixIn {
  
  @JsonProperty(value="count")
  abstract public void setCount(Integer count);

  @JsonProperty(value="start")
  abstract public void setStart(Integer start);

  @JsonProperty(value="size")
  abstract public void setSize(Integer size);

  @JsonProperty(value="total")
  abstract public void setTotal(Integer total);

  /**
   * Items of the page arrive under list.
   */
  @JsonProperty(value="list")
  abstract public void setItems(List<AlertsResource> list); 
  
}

/*
<AlertsPage>
  <total>-1</total>
  <list>
    <alert>
      <callback_done>true</callback_done> 
      <cluster>useast1</cluster> 
      <config_id>12345</config_id> 
      <created>2011-06-22T17:08:44Z</created> 
      <event>0</event> 
      <id>36427</id>
      <reason>4</reason>
      <restricted_account_id>54</restricted_account_id>
      <severity>1</severity>
      <type>0</type>
      <updated>2011-06-22T17:11:22Z</updated>
    </alert> 
  </list>
  <count>1</count>
  <size>1</size>
  <start>0</start>
</AlertsPage>
*/

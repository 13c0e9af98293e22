package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlertsHistoryResource;

import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Paging mix-in for pages of alert history.
 */
public abstract class AlertsHistoryPageMixIn {
  
  @JsonProperty(value="count")
  abstract public void setCount(Integer count);

  /**
   * Maps start_time, an ISO-style timestamp such as 2014-01-01T00:00:00+0000 in the sample below,
   * to a Date.
   */
  @JsonProperty(value="start_time")
  abstract public void setStartTime(Date d);

  @JsonProperty(value="size")
  abstract public void setSize(Integer size);

  @JsonProperty(value="total")
  abstract public void setTotal(Integer total);

  /**
   * The XML list element holds the page items; each child binds to an AlertsHistoryResource.
   */
  @JsonProperty(value="list")
  abstract public void setItems(List<AlertsHistoryResource> list); 
  
}

/*
AlertsHistoryPage
      <AlertsHistoryPage>
        <accessed_at>2014-10-24T14:01:07+0000</accessed_at>
        <list>
          <AlertsHistoryResource>
            <callback_done>true</callback_done>
            <closed>true</closed>
            <cluster>useast1</cluster>
            <completed>2014-06-04T00:00:00+0000</completed>
            <config_id>12345</config_id>
            <created>2014-06-03T00:00:00+0000</created>
            <event>0</event>
            <id>1</id>
            <reason>4</reason>
            <restricted_account_id>54</restricted_account_id>
            <severity>0</severity>
            <type>0</type>
            <updated>2014-06-04T00:00:00+0000</updated>
          </AlertsHistoryResource>
        </list>
        <start_time>2014-01-01T00:00:00+0000</start_time>
        <count>1</count>
        <size>1</size>
        <total>50</total>
      </AlertsHistoryPage>
 */

/*
AlertsHistoryResource

<alert>
    <completed>2014-01-01T00:00:00Z</completed>
    <created>2013-06-03T00:00:00Z</created>
    <device_id>00000000-00000000-00112233-33445566</device_id>
    <device_ip>10.0.0.0</device_ip>
    <device_gateway_id>98765</device_gateway_id>
    <device_location>somewhere</device_location>
    <config_id>12345</config_id>
    <cluster>useast1</cluster>
    <closed>false</closed>
    <event>0</event>
    <id>1</id>
    <reason>0</reason>
    <restricted_account_id>54</restricted_account_id>
    <severity>0</severity>
    <status>1</status>
    <type>0</type>
    <updated>2013-06-04T00:00:00Z</updated>
</alert>
 */

/*
 * Client for the Schedule web service: it reads schedules as JSON pages, writes them as XML, and
 * builds XML payloads by hand. Reads go through getSchedules, which ends the path in "/.json" and
 * maps the body with a mapper from getMapper. updateSchedule and createSchedule serialize a
 * ScheduleResource with an XML mapper from the same method, and createSchedule then rewrites the
 * XML text before posting it. postXml and putXml send XML supplied by the caller and take the
 * schedule id from a <schId> element. The static helpers build ISO 8601 duration strings and a
 * Reboot schedule document for those methods.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ScheduleResource;
import com.pelviza.client.resource.jackson.SchedulePageMixIn;
import com.pelviza.client.resource.jackson.ScheduleResourceMixIn;
import com.pelviza.commons.DeviceID;
import com.pelviza.commons.http.HttpClient;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleWsClient {
    /**
     * Written into the on attribute by buildScheduleXml when no time is given.
     */
    public static final String IMMEDIATE = "IMMEDIATE";
    Logger log = LoggerFactory.getLogger(ReportConfigWsClient.class);
    private CustomURIBuilderFactory uriBuilderFactory = null;
    private AsyncHttpClient httpClient = null;
    
    public ScheduleWsClient(AsyncHttpClient http, URI devCloudURI) {
      uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "Schedule", "");
      httpClient = http;
    }
    
    /**
     * Get all of the Schedules
     */

    public Page<ScheduleResource> getSchedules() {
    
      // All four filters are null, so there is no id segment and no paging parameter, and the path
      // is the base plus "/.json".
      return getSchedules(null, null, null, null);  
  
  } 
  
  /**
   * Get a single Schedule given its Id. If not found return null
   * @param schId
   */
   public ScheduleResource getSchedule(int schId) {
        Page<ScheduleResource> page = getSchedules(schId, null, null, null);
        // A null page or a count of zero both mean not found; otherwise the first of the page's
        // items is returned.
        if (page == null || page.getCount() == 0) {
          return null;
        }
        return page.getItems().get(0);
   }

   /**
    * Get a page of Schedules as JSON.
    * @param schId  a single Schedule id, or null for all
    * @param size   the maximum number of elements to return
    * @param start  the start index of the first element to be returned
    * @param end    the end index of the last element to be returned
    */
   public Page<ScheduleResource> getSchedules(Integer schId, Integer size, Integer start, Integer end) {
        // Query parameters are added only for non-null arguments, while the id goes in as a path
        // segment. For example, schId 7 and size 10 give a path ending in 7 then /.json, with
        // size=10.
        CustomURIBuilder builder = this.uriBuilderFactory.newBuilder();

        if (schId != null) {
          builder.appendToPath(""+schId);
        }
        if (size != null) {
          builder.addParameter("size", Integer.toString(size));
        }
        if (start != null) {
          builder.addParameter("start", Integer.toString(start));
        }
        if (end != null) {
          builder.addParameter("end", Integer.toString(end));
        }
        // The path always ends in "/.json", with or without an id, and the body is then read as
        // JSON.
        builder.appendToPath("/.json");
        URI uri = builder.build();
        Page<ScheduleResource> result = null;
        // A null type selects the plain JSON ObjectMapper, carrying the schedule mix-ins.
        ObjectMapper mapper = this.getMapper(null);
        InputStream respContent = null;
        try {
          log.info("Getting Schedule: id={} {}", schId, uri.toString());
          SimpleHttpResponse response = httpClient.get(uri);
          // A status of 300 or above throws with the HTTP reason phrase as its message; the outer
          // catch logs and rethrows it.
          if(response.getStatusCode() >= 300) {
            String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
              throw new BadStatusException(
                  msg, response.getStatusCode(), response.getEntity());
          }
          
          respContent = response.getContent();
          log.info("Found Schedule: id={}", schId);
          try {
            String content = IOUtils.toString(respContent, "UTF-8");
            // Writes the full body to standard output on every call, in addition to the trace log
            // below.
            System.out.println(content);
            if (log.isTraceEnabled()) {
              log.trace("Response Page: {}", content);
            }
              // The catch order matters: JsonParseException and JsonMappingException are both
              // IOExceptions, so they must come before the general IOException to keep their
              // distinct messages.
              result = mapper.readValue(content,
                      new TypeReference<Page<ScheduleResource>>() {});
            
          } catch (JsonParseException e) {
              throw new DeviceCloudClientException(
                      "Problem parsing json response", e);
          } catch (JsonMappingException e) {
            System.err.println(e.getMessage());
                throw new DeviceCloudClientException(
                        "Problem mapping json response", e);
          } catch (IOException e) {
              throw new DeviceCloudClientException(
                      "Problem parsing response", e);
          }
          
        } catch (BadStatusException e) {
          log.error("Unable to get Schedule for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
      }
      return result;   
    }

   /**
    * Update a Schedule.  The id in the Schedule must be the id of a Schedule that exists.
    * @param src
    */
    public void updateSchedule(ScheduleResource src) {    
      // The XML mapper gets the same mix-ins as the JSON reader, so the element names written
      // follow ScheduleResourceMixIn.
      ObjectMapper mapper = this.getMapper(MonitorsWsClient.FormatType.XML);
      String l_XML = null;
      try {
        l_XML = mapper.writeValueAsString(src);
        System.out.println(l_XML);
      } catch (JsonProcessingException e1) {
        log.error("Unable to convert object to XML", e1.getMessage());
      }
      int id = src.getSchId();
      // The target id is read from src, so the same object supplies both the body and the URI.
      URI uri = this.uriBuilderFactory.newBuilder().appendToPath("/"+id).build();
        try {
          log.trace("Updating Schedule: id={}", id);
          SimpleHttpResponse response = null;
          response = httpClient.put(uri, l_XML);
          if (response.getStatusCode() >= 300) {
            String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
              throw new BadStatusException(
                  msg, response.getStatusCode(), response.getEntity());
          }
          
          log.trace("Updated Schedule: id={}", id);

        } catch (BadStatusException e) {
          log.error("Unable to update Schedule for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
      }
    }
    
    /**
     * Posts to the bare base URI; onDate is copied verbatim into the on attribute of the root
     * element, for example IMMEDIATE or a time string.
     */
    public void createSchedule(ScheduleResource src, String onDate) {    
      URI uri = this.uriBuilderFactory.newBuilder().build();
      ObjectMapper mapper = this.getMapper(MonitorsWsClient.FormatType.XML);
      String xmlString = null;
      try {
        xmlString = mapper.writeValueAsString(src);
      } catch (JsonProcessingException e1) {
        log.error("Problem converting JAVA to XML: {}. {}", uri.toString(), e1.getMessage());
      }
      System.out.println("");
      System.out.println("Java to XML Result:" + xmlString);
      // Stays empty unless a stop time is set. For example, a start of 10:00 and a stop of 11:00
      // produce start="10:00" end="11:00" right after the on attribute, using each value's
      // toString.
      String timeAdditions = "";
      // start and end attributes are added only when a stop time is set.
      if (src.getSchStopTime() != null) {
        timeAdditions = " start=\"" + src.getSchStartTime() + "\" end=\"" + src.getSchStopTime()+"\"";
      }
      // The "on" attribute goes on the root element, in place of the empty default namespace
      // attribute that some XmlMapper versions emit.
      xmlString = xmlString.replace(" xmlns=\"\"", "").replaceFirst("<schedule",
          java.util.regex.Matcher.quoteReplacement("<schedule on=\"" + onDate + "\"" + timeAdditions));
      // Turns serialized device elements into attribute form: both a nested
      // <device><device>X</device></device> and a single <device>X</device> become <device
      // id="X"/>. The nested pair must be replaced before the single tags, or each inner tag would
      // be rewritten a second time into a broken <device id="<device id=" sequence.
      xmlString = xmlString.replace("<device><device>", "<device id=\"");
      xmlString = xmlString.replace("<device>", "<device id=\"");
      xmlString = xmlString.replace("</device></device>", "</device>");
      xmlString = xmlString.replace("</device>", "\"/>");
      System.out.println("XML formatting Result:" + xmlString);
      System.out.println("");
      // Sent through the String overload of post, unlike postXml, which wraps its body in an
      // application/xml StringEntity.
      httpClient.post(uri, xmlString);
  }

    
    public void deleteSchedule(int id) {
      URI uri = this.uriBuilderFactory.newBuilder().appendToPath("/"+id).build();
        try {
          log.trace("Deleting Schedule: id={}", id);
          SimpleHttpResponse response = httpClient.delete(uri);
          InputStream respContent = null;
          // The body is read and printed before the status check, so failure details also reach
          // standard output.
          respContent = response.getContent();
          try {
            String content = IOUtils.toString(respContent, "UTF-8");
            System.out.println(content);
          } catch (IOException e) {
          }
          if(response.getStatusCode() >= 300) {
            String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
              throw new BadStatusException(
                  msg, response.getStatusCode(), response.getEntity());
          }
          
          log.trace("Deleted Schedule: id={}", id);

        } catch (BadStatusException e) {
          log.error("Unable to delete Schedule for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
      }
    }
    

    /**
     * Builds a new mapper on each call: an XmlMapper for XML, and an ObjectMapper for any other
     * type, null included. Each gets a module applying SchedulePageMixIn to Page and
     * ScheduleResourceMixIn to ScheduleResource.
     */
    private ObjectMapper getMapper(MonitorsWsClient.FormatType type) {
      ObjectMapper mapper = null;
      if (type == MonitorsWsClient.FormatType.XML) {
        mapper = new XmlMapper();
      } else {
        mapper = new ObjectMapper();
      }
      SimpleModule custom = new SimpleModule("ScheduleModule",
            new Version(1, 0, 0, "iDigi", null, null));
      
      custom.setMixInAnnotation(Page.class,
            SchedulePageMixIn.class);
    
      custom.setMixInAnnotation(ScheduleResource.class,
          ScheduleResourceMixIn.class);
      
      mapper.registerModule(custom);
      return mapper;
    }

/**
 * When creating the <start> Use this.
 * @param minutes
 * @return PT"minutes"M
*/
public static String perMinute(int minutes)
  {
      // The sign is dropped and the value wrapped below 60, so perMinute(-75) returns "PT15M".
      minutes = Math.abs(minutes);
      minutes = minutes % 60;
      return "PT" + minutes + "M";
  } // perMinute


/** 
 * When creating the <start> Use this. 
 * @param hours
 * @return  PT"hours"H
 */
public static String perHour(int hours)
{
    // Wraps modulo 13, so 0 to 12 pass through unchanged and perHour(15) returns "PT2H".
    hours = Math.abs(hours);
    hours = hours % 13;
    return "PT" + hours + "H";

}

/**
 * When creating the <start> Use this.
 * @param days
 * @return  P"days"D
 */
public static String perDay(int days)
{
    // Wraps modulo 7, so perDay(9) returns "P2D" and perDay(7) returns "P0D".
    days = Math.abs(days);
    days = days % 7;
    return "P" + days + "D";
} // perDay

/**
 * When creating the <start> Use this.
 * @param weeks
 * @return  P"weeks*7"D
 */
public static String perWeek(int weeks)
{
    weeks = Math.abs(weeks);
    // Wraps modulo 4, and the count is converted to days, so perWeek(2) returns
    // "P14D".
    weeks = weeks % 4;
    return "P" + (weeks * 7) + "D";

} // perWeek

/**
 * When creating the <start> Use this.
 * @param months
 * @return  P"months"M
 */
    public static String perMonth(int months)
    {
        // Wraps modulo 4, so perMonth(5) returns "P1M"; the M here follows P with no T, so in ISO
        // 8601 it means months, unlike the minutes in perMinute.
        months = Math.abs(months);
        months = months % 4;
        return "P" + months + "M";

    } // perMonth

    
    /**
     * Posts the caller's XML to the base URI as an application/xml entity and returns the id found
     * in the <schId> element of the response.
     */
    public int postXml(String xml) {
      URI uri = this.uriBuilderFactory.newBuilder().build();
        try {
          log.trace("Post Schedule XML: xml={}", xml);
          StringEntity content = new StringEntity(xml, ContentType.APPLICATION_XML);
          SimpleHttpResponse response =  httpClient.post(uri,content);
          if (response.getStatusCode() >= 300) {
            String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
              throw new BadStatusException(
                  msg, response.getStatusCode(), response.getEntity());

          }
          InputStream  responseContent = response.getContent();
          String rc;
          try {
            rc = IOUtils.toString(responseContent, "UTF-8");
            log.trace("{} schedule: results={}", rc);

            // A read failure, a missing <schId> tag or a non-numeric id becomes a
            // BadStatusException with status 500, which the outer catch logs and rethrows.
            int schId = Integer.valueOf(HttpClient.getBetween("<schId>", "</schId>", rc).trim());
            return schId;
          } catch (Exception e) {
            throw new BadStatusException(e.getMessage(), 500, null);
          }
        } catch (BadStatusException e) {
          log.error("Unable to Post Schedule for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
      }
    }
    
    public int putXml(String xml) {
      URI uri = this.uriBuilderFactory.newBuilder().build();
        try {
          log.trace("Put Schedule XML: xml={}", xml);

            // The id is taken from the request XML, not the response, and is checked before
            // anything is sent, so a missing tag throws with status 999 without contacting the
            // server.
            String s = HttpClient.getBetween("<schId>", "</schId>", xml);
            if (s == null) {
              throw new BadStatusException("Didn't find <schId>n</schId> in sent String", 999, null);
            }
          int schId = Integer.valueOf(s.trim());

          // The PUT goes to the base URI, not to an id path as in updateSchedule, so only the
          // <schId> in the body identifies the schedule.
          SimpleHttpResponse response = httpClient.put(uri, xml, ContentType.APPLICATION_XML.getMimeType());
          if (response.getStatusCode() >= 300) {
            String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
              throw new BadStatusException(
                  msg, response.getStatusCode(), response.getEntity());
          }
          InputStream responseContent = response.getContent();
          
          String rc;
          try {
            rc = IOUtils.toString(responseContent, "UTF-8");
            log.trace("{} schedule: results={}", rc);

            return schId;
          } catch (Exception e) {
            throw new BadStatusException(e.getMessage(), 500, null);
          }
        } catch (BadStatusException e) {
          log.error("Unable to Put Schedule for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
      }

    }
    public static String buildScheduleXml(String description, DateTime time, Collection<DeviceID> devs,
            Collection<String> tags, Collection<String> paths) {
        // Same payload with no <schId> element.
        return buildScheduleXml(null, description, time, devs, tags, paths);
    }
    
    /**
     * This builds a schedule XML payload for submitting a "Reboot" command 
     * @param schId
     *          The id of the schedule, or null to leave it out
     * @param description
     *          The description of the task
     * @param time
     *          The time of this schedule. If null IMMEDIATE is inserted
     * @param devs
     *          A Collection of device ids to include in this schedule
     * @param tags
     *          A Collection of device tags to include in this schedule
     * @param paths
     *          A Collection of group paths elements to include in this schedule
     * @return  The XML payload for submission
     */
    public static String buildScheduleXml(Integer schId, String description, DateTime time, Collection<DeviceID> devs,
            Collection<String> tags, Collection<String> paths) {
        StringBuilder s = new StringBuilder();
        // The root element is <Schedule> with a capital S; a null time inserts IMMEDIATE,
        // otherwise Joda's DateTime.toString() supplies an ISO 8601 timestamp.
        s.append("<Schedule on=\"" + ((time==null)?IMMEDIATE:time.toString()) + "\">");
        if (schId != null) {
          s.append("\n  <schId>" + schId + "</schId>");
        }

        // Device ids, tags and group paths are written in that order as empty elements inside one
        // <targets>, each value in an attribute; null collections add nothing, so three nulls give
        // an empty <targets>.
        s.append("\n<targets>");
        if (devs != null) {
          for (DeviceID devId: devs) {
            s.append("\n  <device id=\"");    
            s.append(devId.toString());
            s.append("\"/>");
          }
        }
        if (tags != null) {
          for (String tag: tags) {
              s.append("\n  <device tag=\"");    
              s.append(tag);
              s.append("\"/>");
          }
        }
        if (paths != null) {
          for (String path: paths) {
              s.append("\n  <group path=\"");    
              s.append(path);
              s.append("\"/>");
          }
        }
        s.append("\n</targets>");
        // The task is fixed: a single Reboot command whose on_error event ends the task, with
        // allowOffline and waitForReconnect both true.
        s.append("\n<task>");
        s.append("\n  <description>"+description+"</description>");
        s.append("\n  <command>");
        s.append("\n    <name>Reboot</name>");
        s.append("\n    <event><on_error><end_task/></on_error></event>");
        s.append("\n    <sci><reboot allowOffline=\"true\" waitForReconnect=\"true\"/></sci>");
        s.append("\n  </command>");
        s.append("\n</task>");
        s.append("\n</Schedule>");
        return s.toString();
        
    }
}

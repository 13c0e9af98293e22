package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.DataPointResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * MixIn supporting the DataPointResource object as returned by the API.
 *
 * The JSON is:
 * 
  "dataPoints": [
    "deviceId": "00000000-00000000-00112233-44556677",
    "path": "path/to/stream",
    "id": "randomDataPointId",
    "data": [
      {
        "time": "timeiso8601",
        "quality": 0,
        "data": "AAAA"
      }
    ]
  ]

 * The XML is:
 * <data_point>
 *   <latest_value>10</latest_value>
 *   <timestamp>2015-05-14T15:42:31-05:00</timestamp>
 * </data_point> 
 * <data_point> 
 *   <latest_value>10</latest_value> 
 *   <timestamp>2015-05-14T20:42:31Z</timestamp>
 * </data_point> 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class DataPointResourceMixIn extends DataPointResource {
  
}

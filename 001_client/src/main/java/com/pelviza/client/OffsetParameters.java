/*
 * Builds, by chained calls, the query parameters for an offset-paged request. Each call writes one
 * key and returns this, and getMap hands back the live map.
 */
package com.pelviza.client;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class OffsetParameters {
    private Map<String, String> params = new HashMap<String,String>();
    
    public OffsetParameters start(int start) {
        // start(20).size(10) stores start="20" and size="10"; repeating either call overwrites the
        // value.
        params.put("start", start + "");
        return this;
    }
    
    public OffsetParameters size(int maxSize) {
        params.put("size", maxSize + "");
        return this;
    }
    
    public OffsetParameters condition(String condition) {
        params.put("condition", condition);
        return this;
    }
    
    public OffsetParameters orderBy(String fieldToOrderBy, boolean ascending) {
        // orderBy("name", false) stores orderby="name desc"; a later call replaces it.
        String orderBy = fieldToOrderBy + " " + (ascending ? "asc" : "desc");
        params.put("orderby", orderBy);
        return this;
    }
    
    public OffsetParameters startTime(DateTime startTime) {
        params.put("startTime", startTime.toString());
        return this;
    }
    
    public OffsetParameters endTime(DateTime endTime) {
        params.put("endTime", endTime.toString());
        return this;
    }
    
    public OffsetParameters parameter(String name, String value) {
        params.put(name, value);
        return this;
    }
    
    public Map<String, String> getMap() {
        return params;
    }
}

/*
 * Builds, by chained calls, the query parameters for a cursor-paged request. Each call writes one
 * key and returns this, and getMap hands back the live map.
 */
package com.pelviza.client;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class CursorParameters {
    /**
     * Keys are unique, so a repeated call, or parameter with an existing name, overwrites the
     * earlier value.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public CursorParameters pageCursor(PageCursor cursor) {
        params.put("cursor", cursor.getValue());
        return this;
    }
    
    public CursorParameters size(int size) {
        params.put("size", size + "");
        return this;
    }

    public CursorParameters orderDescending(boolean desc) {
        // true stores order=desc, false stores order=asc.
        String orderBy = desc ? "desc" : "asc";
        params.put("order", orderBy);
        return this;
    }

    public CursorParameters startTime(DateTime startTime) {
        params.put("startTime", startTime.toString());
        return this;
    }

    public CursorParameters endTime(DateTime endTime) {
        params.put("endTime", endTime.toString());
        return this;
    }

    public CursorParameters parameter(String name, String value) {
        params.put(name, value);
        return this;
    }

    public Map<String, String> getMap() {
        return params;
    }
}

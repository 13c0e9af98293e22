/*
 * Holds an opaque cursor string that CursorParameters.pageCursor sends as "cursor".
 */
package com.pelviza.client;

public class PageCursor {
    private final String cursor;
    
    public PageCursor(String cursor) {
        this.cursor = cursor;
    }
    
    public String getValue() {
        return cursor;
    }
}

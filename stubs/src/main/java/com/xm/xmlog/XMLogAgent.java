/*
 * Stand-in for the publisher's log SDK (com.xm.xmlog): page stats. onResume writes a page-start
 * record, onPause a page-end record with the time spent since that page's onResume. Records go to
 * the Android log through XMLogManager.
 */
package com.xm.xmlog;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XMLogAgent {

    private static final Map<String, Long> resumedAt = new HashMap<>();

    private XMLogAgent() {
    }

    public static void onResume(String page) {
        String name = page == null ? "" : page;
        synchronized (resumedAt) {
            resumedAt.put(name, SystemClock.elapsedRealtime());
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("page", name);
        XMLogManager.getInstance().writeRecord("page_start", fields);
    }

    public static void onPause(String page) {
        String name = page == null ? "" : page;
        Long start;
        synchronized (resumedAt) {
            start = resumedAt.remove(name);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("page", name);
        // Empty when the page was never resumed, so no duration can be known.
        fields.put("duration", start == null ? "" : String.valueOf(SystemClock.elapsedRealtime() - start));
        XMLogManager.getInstance().writeRecord("page_end", fields);
    }
}

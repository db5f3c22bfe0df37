/*
 * Maps activity names to statistics codes read from an XML asset, loading the whole table on the
 * first lookup and keeping it for the life of the process.
 */
package com.calneza.business.stats.page;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ActivityCodeMap {
    private static HashMap<String, String> activityCodes;

    public static String getActivityCode(Context context, String name) {
        // The loader never returns null, so after a failed read the empty or partial map is kept
        // and the asset is not read again.
        if (activityCodes == null) {
            activityCodes = loadActivityCodes(context);
        }
        if (activityCodes != null && activityCodes.containsKey(name)) {
            return activityCodes.get(name);
        }
        return null;
    }

    private static HashMap<String, String> loadActivityCodes(Context context) {
        HashMap<String, String> codes = new HashMap<>();
        try {
            InputStream is = context.getAssets().open("statistics/statistics_activity.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            // In XmlPullParser, event type 1 is END_DOCUMENT and 2 is START_TAG, so the loop
            // visits every opening activity element until the file ends.
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                if (eventType == 2 && "activity".equals(parser.getName())) {
                    String key = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "code");
                    // Elements without a name are skipped; an element without a code maps to null,
                    // and a repeated name keeps the last code.
                    if (key != null) {
                        codes.put(key, value);
                    }
                }
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codes;
    }
}

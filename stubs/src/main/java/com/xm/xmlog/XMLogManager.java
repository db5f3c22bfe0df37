/*
 * Stand-in for the publisher's log SDK (com.xm.xmlog): stat records are written to the Android log
 * (tag "XMLog"), one line per record: the event name followed by a JSON object of its fields. Every
 * record carries the wake way last set with setWakeWay and the time it was made. There is no
 * upload; the log is the sink.
 */
package com.xm.xmlog;

import android.util.Log;

import com.xm.xmlog.bean.XMActivityBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class XMLogManager {

    static final String TAG = "XMLog";

    private static final XMLogManager INSTANCE = new XMLogManager();

    private volatile boolean initialised;
    private volatile String wakeWay = "";

    private XMLogManager() {
    }

    public static XMLogManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialised = true;
        Map<String, String> fields = new LinkedHashMap<>();
        writeRecord("init", fields);
    }

    public void setWakeWay(String wakeWay) {
        this.wakeWay = wakeWay == null ? "" : wakeWay;
    }

    public void reportActivityLog(XMActivityBean bean) {
        if (bean == null) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("actentryid", bean.getActentryid());
        fields.put("entrytype", bean.getEntrytype());
        fields.put("actid", bean.getActid());
        fields.put("subactid", bean.getSubactid());
        fields.put("materialid", bean.getMaterialid());
        fields.put("type", bean.getType());
        writeRecord("activity", fields);
    }

    /** Writes one record line; also used by XMLogAgent for page records. */
    void writeRecord(String event, Map<String, String> fields) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            json.put("wakeway", wakeWay);
            json.put("ts", String.valueOf(System.currentTimeMillis()));
            if (!initialised) {
                json.put("preinit", "1");
            }
        } catch (JSONException e) {
            // Only thrown for non-finite numbers; every value here is a string.
        }
        Log.i(TAG, event + " " + json);
    }
}

/*
 * Turns one activity event into an XMActivityBean and passes it to XMLogManager for reporting.
 */
package com.calneza.business.stats;

import android.text.TextUtils;

import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

public class ActivityLogger {
    public static void reportActivity(String activityId, String entryId, String actionId,
                                      String detailId, String extra, String category) {
        // An empty or null activityId drops the event; the other arguments are passed through
        // unchecked and may be null.
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        XMActivityBean activityBean = new XMActivityBean.Builder()
                .setActentryid(activityId)
                .setEntrytype(entryId)
                .setActid(actionId)
                .setSubactid(detailId)
                .setMaterialid(extra)
                .setType(category)
                .build();
        XMLogManager.getInstance().reportActivityLog(activityBean);
    }

    public static void report(String activityId, String entryId, String actionId,
                              String detailId, String extra, String category) {
        reportActivity(activityId, entryId, actionId, detailId, extra, category);
    }
}

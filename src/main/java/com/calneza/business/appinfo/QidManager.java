/*
 * Holds the channel and qid for this install, starting from hard-coded defaults until initQid
 * replaces them. initQid works out each value once and stores it in preferences. Every later
 * launch reuses the stored copy, so both values stay fixed after the first run.
 */
package com.calneza.business.appinfo;

import android.content.Context;
import android.text.TextUtils;

import com.calneza.business.prefs.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QidManager {
    private static String channel = "snake";
    private static String qid = "pig190906";

    public static String getQid() {
        return qid;
    }

    public static String getChannel() {
        return channel;
    }

    public static void initQid(Context context) {
        String channelCache = SharedPrefs.getString2("key_app_clean_qid", null);
        String channelFinal;
        if (TextUtils.isEmpty(channelCache)) {
            // Only the first launch reads the package channel, and the result is committed so
            // later launches skip this lookup.
            channelCache = ChannelHelper.getChannelQid(context);
            SharedPrefs.putStringCommit("key_app_clean_qid", channelCache);
            channelFinal = channelCache;
        } else {
            channelFinal = channelCache;
        }
        channel = channelFinal;
        String qidCache = SharedPrefs.getString2("key_app_qid", null);
        if (TextUtils.isEmpty(qidCache)) {
            // The qid is the channel followed by a six-digit yyMMdd install date, and that date is
            // also stored on its own under key_install_date.
            String datePart = new SimpleDateFormat("yyMMdd").format(new Date());
            SharedPrefs.putStringCommit("key_install_date", datePart);
            qidCache = channelFinal + datePart;
            SharedPrefs.putStringCommit("key_app_qid", qidCache);
        }
        qid = qidCache;
    }
}

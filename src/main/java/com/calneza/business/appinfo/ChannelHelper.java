/*
 * Finds the channel for this build by reading the Walle channel info stored in the installed
 * package, and falls back to the default_qid string resource when none is found. A separate static
 * flag lets callers record whether initialization has happened.
 */
package com.calneza.business.appinfo;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.calneza.business.R;
import com.calneza.lib.common.util.CodeParser;

public class ChannelHelper {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean flag) {
        initialized = flag;
    }

    public static String getChannelQid(Context context) {
        if (context == null) {
            return null;
        }
        String channel = "";
        ChannelInfo walleChannelReader = WalleChannelReader.getChannelInfo(context);
        if (walleChannelReader != null) {
            channel = walleChannelReader.getChannel();
        }
        // Covers both a missing channel block and an empty channel value.
        if (CodeParser.isEmpty(channel)) {
            return context.getString(R.string.default_qid);
        }
        return channel;
    }
}

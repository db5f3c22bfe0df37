/*
 * Stand-in for the Walle channel reader (com.meituan.android.walle): the channel found in an
 * installed APK.
 */
package com.meituan.android.walle;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}

/*
 * What a parsed polling configuration hands back: the seconds until the next poll.
 */
package com.calneza.bss.polling.bean;

public class PollingConfigInfo {
    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}

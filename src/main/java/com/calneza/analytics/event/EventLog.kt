/*
 * Keeps an in-memory list of events, appending one per report call only while LogSwitch is enabled.
 */
package com.calneza.analytics.event

import com.calneza.base.config.LogSwitch

object EventLog {

    /**
     * Grows without bound while logging is on, since nothing here removes entries.
     */
    private val events = mutableListOf<Event>()
    fun report(code: String, reason: String?) {
        if (LogSwitch.isEnabled()) {
            events += Event(code, reason)
        }
    }
}

/*
 * Immutable analytics record pairing an event code with an optional reason.
 */
package com.calneza.analytics.event

data class Event(
    val code: String,

    val reason: String?,
    ) {
    override fun toString(): String = "Event(code=$code, reson=$reason)"
}

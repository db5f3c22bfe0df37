/*
 * Declares an empty marker interface with no members to implement.
 */
package com.teltenex.log.printer

interface LogSink

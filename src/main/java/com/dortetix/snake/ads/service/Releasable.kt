/*
 * Lets a holder free what an object holds by calling onRelease.
 */
package com.dortetix.snake.ads.service

interface Releasable {
    fun onRelease()
}

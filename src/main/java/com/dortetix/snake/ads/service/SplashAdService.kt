/*
 * Marker interface for the splash ad service; it adds nothing beyond Releasable.
 */
package com.dortetix.snake.ads.service

interface SplashAdService : Releasable

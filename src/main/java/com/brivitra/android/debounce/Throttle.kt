package com.brivitra.android.debounce

import kotlin.math.abs

// Hands an item to completion only when the interval since the last accepted item has passed
class Throttle<T> @JvmOverloads constructor(
    private val intervalMillis: Long = 500,
    private val emitFirst: Boolean = true
) {
    private var lastEmitTime = 0L

    fun submit(item: T, completion: (T) -> Boolean) {
        val currentTime = System.currentTimeMillis()
        // Items exactly intervalMillis apart are suppressed. The first call passes because
        // lastEmitTime starts at 0.
        if (abs(currentTime - lastEmitTime) > intervalMillis) {
            // A false result leaves the time unchanged, so the next item may try again.
            if (completion(item)) {
                lastEmitTime = currentTime
            }
        } else if (emitFirst) {
            // A suppressed item restarts the interval
            lastEmitTime = currentTime
        }
    }
}

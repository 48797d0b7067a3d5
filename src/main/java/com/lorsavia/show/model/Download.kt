package com.lorsavia.show.model

/**
 * timestamp is in seconds.
 */
data class Download(
    val timestamp: Long
)

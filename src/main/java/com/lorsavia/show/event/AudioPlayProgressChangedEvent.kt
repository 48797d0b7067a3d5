/*
 * Reports playback position and total duration for one media ID.
 */
package com.lorsavia.show.event

class AudioPlayProgressChangedEvent(
    val currentPosition: Long,
    val duration: Long,
    val mediaId: String
)

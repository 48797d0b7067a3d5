/*
 * Pairs an integer playback state with the media ID it concerns.
 */
package com.lorsavia.show.event

class AudioPlaybackStateChanged(
    val playbackState: Int,
    val mediaId: String
)

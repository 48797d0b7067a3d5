/*
 * Holds a media ID and whether that media is now playing.
 */
package com.lorsavia.show.event

class AudioIsPlayingChangedEvent(
    val isPlaying: Boolean,
    val mediaId: String
)

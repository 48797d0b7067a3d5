/*
 * Keeps one shared ExoPlayer for the audio parts of an article, built on the first play call and
 * reused afterwards. Callers register each article's URL list with addArticleAudioInfo before
 * calling play. play turns that list into media items with ids of the form "postId-index" and
 * titles that add the part number counted from one. Listener callbacks, pause, resume and a
 * one-second progress timer report state by posting events on the default EventBus, each with the
 * current media id or an empty string. Most player access runs on the main thread through
 * GlobalScope coroutines, but resume and stop touch the player directly on the caller's thread.
 */
package com.lorsavia.show.helper

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lorsavia.show.MyApplication
import com.lorsavia.show.event.AudioIsPlayingChangedEvent
import com.lorsavia.show.event.AudioPlayProgressChangedEvent
import com.lorsavia.show.event.AudioPlaybackStateChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

object AudioPlayerManager {
    /**
     * Stays null until the first play call, so the other methods return early or do nothing until
     * then.
     */
    internal var player: ExoPlayer? = null
    /**
     * Holds the id of the article whose items are loaded. play compares it with its postId to
     * choose between rebuilding the list and seeking within it. stop and STATE_ENDED clear it.
     */
    var currentPlayingArticleId: Int? = null
    /**
     * Holds the last position, in milliseconds, that getProgress posted. An equal reading is
     * skipped, so a paused or stalled player posts no repeated progress events. Nothing here
     * resets it.
     */
    internal var lastPosition: Long = 0


    private var progressTimer: Timer? = null
    private var progressTimerTask: TimerTask? = null

    /**
     * Maps each postId to its audio details. Adding the same postId again replaces the earlier
     * entry. play returns silently when the requested postId has no entry.
     */
    internal val articleAudioInfoMap = mutableMapOf<Int, ArticleAudioInfo>()

    fun addArticleAudioInfo(articleAudioInfo: ArticleAudioInfo) {
        articleAudioInfoMap[articleAudioInfo.postId] = articleAudioInfo
    }

    /**
     * Returns true while playing, and also while paused or stopped with an item still loaded.
     * Returns false once the list is cleared or when no player exists.
     */
    fun shouldShowPlayerView(): Boolean {
        if (player == null) {
            return false
        }
        if (player?.isPlaying == true) {
            return true
        } else {
            return player?.currentMediaItem != null
        }
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    /**
     * audioIndex picks a part within the article's list. It counts from zero, the same index used
     * in the media id.
     */
    fun play(postId: Int, audioIndex: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            if (player == null) {
                player = ExoPlayer.Builder(MyApplication.context!!).build()
                player!!.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        super.onIsPlayingChanged(isPlaying)
                        val currentMediaId = player?.currentMediaItem?.mediaId ?: ""
                        EventBus.getDefault().post(AudioIsPlayingChangedEvent(isPlaying, currentMediaId))
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        when (playbackState) {
                            Player.STATE_IDLE -> {
                                print("idle")
                            }

                            Player.STATE_BUFFERING -> {
                                print("todo")
                            }

                            Player.STATE_READY -> {
                                print("todo")
                            }

                            // Clearing the list and article id makes the next play call rebuild
                            // the items; the next play call starts the progress timer again.
                            Player.STATE_ENDED -> {
                                stopProgressTimer()
                                currentPlayingArticleId = null
                                player?.setMediaItems(emptyList())
                                player?.clearMediaItems()
                            }
                        }

                        val currentMediaId = player?.currentMediaItem?.mediaId ?: ""
                        EventBus.getDefault().post(AudioPlaybackStateChanged(playbackState, currentMediaId))
                    }


                    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                        super.onMediaItemTransition(mediaItem, reason)
                        val isPlaying = player?.isPlaying ?: false
                        val currentMediaItemId = player?.currentMediaItem?.mediaId ?: ""
                        val event = AudioIsPlayingChangedEvent(isPlaying, currentMediaItemId)
                        EventBus.getDefault().post(event)
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                    }
                })
            }

            // A different article, or none loaded, rebuilds the whole list. For example, play(7,
            // 2) with nothing loaded builds items "7-0", "7-1" and onward, then starts at "7-2".
            if (currentPlayingArticleId == null || currentPlayingArticleId != postId) {
                val articleAudioInfo = articleAudioInfoMap[postId] ?: return@launch
                val audioUrlList = articleAudioInfo.audioUrlList
                val mediaItemList = arrayListOf<MediaItem>()
                audioUrlList.forEachIndexed { index, audioUrl ->
                    val metaData = MediaMetadata.Builder()
                        .setTitle("${articleAudioInfo.postTitle}(${index + 1})")
                        .build()

                    val mediaItem = MediaItem.Builder()
                        .setUri(audioUrl)
                        .setTag(articleAudioInfo.postId)
                        .setMediaMetadata(metaData)
                        .setMediaId("${articleAudioInfo.postId}-$index").build()

                    mediaItemList.add(mediaItem)
                }
                // The true flag resets the playback position. seekTo then moves to the chosen part
                // at 0 ms.
                player?.setMediaItems(mediaItemList, true)
                player?.prepare()
                player?.seekTo(audioIndex, 0)
                player?.play()
                startProgressTimer()

                // This is set only after the list is built, so a postId missing from the map
                // leaves the previous article as current.
                currentPlayingArticleId = postId

            } else {
                // For the same article and the same part, this only resumes if paused. It keeps
                // the current position instead of restarting at 0.
                if (player?.currentMediaItemIndex == audioIndex) {
                    if (player?.isPlaying == false) {
                        player?.play()
                        startProgressTimer()
                    }
                    return@launch
                }

                // For the same article and a different part, this jumps to that part's start
                // without reloading the items.
                player?.seekTo(audioIndex, 0)
                player?.play()
                startProgressTimer()
            }
        }
    }

    /**
     * position is in seconds and is multiplied by 1000 because seekTo takes milliseconds. For
     * example, 90 seeks to 90000 ms in the current item.
     */
    fun seekToPostion(position: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            if (player == null) {
                return@launch
            }
            player?.seekTo(position * 1000L)
        }
    }

    /**
     * Reads isPlaying on the main thread and then calls pause or resume. pause launches a further
     * coroutine.
     */
    fun toggle() {
        GlobalScope.launch(Dispatchers.Main) {
            if (player == null) {
                return@launch
            }
            player?.let {
                if (it.isPlaying) {
                    pause()
                } else {
                    resume()
                }
            }
        }
    }

    fun pause() {
        GlobalScope.launch(Dispatchers.Main) {
            if (player == null) {
                return@launch
            }
            player?.pause()
            stopProgressTimer()

            val currentMediaItemId = player?.currentMediaItem?.mediaId ?: ""
            // This posts false directly, and the listener's onIsPlayingChanged can post its own
            // event too, so subscribers may receive two events.
            EventBus.getDefault().post(AudioIsPlayingChangedEvent(false, currentMediaItemId))
        }
    }

    /**
     * Runs on the caller's thread without a coroutine. It posts true right after the play request,
     * without waiting for the listener.
     */
    fun resume() {
        player?.play()

        val currentMediaItemId = player?.currentMediaItem?.mediaId ?: ""
        EventBus.getDefault().post(AudioIsPlayingChangedEvent(true, currentMediaItemId))

        startProgressTimer()
    }

    /**
     * Leaves a state where shouldShowPlayerView returns false and the next play call rebuilds the
     * list. The player instance is kept. stop posts no event of its own.
     */
    fun stop() {
        player?.stop()
        stopProgressTimer()

        currentPlayingArticleId = null
        player?.setMediaItems(emptyList())
        player?.clearMediaItems()
    }


    /**
     * Returns the title as built in play, for example "Title(2)" for index 1. It is empty when
     * nothing is loaded.
     */
    fun getCurrentMediaItemTitle(): String {
        return player?.currentMediaItem?.mediaMetadata?.title?.toString() ?: ""
    }

    fun getCurrentMediaId(): String {
        return player?.currentMediaItem?.mediaId ?: ""
    }

    /**
     * Cancels any running timer first, so repeated play or resume calls leave only one timer. The
     * task fires at once and then every 1000 ms.
     */
    internal fun startProgressTimer() {
        stopProgressTimer()

        progressTimer = Timer()
        progressTimerTask = object : TimerTask() {
            override fun run() {
                // getProgress reads the player on the main thread, not on the timer thread
                getProgress()
            }
        }
        progressTimer!!.schedule(progressTimerTask!!, 0, 1000)
    }

    /**
     * Works even when no timer exists. Both fields are set to null so that startProgressTimer
     * always creates a new Timer, because a cancelled Timer cannot schedule again.
     */
    internal fun stopProgressTimer() {
        progressTimer?.cancel()
        progressTimerTask?.cancel()
        progressTimer = null
        progressTimerTask = null
    }


    fun getProgress() {
        GlobalScope.launch(Dispatchers.Main) {
            val currentPosition = player?.currentPosition ?: 0L
            val duration = player?.duration ?: 0L
            // Negative readings, such as an unknown duration, become 0 before they are compared or
            // posted.
            val position = max(0L, currentPosition)
            val clampedDuration = max(0L, duration)

            if (lastPosition == position) {
                return@launch
            }
            lastPosition = position

            val currentMediaItemId = player?.currentMediaItem?.mediaId ?: ""
            EventBus.getDefault().post(AudioPlayProgressChangedEvent(position, clampedDuration, currentMediaItemId))
        }
    }
}

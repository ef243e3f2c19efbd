package com.dorrara.ringing.utils

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one voice clip (a URL or file path) at a time; starting a clip stops the one playing.
 */
class SoundHelp private constructor() {

    private var mediaPlayer: MediaPlayer? = null

    companion object {
        @Volatile
        private var instance: SoundHelp? = null

        fun getInstance(context: Context?): SoundHelp {
            // Double-checked locking on the companion, so only one instance is made across
            // threads.
            return instance ?: synchronized(this) {
                instance ?: SoundHelp().also { instance = it }
            }
        }
    }

    /**
     * Prepares the clip asynchronously and starts it; the listener runs when it ends. A clip that
     * fails to load or play also ends through the listener (MediaPlayer calls it after an error).
     */
    fun play(url: String?, listener: MediaPlayer.OnCompletionListener) {
        // The playing clip is released before the next one starts.
        stopVoice()
        val player = MediaPlayer()
        // Stored before preparing, so stopVoice can release a player that is still preparing.
        mediaPlayer = player
        player.setOnCompletionListener(listener)
        player.setOnPreparedListener { it.start() }
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            stopVoice()
            // The listener gets a player that has already been released.
            listener.onCompletion(player)
        }
    }

    fun stopVoice() {
        val player = mediaPlayer ?: return
        // Cleared first, so a second call returns at once instead of releasing twice.
        mediaPlayer = null
        try {
            // isPlaying can throw IllegalStateException in some player states.
            if (player.isPlaying) player.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        player.release()
    }
}

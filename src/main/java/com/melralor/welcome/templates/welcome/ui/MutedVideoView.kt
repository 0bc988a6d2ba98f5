/*
 * Wraps VideoView so that every prepared listener first mutes the MediaPlayer. This covers both
 * the default listener set at construction and any listener a caller sets later, which is
 * forwarded to afterwards.
 */
package com.melralor.welcome.templates.welcome.ui

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.widget.VideoView

/**
 * A VideoView that stays silent: it takes no audio focus and plays with its volume at zero.
 */
class MutedVideoView : VideoView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // setAudioFocusRequest only exists from API 26 (O), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        // Calls super directly so this default listener mutes playback even if no caller ever sets
        // one. It also avoids wrapping through the override below.
        super.setOnPreparedListener { it.setVolume(0f, 0f) }
    }

    /**
     * Replacing the listener outright would lose the mute, so the caller's listener is wrapped. A
     * null listener still installs a muting one.
     */
    override fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        super.setOnPreparedListener { player ->
            player.setVolume(0f, 0f)
            listener?.onPrepared(player)
        }
    }
}

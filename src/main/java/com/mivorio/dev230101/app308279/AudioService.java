/*
 * Holds a single playback state, Paused; the tests send its name as a string extra.
 */
package com.mivorio.dev230101.app308279;

/**
 * The audio player's status names, as broadcast to InterstitialHelperBase.AudioServiceReceiver.
 */
public final class AudioService {
    public enum PlaybackState {
        Paused
    }

    private AudioService() {
    }
}

/*
 * Holds PlaybackState, whose constant names double as the state strings the receiver parses; the
 * tests show an unrecognised name throwing.
 */
package com.mivorio.dev700274.app889343;

/**
 * Names the playback states that InterstitialHelperBase.AudioServiceReceiver reads. The app plays
 * no audio of its own.
 */
public final class AudioService {

    public enum PlaybackState {
        Preparing, Stopped, Playing, Paused
    }

    private AudioService() {
    }
}

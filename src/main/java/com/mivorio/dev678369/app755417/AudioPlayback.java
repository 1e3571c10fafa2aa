/*
 * Holds the two playback states, which travel as broadcast extras by their names.
 */
package com.mivorio.dev678369.app755417;

public class AudioPlayback {
    public enum PlaybackState {
        Playing,
        Paused
    }
}

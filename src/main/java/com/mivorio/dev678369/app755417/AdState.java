package com.mivorio.dev678369.app755417;

/** Where an interstitial ad stands. */
public final class AdState {
    /**
     * These are plain int constants. AdManager.adState holds one of them and starts at IDLE.
     */
    public static final int IDLE = 0;
    public static final int LOADED = 1;
    public static final int DISMISSED = 2;
    public static final int COMPLETED = 3;
}

/*
 * Base for interstitial ad helpers: showAd stores an action to run once the ad flow allows it, and
 * subclasses report ad state and availability through the abstract methods. runPendingAction
 * clears the action after running it, so a stored action runs once, and AdManager.clearAdState
 * follows each run from showAd. Static fields hold an application context and the audio item
 * captured by AudioServiceReceiver while audioPending is set.
 */
package com.mivorio.dev678369.app755417;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    boolean shouldShowAd = true;

    static Context appContext;

    /**
     * On a Paused playback state with audioPending set, keeps the broadcast's audio item in
     * savedAudioItem and clears the flag, so only the first pause after a request is captured.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent!=null) && ("".equals(intent.getAction()))) {
                String serviceState = intent.getStringExtra("");

                switch(AudioPlayback.PlaybackState.valueOf(serviceState)) {
                    case Paused:
                        if (audioPending) {
                            savedAudioItem = intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    static AudioServiceReceiver audioReceiver;
    static AudioItem savedAudioItem;
    static boolean audioPending;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * In the IDLE state the action runs immediately; otherwise it runs at once only when no ad is
     * available or one is LOADED, and is left for onAdCompleted or onAdSkipped. Returns hasAd(),
     * so true can still mean the action has already run.
     */
    public final boolean showAd(Runnable pending) {
        this.pendingAction = pending;

        if (getAdState() == AdState.IDLE) {
            runPendingAction();
            AdManager.clearAdState();
        }

        boolean shown = hasAd();

        if (!shown || (getAdState() == AdState.LOADED)) {
            runPendingAction();
            AdManager.clearAdState();
        }

        return shown;
    }

    protected abstract boolean isAdLoaded();
    protected abstract boolean hasAd();
    protected abstract boolean canShow(Activity activity);
    protected abstract int getAdState();
    protected abstract void loadAd();

    protected void onAdDismissed() {}

    /**
     * Runs the action only in the DISMISSED or COMPLETED state, while onAdSkipped accepts only
     * COMPLETED; both always clear the ad state.
     */
    protected final void onAdCompleted() {
        if ((getAdState() == AdState.DISMISSED) || (getAdState() == AdState.COMPLETED)) {
            runPendingAction();
        }
        AdManager.clearAdState();
    }

    protected final void onAdSkipped() {
        if (getAdState() == AdState.COMPLETED) {
            runPendingAction();
        }
        AdManager.clearAdState();
    }
}

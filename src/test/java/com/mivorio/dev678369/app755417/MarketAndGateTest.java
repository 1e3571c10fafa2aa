/*
 * Robolectric tests of the store link and the interstitial gate. MarketUtils.store and
 * AdManager.adState are shared statics, so reset restores both after each test. runIntent fires
 * Market231877's store link and reads the Uri of the activity that was started. Gate ties ad
 * presence to one flag and reads its state from AdManager, and showAd counts each run of the
 * pending action in runs. The last test feeds the audio service receiver paused and playing
 * broadcasts.
 */
package com.mivorio.dev678369.app755417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketAndGateTest {
    static final String SUBLINK = "details?id=com.mivorio.dev678369.app755417";
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        MarketUtils.store = MarketUtils.GOOGLE_PLAY;
        AdManager.clearAdState();
    }

    /** Runs the store link and gives the address that was opened. */
    String runIntent() {
        new Market231877().runIntent(app);
        Intent view = shadowOf(app).getNextStartedActivity();
        // This is null when nothing was started. getNextStartedActivity also takes the intent off
        // the queue, so each call sees only the newest start.
        return view == null ? null : view.getDataString();
    }

    @Test
    public void storeLinkOpensGooglePlayOrItsWebPage() {
        assertEquals("market://" + SUBLINK, runIntent());

        String web = "http://play.google.com/store/apps/" + SUBLINK;
        GalleryTest.handled(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        assertEquals(web, runIntent());
    }

    @Test
    public void storeLinkFollowsTheAmazonAndOtherStores() {
        MarketUtils.store = MarketUtils.AMAZON;
        // The Amazon page id is the app id from details?id=... prefixed with android?p=, and a
        // sublink of any other form gives the empty string.
        assertEquals("amzn://apps/android?p=com.mivorio.dev678369.app755417", runIntent());
        assertEquals("", MarketUtils.resolveAmazonId("dev?id=123"));

        // Any value other than the two store names is taken as a store page address, and the app
        // id is appended to it.
        MarketUtils.store = "https://apps.example.com/app/";
        assertEquals("https://apps.example.com/app/com.mivorio.dev678369.app755417", runIntent());
        // A sublink that is not of the details?id= form gives null here.
        assertNull(MarketUtils.resolveStoreId(app, "developer?id=Mivorio"));
    }

    /** A gate over an ad whose presence the test sets, reading the state that AdManager keeps. */
    static class Gate extends InterstitialHelperBase {
        /**
         * This one flag stands for loaded, present and showable all at once.
         */
        boolean ad;

        @Override protected boolean isAdLoaded() { return ad; }
        @Override protected boolean hasAd() { return ad; }
        @Override protected boolean canShow(Activity activity) { return ad; }
        @Override protected int getAdState() { return AdManager.adState; }
        @Override protected void loadAd() { }
    }

    int runs;

    boolean showAd(Gate gate, int state) {
        AdManager.adState = state;
        // The pending action increments runs, so the count shows whether it ran and when.
        return gate.showAd(() -> runs++);
    }

    @Test
    public void gateRunsThePendingActionOnceAtOnceOrWhenTheAdEnds() {
        Gate gate = new Gate();
        // With no ad, showAd returns false and runs the action at once, in both IDLE and DISMISSED
        // state.
        assertFalse(showAd(gate, AdState.IDLE));
        assertFalse(showAd(gate, AdState.DISMISSED));
        assertEquals(2, runs);

        gate.ad = true;
        // With an ad in IDLE or LOADED state, showAd returns true, still runs the action at once,
        // and leaves the state IDLE.
        assertTrue(showAd(gate, AdState.IDLE));
        assertTrue(showAd(gate, AdState.LOADED));
        assertEquals(4, runs);
        assertEquals(AdState.IDLE, AdManager.adState);

        // In DISMISSED state with an ad, the action is held back, and onAdSkipped alone does not
        // release it.
        assertTrue(showAd(gate, AdState.DISMISSED));
        assertEquals(4, runs);
        gate.onAdSkipped();
        assertEquals(4, runs);
        // Once the state is COMPLETED, the skip and completion calls together run the held action
        // exactly once.
        AdManager.adState = AdState.COMPLETED;
        gate.onAdSkipped();
        gate.onAdCompleted();
        assertEquals(5, runs);

        // A second onAdCompleted does not rerun the action, so each showAd runs it at most once.
        showAd(gate, AdState.DISMISSED);
        gate.onAdCompleted();
        gate.onAdCompleted();
        assertEquals(6, runs);
    }

    @Test
    public void audioReceiverClearsThePendingFlagOnPause() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver reads the playback state by name from the extra with the empty key.
        Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name());
        AudioItem kept = new AudioItem();
        // A Paused broadcast while no audio is pending leaves the saved item untouched.
        InterstitialHelperBase.savedAudioItem = kept;
        receiver.onReceive(app, paused);
        assertEquals(kept, InterstitialHelperBase.savedAudioItem);

        InterstitialHelperBase.audioPending = true;
        // Playing keeps the pending flag set, while Paused clears it.
        receiver.onReceive(app, new Intent("").putExtra("", AudioPlayback.PlaybackState.Playing.name()));
        assertTrue(InterstitialHelperBase.audioPending);
        receiver.onReceive(app, paused);
        assertFalse(InterstitialHelperBase.audioPending);
        // The state and the item come under the same (empty) extra name, so no item rides along.
        assertNull(InterstitialHelperBase.savedAudioItem);
    }
}

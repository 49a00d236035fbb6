/*
 * Unit tests of InterstitialHelperBase's action timing and of its static audio receiver.
 * ShowingHelper fixes an always-available ad whose show succeeds, so only the state code decides
 * when show()'s action runs. The runs field counts calls and starts at 0 in each test, because
 * JUnit makes a new instance per test method.
 */
package com.mivorio.dev700274.app889343;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An ad network that has an ad to show, in the given state. */
    private static final class ShowingHelper extends InterstitialHelperBase {
        private final int state;

        ShowingHelper(int state) {
            this.state = state;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isShowable() {
            return true;
        }

        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected boolean isAdAvailable() {
            return true;
        }

        @Override
        protected void loadAd() {
        }

        @Override
        protected boolean tryShow(Activity activity) {
            return true;
        }
    }

    private int runs;
    private final Runnable action = () -> runs++;

    @Test
    public void runImmediatelyRunsOnceAtShow() {
        ShowingHelper helper = new ShowingHelper(AdState.RUN_IMMEDIATELY);
        assertTrue(helper.show(action));
        // A later onAdShown must not run the action a second time.
        helper.onAdShown();
        assertEquals(1, runs);
    }

    @Test
    public void runAfterAdWaitsForShownAndNotForFailure() {
        ShowingHelper helper = new ShowingHelper(AdState.RUN_AFTER_AD);
        helper.show(action);
        assertEquals(0, runs);
        helper.onAdFailed();
        assertEquals(0, runs);
        helper.onAdShown();
        assertEquals(1, runs);
    }

    @Test
    public void runAfterAdOrFailureRunsOnEither() {
        ShowingHelper helper = new ShowingHelper(AdState.RUN_AFTER_AD_OR_FAILURE);
        helper.show(action);
        helper.onAdFailed();
        assertEquals(1, runs);
        // After the failure has released the first action, a second round checks the shown path on
        // the same helper.
        helper.show(action);
        helper.onAdShown();
        assertEquals(2, runs);
    }

    @Test
    public void runAfterRequestRunsAtOnceThoughShowable() {
        // Even though isShowable is true, this code runs the action inside show(), and show()
        // still reports true.
        assertTrue(new ShowingHelper(AdState.RUN_AFTER_REQUEST).show(action));
        assertEquals(1, runs);
    }

    /**
     * Builds a playback broadcast carrying the state name that the receiver turns into a
     * PlaybackState.
     */
    private static Intent playback(String state) {
        return new Intent("").putExtra("", state);
    }

    @Test
    public void audioReceiverClearsAwaitingOnPausedUntilUnregistered() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The manager, receiver and flag are static, so the test installs its own; they outlive
        // this test.
        InterstitialHelperBase.localBroadcastManager = manager;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        manager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));

        InterstitialHelperBase.awaitingAudioItem = true;
        // sendBroadcastSync delivers on the calling thread, so the flag can be asserted right
        // after each send.
        manager.sendBroadcastSync(playback("Playing"));
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        manager.sendBroadcastSync(playback("Paused"));
        assertFalse(InterstitialHelperBase.awaitingAudioItem);

        try {
            // An unknown state name makes the receiver throw IllegalArgumentException, which
            // reaches the sender because delivery is synchronous.
            manager.sendBroadcastSync(playback("Loud"));
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Unregistering both detaches the receiver from the manager and nulls the field, as the
        // unchanged flag after the next Paused shows.
        InterstitialHelperBase.unregisterAudioReceiver();
        assertNull(InterstitialHelperBase.audioReceiver);
        InterstitialHelperBase.awaitingAudioItem = true;
        manager.sendBroadcastSync(playback("Paused"));
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
    }
}

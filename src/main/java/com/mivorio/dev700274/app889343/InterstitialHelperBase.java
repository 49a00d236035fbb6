/*
 * The base class for interstitial ad helpers: subclasses report their state and readiness and load
 * and show ads, while this class holds one pending action. Depending on the AdState value, that
 * action runs at once, after the ad is shown, or after it is shown or fails, and these paths end
 * with a call to AdManager.onInterstitialFinished. Static fields hold an app context, a
 * LocalBroadcastManager and an audio receiver that records the audio item delivered by a
 * paused-state broadcast while awaitingAudioItem is set.
 */
package com.mivorio.dev700274.app889343;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {

    private Runnable pendingAction;
    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
    static boolean awaitingAudioItem = false;
    static AudioItem pendingAudioItem;

    protected abstract int getState();

    protected abstract boolean isShowable();

    protected abstract boolean isReady();

    protected abstract boolean isAdAvailable();

    protected abstract void loadAd();

    protected abstract boolean tryShow(Activity activity);

    protected void onAdClosed() {
    }

    protected final void onAdFailed() {
        // Under RUN_AFTER_AD a failure leaves the action pending; only RUN_AFTER_AD_OR_FAILURE
        // runs it here.
        if (getState() == AdState.RUN_AFTER_AD_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onAdShown() {
        if (getState() == AdState.RUN_AFTER_AD || getState() == AdState.RUN_AFTER_AD_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * The action runs at most once because it is nulled after running, so later calls are no-ops.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Stores the action, then runs it at once for RUN_IMMEDIATELY. If an ad can be shown and the
     * state is not RUN_AFTER_REQUEST, it returns true and leaves the action to onAdShown or
     * onAdFailed; otherwise it runs the action now and returns whether an ad was showable.
     */
    public final boolean show(Runnable action) {
        pendingAction = action;
        if (getState() == AdState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        boolean showable = isShowable();
        if (showable && getState() != AdState.RUN_AFTER_REQUEST) return showable;
        runPendingAction();
        AdManager.onInterstitialFinished();
        return showable;
    }

    boolean interstitialsEnabled = true;

    static AudioServiceReceiver audioReceiver;

    /**
     * Unregistering a receiver the manager does not hold throws IllegalArgumentException, which is
     * logged; the static field is cleared in either case.
     */
    static void unregisterAudioReceiver() {
        if (audioReceiver != null)
        {
            // Make sure it's unregistered
            try
            {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            }
            catch (IllegalArgumentException ex)
            {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + ex.getMessage());
                ex.printStackTrace();
            }

            audioReceiver = null;
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action;
            AudioService.PlaybackState previousState;
            if (intent != null)
            {
                if ("".equals(intent.getAction()))
                {
                    action = intent.getStringExtra("");

                    // valueOf throws if the extra does not match a PlaybackState name, and the
                    // Preparing, Stopped and Playing states return without doing anything.
                    previousState = AudioService.PlaybackState.valueOf(action);
                    switch (previousState)
                    {
                        case Preparing:
                        case Stopped:
                            return;
                        case Playing:
                            return;
                        case Paused:
                            // The parcelable item is kept only for the first Paused broadcast
                            // after awaitingAudioItem is set, since the flag is then cleared.
                            if (awaitingAudioItem)
                            {
                                pendingAudioItem = intent.getParcelableExtra("");

                                awaitingAudioItem = false;
                            }
                            return;
                    }
                }
            }
        }
    }
}

package com.mivorio.dev700274.app889343;

import android.app.Activity;

/**
 * Plain stand-in for an interstitial ad network that never has an ad: nothing is ready, available
 * or showable, so InterstitialHelperBase runs each action at once.
 */
final class NoAdInterstitialHelper extends InterstitialHelperBase {

    @Override
    protected int getState() {
        return AdState.RUN_AFTER_AD_OR_FAILURE;
    }

    @Override
    protected boolean isShowable() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean isAdAvailable() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean tryShow(Activity activity) {
        return false;
    }
}

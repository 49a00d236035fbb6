package com.mivorio.dev700274.app889343;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the ad service, which cannot be had here: it loads no ad and leaves every ad
 * container empty. It holds the app's interstitial helper, NoAdInterstitialHelper, for a network
 * that never has an ad.
 */
public final class AdManager {

    static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

    private AdManager() {
    }

    public static void loadContentAd(Activity activity, LinearLayout container) {
    }

    public static void loadAd(Activity activity, LinearLayout container) {
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.AdPosition position) {
    }

    public static void onActivityCreated() {
    }

    public static void onInterstitialFinished() {
    }
}

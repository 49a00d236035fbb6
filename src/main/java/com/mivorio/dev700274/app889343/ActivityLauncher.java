/*
 * Hands every screen launch to AdManager's shared interstitial helper as the action to run, so
 * when startActivity happens is that helper's decision.
 */
package com.mivorio.dev700274.app889343;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens through the app's interstitial helper, whose rules decide when the screen opens.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        AdManager.interstitialHelper.show(() -> activity.startActivity(intent));
    }
}

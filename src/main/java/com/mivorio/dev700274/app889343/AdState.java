/*
 * Int codes returned by InterstitialHelperBase.getState(). The tests show codes 0 and 3 running
 * the waiting action during show(), while codes 1 and 2 defer it to the ad callbacks.
 */
package com.mivorio.dev700274.app889343;

/**
 * When InterstitialHelperBase runs the action that a show() waits on.
 */
public final class AdState {
    /** At once, whatever the ad does. */
    public static final int RUN_IMMEDIATELY = 0;
    /** Once the ad has been shown. */
    public static final int RUN_AFTER_AD = 1;
    /** Once the ad has been shown or has failed. */
    public static final int RUN_AFTER_AD_OR_FAILURE = 2;
    /** At once, even while the ad is requested or showable. */
    public static final int RUN_AFTER_REQUEST = 3;

    private AdState() {
    }
}

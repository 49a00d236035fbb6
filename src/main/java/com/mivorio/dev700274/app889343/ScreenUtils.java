/*
 * Screen-size helpers for grid layouts, read from the current DisplayMetrics and Configuration.
 */
package com.mivorio.dev700274.app889343;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The screen's width in portrait, in pixels: the smaller of the display's two sides.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the minimum makes the result independent of rotation: a 1080 x 1920 display gives
        // 1080 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * In landscape a grid keeps about the portrait cell size with more columns.
     */
    public static boolean usesAdaptiveColumns(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

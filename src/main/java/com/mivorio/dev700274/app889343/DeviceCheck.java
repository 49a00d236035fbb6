/*
 * Two static helpers. createShareIntent wraps a plain-text ACTION_SEND in a chooser.
 * isWallpaperDisabled asks WallpaperManager through MivorioApplication.getInstance(), so it works
 * only once the Application's onCreate has run.
 */
package com.mivorio.dev700274.app889343;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * A chooser for sharing a text that names the app and its package.
     */
    public static Intent createShareIntent(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, label, context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True when the device has no wallpaper support or the user may not set one.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // The API guards matter: isWallpaperSupported exists from API 23 and isSetWallpaperAllowed
        // from API 24. Below 23 both checks are skipped and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}

/*
 * Checks which wallpaper intents the device can resolve and launches the system picker. All
 * lookups go through the application's PackageManager via MivorioApplication, so they need the
 * Application to exist.
 */
package com.mivorio.dev700274.app889343;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperHandlers {

    private WallpaperHandlers() {
    }

    /**
     * Whether some app on the device takes ACTION_ATTACH_DATA for an image.
     */
    public static boolean hasWallpaperChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flag 0 lists every matching activity, not only those in the default category.
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether the system's wallpaper picker resolves on the device.
     */
    public static boolean hasFallbackHandler() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void handleFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}

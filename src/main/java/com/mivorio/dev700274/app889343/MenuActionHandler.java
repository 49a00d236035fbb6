/*
 * Static helpers for the activities: Up handling, and the activity's manifest theme with the
 * application theme as fallback.
 */
package com.mivorio.dev700274.app889343;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;

public final class MenuActionHandler {

    private MenuActionHandler() {
    }

    /**
     * Up finishes the activity. Any other item is left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            // Returning true consumes the event, so MivorioActivity never passes Up on to
            // AppCompatActivity's own handling.
            return true;
        }
        return false;
    }

    /**
     * The theme that the manifest gives the activity, else the application's.
     */
    public static int resolveThemeResId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
